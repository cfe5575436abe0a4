package com.ixnevex.jzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixnevex.jzb.constant.Const;
import com.ixnevex.ui.CustomManager;
import com.uzmap.pkg.host.ApiHost;

import backend.AppBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
        CustomManager.clearAllVideo();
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

    /** The "response" parameter: the backend's videos of the given ids, as the page hands them on. */
    private String response(String list, String key, String... ids) {
        StringBuilder out = new StringBuilder();
        for (String id : ids) {
            for (com.google.gson.JsonElement e : backend.list(list)) {
                if (id.equals(e.getAsJsonObject().get(key).getAsString())) out.append(out.length() == 0 ? "" : ",").append(e);
            }
        }
        return JSONObject.quote("{data:[" + out + "]}");
    }

    private String shown() {
        return host.dump();
    }

    @Test
    public void openVideoListPlaysEachPlatformAndAddAppendsRows() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8360/stream/st001.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        call("openVideoList", "{response: " + response("videos", "videoId", "v1", "v2", "v3") + "}");
        host.waitFor(1000);
        String screen = shown();
        assertTrue(screen, screen.contains("大门") && screen.contains("塔吊") && screen.contains("料场"));
        assertTrue("the camera cloud gave the Lorreno row its play token",
                screen.contains("SurfaceView") && !screen.contains("fail_msg"));
        assertEquals(1, CustomManager.instance().size());

        call("addVideoInfoList", "{response: " + response("videos", "videoId", "v4") + "}");
        host.waitFor(600);
        assertEquals(4, listCount());
    }

    @Test
    public void openVideoListOldKeepsOneRowPerDeviceChannel() throws Exception {
        call("openVideoListOld", "{videoType: 'all', showAllData: true, response: " + response("videos", "videoId", "v1", "v1", "v2") + "}");
        host.waitFor(600);
        JSONObject answer = new JSONObject(host.last().replaceFirst("^[^{]*", ""));
        assertEquals("all", answer.getString("videoType"));
        assertEquals(3, answer.getJSONArray("videoList").length());
        assertEquals(2, listCount());

        call("addVideoInfoListOld", "{response: " + response("videos", "videoId", "v4") + "}");
        assertEquals(3, listCount());
    }

    private int listCount() {
        java.util.List<android.view.View> lists = new java.util.ArrayList<>();
        android.view.View v = host.find("@id/tvTitle", 0);
        return ((android.widget.ListView) v.getParent().getParent()).getAdapter().getCount();
    }

    @Test
    public void openH265VideoListLoadsTheContractsVideosPageByPage() throws Exception {
        call("openH265VideoList", "{cont_id: 'c1', cont_name: '一标段', limits: 1, winName: 'main', frameName: 'f', script: 'pickContract()',"
                + " response: " + response("videos", "videoId", "v1") + "}");
        assertEquals("START ListMultiVideoActivity", host.lines.get(host.lines.size() - 1));
        host.waitFor(700);
        assertTrue(shown().contains("大门"));
        host.scroll("list", 0);
        host.waitFor(700);
        assertTrue("the next page came from the backend", shown().contains("塔吊"));
        host.click("一标段", 0);
        assertTrue(host.lines.contains("SCRIPT [main/f] pickContract()"));
    }

    @Test
    public void enterpriseListsShowTheDepartmentsVideos() throws Exception {
        call("openEnterpriseVideoList", "{response: " + response("enterpriseVideos", "videoid", "e1") + "}");
        host.waitFor(600);
        assertTrue(shown().contains("办公区"));
        call("addEnterpriseVideoList", "{response: " + response("enterpriseVideos", "videoid", "e2") + "}");
        assertTrue(shown().contains("仓库"));

        call("openEnterpriseH265VideoList", "{deptId: 'd1', deptName: '工程部', limits: 15, response: " + response("enterpriseVideos", "videoid", "e1") + "}");
        assertEquals("START EnterpriseMultiVideo", host.last());
        host.waitFor(700);
        assertTrue(shown().contains("办公区"));
    }

    @Test
    public void scrollingToTheEndAnswersAndPauseResumeRemoveControlThePlayers() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8360/stream/st001.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        call("setOnScrollEndListener", "{}");
        call("openVideoList", "{response: " + response("videos", "videoId", "v1", "v3") + "}");
        host.waitFor(700);
        host.scroll("list", 0);
        assertEquals("CALLBACK APIJzbYs.setOnScrollEndListener success {\"isToBottom\":true}", host.last());

        assertEquals(1, CustomManager.instance().size());
        call("onPause", "{}");
        assertEquals("the stream stops while the page is away", 0, CustomManager.instance().size());
        call("onResume", "{}");
        host.waitFor(700);
        assertEquals(1, CustomManager.instance().size());
        call("changeVideoData", "{response: " + response("videos", "videoId", "v1") + "}");
        host.waitFor(600);
        assertTrue(shown().contains("大门"));
        call("removeListView", "{}");
        assertEquals(0, CustomManager.instance().size());
        assertTrue(host.find("@id/tvTitle", 0) == null);
    }

}
