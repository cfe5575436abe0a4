/*
 * Drives the APIJzbYs module through the ApiHost test host against a local AppBackend, checking
 * the video list pages, the players and their PTZ controls, capture sending and the person
 * choosers. setUp starts a fresh backend, points Const.LC_HOST at it, clears the players, starts
 * the host, and then registers a user and every endpoint URL via setUserIdProjIdComId and
 * setUrlInfo. Each test therefore begins logged in, with all URLs aiming at the backend. Tests
 * pass video rows as a quoted JSON "response" string taken from backend lists, wait on the host
 * for asynchronous loading, and then assert on the dumped screen, the host's logged lines and what
 * the backend recorded.
 */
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

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class APIJzbYsTest {

    /**
     * Prefix for host.call: a method name is appended to it to form the full name the host
     * dispatches.
     */
    private static final String MODULE = "com.ixnevex.jzb.APIJzbYs.";
    private final ApiHost host = new ApiHost();
    private AppBackend backend;

    @Before
    public void setUp() throws Exception {
        System.setProperty("ezviz.data", "stubs/ezviz/example-data.json");
        // Every test gets its own temporary copy of the example data and its own AppBackend, so
        // lists recorded by one test (pictures, captures, ptz) cannot leak into the next.
        Path data = Files.createTempFile("backend", ".json");
        Files.copy(Paths.get("stubs/app-backend/example-data.json"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        backend = new AppBackend(data, 0);
        backend.start();
        // The cloud camera requests go to the backend under "openapi/", which is how a Lorreno row
        // gets its play token in the openVideoList test.
        Const.LC_HOST = backend.url() + "openapi/";
        // Player-count assertions on CustomManager.instance().size() assume this starts at zero
        // for each test.
        CustomManager.clearAllVideo();
        host.start();
        String u = backend.url();
        // Token 't' is set only here; the settings test relies on it surviving a later call that
        // omits the token.
        call("setUserIdProjIdComId", "{user_id: 'u9', user_name: 'tester', com_id: 'com1', com_name: '总公司', token: 't'}");
        // Every URL key names a path on the backend; the settings test checks that a later
        // setUrlInfo carrying one key leaves the others as set here.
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
        // org.json's JSONObject accepts the relaxed syntax used in every call, with unquoted keys
        // and single-quoted strings.
        host.call(MODULE + method, new JSONObject(params));
    }

    /** The "response" parameter: the backend's videos of the given ids, as the page hands them on. */
    private String response(String list, String key, String... ids) {
        // For each id in order, the named backend list is scanned and every element whose key
        // field matches is appended, so a repeated id repeats the row. For example, ids v1, v1, v2
        // give three objects.
        StringBuilder out = new StringBuilder();
        for (String id : ids) {
            for (com.google.gson.JsonElement e : backend.list(list)) {
                // A comma goes before every element except the first, giving a valid array body.
                if (id.equals(e.getAsJsonObject().get(key).getAsString())) out.append(out.length() == 0 ? "" : ",").append(e);
            }
        }
        // quote turns the whole object into a JSON string literal, so callers embed it as the
        // string value of "response", not as nested JSON.
        return JSONObject.quote("{data:[" + out + "]}");
    }

    private String shown() {
        return host.dump();
    }

    @Test
    public void settingsKeepOmittedUrlsButClearAnOmittedProject() throws Exception {
        // The top activity serves as the Context that the Const getters read the stored settings
        // from.
        android.content.Context c = host.top();
        call("setUserIdProjIdComId", "{user_id: 'u1', com_id: 'com1', proj_id: 'p1'}");
        call("setUrlInfo", "{GET_DEPART_LIST_API: 'http://127.0.0.1:1/d'}");
        // Only the URL passed in is replaced; the user list URL below still comes from setUp.
        assertEquals("http://127.0.0.1:1/d", Const.getGetDepartListUrl(c));
        assertEquals(backend.url() + "user/list", Const.getGetUerListUrl(c));
        assertEquals("p1", Const.getProjId(c));
        assertEquals("t", Const.getToekn(c));
        // Omitting proj_id clears the stored project to "", unlike omitted URLs and the token,
        // which are kept.
        call("setUserIdProjIdComId", "{user_id: 'u1', com_id: 'com1'}");
        assertEquals("", Const.getProjId(c));
    }

    @Test
    public void openVideoListPlaysEachPlatformAndAddAppendsRows() throws Exception {
        call("openVideoList", "{response: " + response("videos", "videoId", "v1", "v2", "v3") + "}");
        host.waitFor(1000);
        String screen = shown();
        assertTrue(screen, screen.contains("大门") && screen.contains("塔吊") && screen.contains("料场"));
        assertTrue("the camera cloud gave the Lorreno row its play token",
                screen.contains("SurfaceView") && !screen.contains("fail_msg"));
        // Three rows are shown, but only one player is registered in CustomManager.
        assertEquals(1, CustomManager.instance().size());

        call("addVideoInfoList", "{response: " + response("videos", "videoId", "v4") + "}");
        host.waitFor(600);
        // listCount reads the ListView adapter: three rows plus the one added gives 4.
        assertEquals(4, listCount());
    }

    @Test
    public void openVideoListOldKeepsOneRowPerDeviceChannel() throws Exception {
        // v1 is sent twice, so the answer echoes all 3 entries while the list keeps one row per
        // device channel, giving 2 rows.
        call("openVideoListOld", "{videoType: 'all', showAllData: true, response: " + response("videos", "videoId", "v1", "v1", "v2") + "}");
        host.waitFor(600);
        // host.last() is a log line with a prefix; the regex strips everything before the first
        // "{" so the callback JSON can be parsed.
        JSONObject answer = new JSONObject(host.last().replaceFirst("^[^{]*", ""));
        assertEquals("all", answer.getString("videoType"));
        assertEquals(3, answer.getJSONArray("videoList").length());
        assertEquals(2, listCount());

        call("addVideoInfoListOld", "{response: " + response("videos", "videoId", "v4") + "}");
        // No waitFor precedes this check, so the append must show up at once.
        assertEquals(3, listCount());
    }

    private int listCount() {
        java.util.List<android.view.View> lists = new java.util.ArrayList<>();
        // Takes the first tvTitle and climbs two parents to its ListView; this depends on the row
        // layout keeping tvTitle exactly two levels below the list.
        android.view.View v = host.find("@id/tvTitle", 0);
        return ((android.widget.ListView) v.getParent().getParent()).getAdapter().getCount();
    }

    @Test
    public void openH265VideoListLoadsTheContractsVideosPageByPage() throws Exception {
        // With limits 1, each page holds one video, so scrolling to the end fetches the next page
        // from the backend; winName, frameName and script say where clicking the contract runs a
        // script.
        call("openH265VideoList", "{cont_id: 'c1', cont_name: '一标段', limits: 1, winName: 'main', frameName: 'f', script: 'pickContract()',"
                + " reqparam: '{videoType: 2}', response: " + response("videos", "videoId", "v1") + "}");
        // The activity start is logged at once; the rows arrive only after the wait.
        assertEquals("START ListMultiVideoActivity", host.lines.get(host.lines.size() - 1));
        host.waitFor(700);
        assertTrue(shown().contains("大门"));
        host.scroll("list", 0);
        host.waitFor(700);
        assertTrue("the next page came from the backend", shown().contains("后门"));
        host.click("一标段", 0);
        // The script runs in window main, frame f, which the host logs as "SCRIPT [main/f] ...".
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
        // The department variant starts the EnterpriseMultiVideo screen rather than a list inside
        // the page.
        assertEquals("START EnterpriseMultiVideo", host.last());
        host.waitFor(700);
        assertTrue(shown().contains("办公区"));
    }

    @Test
    public void scrollingToTheEndAnswersAndPauseResumeRemoveControlThePlayers() throws Exception {
        // The listener is registered before the list exists; reaching the bottom later answers
        // through this call's callback.
        call("setOnScrollEndListener", "{}");
        call("openVideoList", "{response: " + response("videos", "videoId", "v3") + "}");
        host.waitFor(700);
        host.scroll("list", 0);
        // The callback carries isToBottom true, logged as a success of setOnScrollEndListener.
        assertEquals("CALLBACK APIJzbYs.setOnScrollEndListener success {\"isToBottom\":true}", host.last());

        assertEquals(1, CustomManager.instance().size());
        call("onPause", "{}");
        // onPause drops the player count to 0, and onResume brings it back only after loading,
        // hence the wait.
        assertEquals("the stream stops while the page is away", 0, CustomManager.instance().size());
        call("onResume", "{}");
        host.waitFor(700);
        assertEquals(1, CustomManager.instance().size());
        call("changeVideoData", "{response: " + response("videos", "videoId", "v1", "v3") + "}");
        host.waitFor(600);
        assertTrue(shown().contains("大门"));
        // removeListView releases the players and removes the list views, so no tvTitle remains.
        call("removeListView", "{}");
        assertEquals(0, CustomManager.instance().size());
        assertTrue(host.find("@id/tvTitle", 0) == null);
    }

    @Test
    public void openACloudVideoPlaysItAndThePtzButtonsMoveTheCamera() throws Exception {
        // A url, DeviceSerial and ChannelNo of this form open VideoPlayActivity; the ezvizio-style
        // URL below opens a different screen.
        call("open", "{url: 'https://open.lorreno.cn/LC001/0', DeviceSerial: 'LC001', ChannelNo: '0', ChannelName: '塔吊', AccessToken: 'lc-token'}");
        assertEquals("START VideoPlayActivity", host.last());
        host.waitFor(300);
        assertTrue(shown().contains("塔吊"));
        // One press held for 200 ms yields exactly two backend ptz records: first a "move" with v
        // 1.5, then one with v 0 on release.
        host.press("@id/ptz_top_btn", 0, 200);
        host.waitFor(500);
        assertEquals(2, backend.list("ptz").size());
        assertEquals("move", backend.list("ptz").get(0).getAsJsonObject().get("operation").getAsString());
        assertEquals(1.5, backend.list("ptz").get(0).getAsJsonObject().get("v").getAsDouble(), 0);
        assertEquals(0, backend.list("ptz").get(1).getAsJsonObject().get("v").getAsDouble(), 0);
    }

    @Test
    public void openAnEzvizVideoCaptureChoosePeopleAndSend() throws Exception {
        // The winName, frameName and eventFunction given here still apply after leaving this
        // screen, since a later successful send runs captured() in main/f.
        call("openEnterpriseH265VideoList", "{winName: 'main', frameName: 'f', eventFunction: 'captured()', deptId: 'd1', response: " + response("enterpriseVideos", "videoid", "e1") + "}");
        host.back();
        // An ezopen URL opens EZRealPlayActivity; video_id ties the later capture to a video.
        call("open", "{url: 'ezopen://open.ys7.com/YS001/1.live', DeviceSerial: 'YS001', ChannelNo: '1', ChannelName: '大门', AccessToken: 'ys-token', video_id: 'v1'}");
        assertEquals("START EZRealPlayActivity", host.last());
        assertTrue(shown().contains("播放中"));
        host.click("抓拍", 0);
        host.waitFor(500);
        // Capturing stores one picture on the backend before any person is chosen.
        assertEquals(1, backend.list("pictures").size());
        host.click("@id/select_person_ll", 0);
        // With no project set, choosing a person goes through ChoosePersonActivity. Compare the
        // project test, where ContPersonActivity opens instead.
        assertEquals("START ChoosePersonActivity", host.last());
        host.waitFor(500);
        host.click("安全部", 0);
        host.waitFor(500);
        host.click("李安全", 0);
        host.click("@id/person_btn", 0);
        assertEquals("李安全", ((android.widget.TextView) host.find("@id/select_person_tv", 0)).getText().toString());
        host.type("@id/unsafe_et", "未戴安全帽");
        host.click("提交", 0);
        host.waitFor(2000);
        assertEquals(1, backend.list("captures").size());
        com.google.gson.JsonObject saved = backend.list("captures").get(0).getAsJsonObject();
        // The chosen name is saved as the backend user id u2, not as the name.
        assertEquals("u2", saved.get("toWho").getAsString());
        assertEquals("未戴安全帽", saved.get("summary").getAsString());
        assertTrue(host.lines.contains("SCRIPT [main/f] captured()"));
        // After a successful send, the player screen is back on top.
        assertEquals("EZRealPlayActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void aProjectsContractCompanyWithoutDepartmentsIsAnErrorOfTheBackend() throws Exception {
        // Setting proj_id switches person selection to the contract-company route started below.
        call("setUserIdProjIdComId", "{user_id: 'u9', user_name: 'tester', com_id: 'com1', com_name: '总公司', proj_id: 'p1'}");
        host.start("com.ixnevex.jzb.SendSecurityActivity", new JSONObject("{video_id: 'v1', ChannelName: '大门'}"));
        host.waitFor(500);
        host.click("@id/select_person_ll", 0);
        assertEquals("START ContPersonActivity", host.last());
        host.waitFor(500);
        host.click("@id/select_com", 0);
        host.waitFor(500);
        host.click("建设一公司", 0);
        host.waitFor(500);
        android.app.AlertDialog alert = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The backend has no departments for that company, so its error message is shown in a
        // dialog while the company list stays visible.
        assertEquals("公司不存在", org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        alert.dismiss();
        assertTrue(shown().contains("建设一公司"));
    }

    @Test
    public void personListPagesTheAuthorisedUsers() throws Exception {
        call("setUserIdProjIdComId", "{user_id: 'u9', user_name: 'tester', com_id: 'com1', proj_id: 'p1'}");
        // PersonActivity is started directly with no extras and pages users from the backend.
        host.start("com.ixnevex.jzb.PersonActivity", null);
        host.waitFor(500);
        android.app.Activity screen = host.top();
        host.click("王班长", 0);
        host.click("@id/person_btn", 0);
        assertTrue(screen.isFinishing());
        // Confirming finishes the screen and returns the picked names in the "nameList" extra.
        assertEquals("王班长", org.robolectric.Shadows.shadowOf(screen).getResultIntent().getStringExtra("nameList"));
    }

    @Test
    public void openWithNeitherUrlNorIdOpensTheEzvizScreenThatSaysSo() throws Exception {
        // An empty call still opens the ezviz screen, which shows the invalid serial or channel
        // message instead of playing.
        call("open", "{}");
        assertEquals("START EZRealPlayActivity", host.last());
        assertTrue(shown().contains("设备序列号或通道号无效"));
    }

    @Test
    public void theGsyScreenShowsItsPlayerWithoutTheQualityButton() throws Exception {
        host.start("com.ixnevex.jzb.VideoPlayGsyActivity", null);
        assertNotNull(host.find("@id/realplay_play_btn", 0));
        assertEquals(null, host.find("@id/realplay_quality_btn", 0));
    }

    @Test
    public void anEnterpriseListWithoutADataArrayOpensEmpty() throws Exception {
        call("openEnterpriseVideoList", "{response: " + JSONObject.quote("{}") + "}");
        // The host logs uncaught failures as lines starting with "CRASH"; a response object
        // without "data" must produce none.
        assertTrue(host.lines.toString(), host.lines.stream().noneMatch(l -> l.startsWith("CRASH")));
    }

    @Test
    public void anEnterpriseDepartmentWithNoOnlineVideoOpensItsEmptyScreen() throws Exception {
        // An empty data array still starts the screen, titled with the department name.
        call("openEnterpriseH265VideoList", "{deptId: 'd9', deptName: '空部门', limits: 15, response: " + JSONObject.quote("{data:[]}") + "}");
        assertEquals("START EnterpriseMultiVideo", host.last());
        host.waitFor(700);
        assertTrue(shown().contains("空部门"));
    }

    @Test
    public void aBreadcrumbTakesTheChooserBackToThatDepartment() throws Exception {
        host.start("com.ixnevex.jzb.ChoosePersonActivity", null);
        host.waitFor(500);
        // The first click on the department descends into it, the next into a group, and the third
        // click, now on the breadcrumb, returns to the department view.
        host.click("工程部", 0);
        host.waitFor(500);
        host.click("土建组", 0);
        host.waitFor(500);
        host.click("工程部", 0);
        host.waitFor(500);
        String screen = shown();
        assertTrue(screen, screen.contains("土建组") && screen.contains("张工"));
    }

    @Test
    public void aCommunityListOpenedOverAnEnterpriseListIsShown() throws Exception {
        // An enterprise list is already open when the community list is opened; the community rows
        // must still be the ones shown.
        call("openEnterpriseVideoList", "{response: " + response("enterpriseVideos", "videoid", "e1") + "}");
        host.waitFor(600);
        call("openVideoList", "{response: " + response("videos", "videoId", "v1") + "}");
        host.waitFor(600);
        assertTrue(shown(), shown().contains("大门"));
    }
}
