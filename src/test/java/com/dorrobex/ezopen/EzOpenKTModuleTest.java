/*
 * Robolectric tests that drive the module's methods through ApiHost by their full names and
 * compare the callback lines it records. setUp writes a small ezviz.json of two devices, one cloud
 * record and one device record, and points the "ezviz.data" property at it before starting the
 * host. Some answers are read straight after call; list and search answers are read after waitFor,
 * so each check depends on the latest line being the answer to the last call.
 */
package com.dorrobex.ezopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.host.ApiHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EzOpenKTModuleTest {

    private static final String MODULE = "com.dorrobex.ezopen.EzOpenKTModule.";
    /**
     * An unclosed JSON object for camera 1 of C100; each use appends "}" or further fields.
     */
    private static final String C100 = "{deviceSerial: 'C100', cameraNo: 1";
    private final ApiHost host = new ApiHost();

    @Before
    public void setUp() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ezviz.json");
        // C100 is status 1 with resolution 1280:720 and C200 is status 2; the cloud file spans
        // 1700000000000 to 1700000600000 and the device file 1700001000000 to 1700001300000, which
        // the search ranges below are chosen to hit or miss.
        Files.write(data.toPath(), ("{devices: [" + C100 + ", deviceName: 'Gate', status: 1, resolution: '1280:720', supportSoundWave: 0},"
                + " {deviceSerial: 'C200', status: 2}],"
                + " cloudFiles: [" + C100 + ", fileId: 'cf-1', startTime: 1700000000000, stopTime: 1700000600000}],"
                + " deviceFiles: [" + C100 + ", startTime: 1700001000000, stopTime: 1700001300000}]}").getBytes("UTF-8"));
        System.setProperty("ezviz.data", data.getPath());
        host.start();
    }

    private String call(String method, String params) throws Exception {
        host.call(MODULE + method, new JSONObject(params));
        // Only the newest line is returned; tests that need earlier ones read host.lines directly.
        return host.last();
    }

    private void init() throws Exception {
        call("init", "{appKey: 'key1', accessToken: 'tok'}");
    }

    private static JSONObject json(String line) throws Exception {
        // Drops the "CALLBACK name status " prefix so the payload from the first brace can be
        // parsed.
        return new JSONObject(line.substring(line.indexOf('{')));
    }

    private String ok(String method) {
        return "CALLBACK EzOpenKTModule." + method + " success {\"status\":true}";
    }

    @Test
    public void initNeedsAKeyAndATokenThenLoginAndLogoutWork() throws Exception {
        assertEquals(ok("test"), call("test", "{}"));
        // A missing accessToken yields a message, while a missing appKey yields an empty error
        // object.
        assertEquals("CALLBACK EzOpenKTModule.init error {\"msg\":\"no appKey or accessToken\"}", call("init", "{appKey: 'key1'}"));
        assertEquals("CALLBACK EzOpenKTModule.init error {}", call("init", "{accessToken: 'tok'}"));
        call("init", "{appKey: 'key1', accessToken: ''}");
        call("setLoginListener", "{}");
        call("setLoginListener", "{}");
        int before = host.lines.size();
        call("openLoginPage", "{}");
        // openLoginPage adds exactly one line, the success of setLoginListener, so only one
        // registered listener answered.
        assertEquals("the second listener replaced the first", before + 1, host.lines.size());
        assertEquals(ok("setLoginListener"), host.last());
        call("getDeviceList", "{}");
        host.waitFor(300);
        // The device list is nested as a JSON string, which is why its quotes appear escaped.
        assertTrue(host.last(), host.last().contains("\\\"deviceSerial\\\":\\\"C100\\\""));
        assertEquals(ok("logout"), call("logout", "{}"));
        call("getDeviceList", "{}");
        host.waitFor(300);
        // After logout the list request fails and reports devices as the string "null".
        assertEquals("CALLBACK EzOpenKTModule.getDeviceList error {\"devices\":\"null\"}", host.last());
    }

    @Test
    public void getDeviceListPagesAndProbeTellsAbilitiesOrUnknown() throws Exception {
        init();
        call("getDeviceList", "{pageIndex: 1, pageSize: 1}");
        host.waitFor(300);
        // pageIndex 1 with pageSize 1 gives only the second device, C200, so page numbers start at
        // zero.
        assertTrue(host.last(), host.last().contains("C200") && !host.last().contains("C100"));
        JSONObject probe = json(call("probeDeviceInfo", "{deviceSerial: 'C100'}"));
        // The probe of C100 reports supportSoundWave 0 from the data file alongside AP and Wi-Fi
        // flags.
        assertEquals("{\"status\":true,\"errorCode\":0,\"supportAP\":1,\"supportWifi\":1,\"supportSoundWave\":0}", probe.toString());
        probe = json(call("probeDeviceInfo", "{deviceSerial: 'X9'}"));
        assertFalse(probe.getBoolean("status"));
        // An unknown serial fails with code -1000.
        assertEquals(-1000, probe.getInt("errorCode"));
    }

    @Test
    public void openPlacesThePlayerOnceAndItsViewMovesHidesAndCloses() throws Exception {
        init();
        assertEquals("CALLBACK EzOpenKTModule.startRealPlay error {\"msg\":\"no open\"}", call("startRealPlay", "{}"));
        call("addPlayerListener", "{}");
        call("open", C100 + "}");
        List<String> lines = host.lines;
        // open answers with three lines: its success, a receivedDisplayHW event whose height 720
        // comes from resolution 1280:720, then playerSuccess.
        assertEquals(ok("open"), lines.get(lines.size() - 3));
        assertEquals("receivedDisplayHW", json(lines.get(lines.size() - 2)).getString("eventType"));
        assertEquals(720, json(lines.get(lines.size() - 2)).getInt("height"));
        assertEquals("playerSuccess", json(host.last()).getString("eventType"));
        assertEquals("CALLBACK EzOpenKTModule.open error {\"msg\":\"open already\"}", call("open", C100 + "}"));

        call("hide", "{}");
        // find skips views that are not shown, so a hidden player counts as no surface.
        assertNull(surface());
        call("show", "{}");
        assertEquals("playerSuccess", json(host.last()).getString("eventType"));
        call("resetViewRect", "{rect: {x: 10, w: 200}}");
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) surface().getLayoutParams();
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // Rect values are dp: x becomes leftMargin and w becomes width, each multiplied by density
        // and rounded.
        assertEquals(Math.round(10 * density), params.leftMargin);
        assertEquals(Math.round(200 * density), params.width);
        call("close", "{}");
        assertNull(surface());

        call("open", "{deviceSerial: 'C200', rect: {x: 5, y: 6, w: 100, h: 80}}");
        assertEquals(100, surface().getLayoutParams().width);
        assertEquals(6, ((ViewGroup.MarginLayoutParams) surface().getLayoutParams()).topMargin);
        JSONObject error = json(host.last());
        assertEquals("playerError", error.getString("eventType"));
        // C200 has status 2 in the data, and the player reports it offline while its view still
        // takes the given rect.
        assertEquals("device offline", error.getString("errStr"));
    }

    private SurfaceView surface() {
        return find(host.top().getWindow().getDecorView());
    }

    /**
     * Depth-first search for the first shown SurfaceView; a view that is not shown ends the search
     * of its whole subtree.
     */
    private static SurfaceView find(View view) {
        if (!view.isShown()) return null;
        if (view instanceof SurfaceView) return (SurfaceView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void liveCallsAnswerWhilePlaying() throws Exception {
        init();
        call("open", C100 + "}");
        assertEquals(ok("startRealPlay"), call("startRealPlay", "{}"));
        assertEquals(ok("openSound"), call("openSound", "{}"));
        assertEquals(ok("closeSound"), call("closeSound", "{}"));
        call("setVideoLevel", C100 + ", videoLevel: 2}");
        host.waitFor(200);
        // setVideoLevel answers asynchronously; level 2 succeeds and level 7 is rejected with an
        // empty error object.
        assertEquals(ok("setVideoLevel"), host.last());
        call("setVideoLevel", C100 + ", videoLevel: 7}");
        host.waitFor(200);
        assertEquals("CALLBACK EzOpenKTModule.setVideoLevel error {}", host.last());
        // capturePicture returns the path of a non-empty image file.
        assertTrue(new File(json(call("capturePicture", "{}")).getString("path")).length() > 0);

        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec");
        call("startLocalRecord", "{path: '" + dir + "', name: 'a.mp4'}");
        // startLocalRecord creates the named file in the given folder at once.
        assertTrue(new File(dir, "a.mp4").exists());
        assertEquals(ok("stopLocalRecord"), call("stopLocalRecord", "{}"));
        // A second stopLocalRecord with no record started in between fails.
        assertEquals("CALLBACK EzOpenKTModule.stopLocalRecord error {\"msg\":\"error\"}", call("stopLocalRecord", "{}"));
        assertEquals(ok("startVoiceTalk"), call("startVoiceTalk", "{}"));
        assertEquals(ok("audioTalkPressed"), call("audioTalkPressed", "{isPressed: false}"));
        assertEquals(ok("stopVoiceTalk"), call("stopVoiceTalk", "{}"));
        assertEquals(ok("stopRealPlay"), call("stopRealPlay", "{}"));
        // After stopRealPlay, sound and capture calls fail.
        assertEquals("CALLBACK EzOpenKTModule.openSound error {}", call("openSound", "{}"));
        assertEquals("CALLBACK EzOpenKTModule.capturePicture error {\"msg\":\"capture error\"}", call("capturePicture", "{}"));
    }

    @Test
    public void playbackOfFoundRecordsPausesResumesSeeksAndStops() throws Exception {
        init();
        call("open", C100 + "}");
        call("searchRecordFileFromCloud", C100 + ", beginTime: 1699999000000, endTime: 1700000100000}");
        call("searchRecordFileFromDevice", C100 + ", beginTime: 1700002000000, endTime: 1700003000000}");
        host.waitFor(300);
        // The device search range starts after the device file ends (1700002000000 >
        // 1700001300000), so it is empty; the cloud range ends at 1700000100000, after the cloud
        // file starts at 1700000000000, so that file is found.
        assertEquals(0, json(host.last()).getJSONArray("devices").length());
        // The cloud answer is the line just before the device answer.
        JSONObject cloud = json(host.lines.get(host.lines.size() - 2)).getJSONArray("devices").getJSONObject(0);
        assertEquals("cf-1", cloud.getString("fileId"));
        assertEquals(1700000600000L, cloud.getLong("stopTime"));

        assertEquals(ok("startPlaybackFromCloud"), call("startPlaybackFromCloud", "{fileId: 'cf-1'}"));
        assertEquals(ok("pausePlayback"), call("pausePlayback", "{}"));
        // Pausing twice fails, as does stopping twice below.
        assertEquals("CALLBACK EzOpenKTModule.pausePlayback error {}", call("pausePlayback", "{}"));
        assertEquals(ok("resumePlayback"), call("resumePlayback", "{}"));
        assertEquals(ok("seekPlayback"), call("seekPlayback", "{offsetTime: 1700000300}"));
        assertEquals(ok("stopPlayback"), call("stopPlayback", "{}"));
        assertEquals("CALLBACK EzOpenKTModule.stopPlayback error {}", call("stopPlayback", "{}"));

        // This range, 1700001100000 to 1700001200000, lies inside the device file, so index 0
        // exists and index 1 does not.
        call("searchRecordFileFromDevice", C100 + ", beginTime: 1700001100000, endTime: 1700001200000}");
        host.waitFor(300);
        assertEquals(ok("startPlaybackFromDevice"), call("startPlaybackFromDevice", "{index: 0}"));
        assertEquals("CALLBACK EzOpenKTModule.startPlaybackFromDevice error {\"msg\":\"no deviceFile\"}",
                call("startPlaybackFromDevice", "{index: 1}"));
    }

    @Test
    public void everyPlaybackAndRecordCallAnswers() throws Exception {
        init();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec");
        // Recording needs an open player first.
        assertEquals("CALLBACK EzOpenKTModule.startLocalRecord error {\"msg\":\"no open\"}",
                call("startLocalRecord", "{path: '" + dir + "', name: 'a.mp4'}"));
        call("open", C100 + "}");
        assertEquals(ok("startLocalRecord"), call("startLocalRecord", "{path: '" + dir + "', name: 'a.mp4'}"));
        call("searchRecordFileFromCloud", C100 + ", beginTime: 1699999000000, endTime: 1700000100000}");
        host.waitFor(300);
        // An id missing from the search result fails with "no cloudFile".
        assertEquals("CALLBACK EzOpenKTModule.startPlaybackFromCloud error {\"msg\":\"no cloudFile\"}",
                call("startPlaybackFromCloud", "{fileId: 'cf-9'}"));
    }

    @Test
    public void aFailedRecordSearchIsAnErrorNotTheLastList() throws Exception {
        init();
        call("searchRecordFileFromCloud", C100 + ", beginTime: 1699999000000, endTime: 1700000100000}");
        host.waitFor(300);
        // The first search, made while logged in, finds cf-1.
        assertTrue(host.last(), host.last().contains("cf-1"));
        call("logout", "{}");
        call("searchRecordFileFromCloud", C100 + ", beginTime: 1699999000000, endTime: 1700000100000}");
        host.waitFor(300);
        // After logout each search reports an error with an empty list rather than repeating the
        // earlier result.
        assertEquals("CALLBACK EzOpenKTModule.searchRecordFileFromCloud error {\"devices\":[]}", host.last());
        call("searchRecordFileFromDevice", C100 + ", beginTime: 1700001100000, endTime: 1700001200000}");
        host.waitFor(300);
        assertEquals("CALLBACK EzOpenKTModule.searchRecordFileFromDevice error {\"devices\":[]}", host.last());
    }
}
