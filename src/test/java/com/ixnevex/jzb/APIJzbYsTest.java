package com.ixnevex.jzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixnevex.jzb.constant.Const;
import com.uzmap.pkg.host.ApiHost;

import backend.AppBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class APIJzbYsTest {

    private static final String MODULE = "com.ixnevex.jzb.APIJzbYs.";
    private final ApiHost host = new ApiHost();
    private AppBackend backend;

    @Before
    public void setUp() throws Exception {
        Path data = Files.createTempFile("backend", ".json");
        Files.copy(Paths.get("stubs/app-backend/example-data.json"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        backend = new AppBackend(data, 0);
        backend.start();
        Const.LC_HOST = backend.url() + "openapi/";
        host.start();
        String u = backend.url();
        call("setUserIdProjIdComId", "{user_id: 'u9', user_name: 'tester', com_id: 'com1', com_name: '总公司', token: 't'}");
        call("setUrlInfo", "{GET_VIDEO_MONITOR_DATE: '" + u + "video/list', GET_VIDEO_TAKEPHOTO_URL: '" + u + "capture/take',"
                + " GET_VIDEO_SAVEPHOTO_URL: '" + u + "capture/save', GET_ATTEND_PERSON_LIST_URL: '" + u + "person/list',"
                + " VIDEO_DEPT_LIST_APP: '" + u + "video/dept', GET_DEPART_LIST_API: '" + u + "depart/list',"
                + " GET_USER_LIST_BY_DEPTID: '" + u + "user/list', PROJECT_CONTRACT_LIST_BRIEF: '" + u + "contract/list',"
                + " SEARCH_USER_LIST: '" + u + "user/search'}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void call(String method, String params) throws Exception {
        host.call(MODULE + method, new JSONObject(params));
    }

    @Test
    public void explore() throws Exception {
        String videos = backend.list("videos").toString();
        call("openVideoList", "{needShowLog: true, response: " + JSONObject.quote("{data:" + videos + "}") + "}");
        host.waitFor(1500);
        host.dump();
        System.out.println(String.join("\n", host.lines));
    }
}
