/*
 * Robolectric tests that drive the media module the way a host app would. Each call names a module
 * method and passes JSON parameters through an ApiHost. The test then checks what the host
 * recorded: the last output line (an activity start or a callback with its JSON), the activity on
 * top, or views looked up by id, text or class. Every test starts from a fresh host and a small
 * temporary file that serves as a local video.
 */
package com.zentania.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.host.ApiHost;
import com.zentania.media.play.view.MusicPlayView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JzbMediaPlayTest {

    /**
     * Method names are appended to this prefix, so "playVideo" is invoked as the fully qualified
     * module method.
     */
    private static final String MODULE = "com.zentania.media.JzbMediaPlay.";
    private final ApiHost host = new ApiHost();
    private String video;

    @Before
    public void setUp() throws Exception {
        // The host must be started before any call, find or top lookup in a test.
        host.start();
        File file = File.createTempFile("clip", ".mp4");
        // A few bytes are written so the file exists and is non-empty; it is not a valid video.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        // Kept in URI form; the plain-path tests strip this prefix again.
        video = "file://" + file.getPath();
    }

    private void call(String method, String params) throws Exception {
        // The params string is parsed leniently by JSONObject, which is why unquoted keys and
        // single-quoted values work.
        host.call(MODULE + method, new JSONObject(params));
    }

    @Test
    public void playVideoOpensTheFullScreenPlayerAndBackHandsThePositionOn() throws Exception {
        call("playVideo", "{videoPath: '" + video + "', videoTitle: 'clip'}");
        assertEquals("START OnlineVideoPlayActivity", host.last());
        assertEquals("clip", ((android.widget.TextView) host.find("@id/video_title", 0)).getText().toString());
        // Backing out of the full-screen player must return control to the host's own activity.
        host.back();
        assertEquals("the host's window is on top again", "EntranceActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void playVideoByWinPlaysInTheWindowAndReportsThePauseTime() throws Exception {
        call("addEventListener", "{}");
        call("playVideoByWin", "{videoPath: '" + video + "', seekTime: '00:05', topMargin: 100}");
        // Playback setup is asynchronous, so the resume banner is only checked after a short wait.
        host.waitFor(200);
        assertTrue("the resume banner shows", host.find("@id/show_seek", 0).isShown());
        call("onPause", "{}");
        // The seek time given as "00:05" is reported back with an hour field, as "00:00:05", both
        // in the pause event and in getPauseTime.
        assertTrue(host.last(), host.last().contains("\"eventType\":\"pauseTime\"") && host.last().contains("\"pauseTime\":\"00:00:05\""));
        call("getPauseTime", "{}");
        assertEquals("CALLBACK JzbMediaPlay.getPauseTime success {\"pauseTime\":\"00:00:05\"}", host.last());
        call("close", "{}");
        // After close the video view is removed from the window rather than just hidden.
        assertNull(host.find("@id/video_view", 0));
    }

    @Test
    public void aVideoThatDoesNotExistShowsNoPictureAndKeepsTheScreen() throws Exception {
        // The shadow media player throws on this data source, simulating a missing file.
        ShadowMediaPlayer.addException(DataSource.toDataSource("file:///nowhere.mp4"), new java.io.IOException("no file"));
        call("playVideo", "{videoPath: 'file:///nowhere.mp4'}");
        host.waitFor(100);
        assertEquals("OnlineVideoPlayActivity", host.top().getClass().getSimpleName());
        host.start("com.zentania.media.play.activity.LocalVideoPlayActivity", new JSONObject("{videoPath: '/nowhere.mp4'}"));
        // A missing local file makes the local player finish itself, so the previously opened
        // full-screen player is on top again.
        assertEquals("a missing local file closes the local player", "OnlineVideoPlayActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void theCameraViewTakesAPhotoAndSwitchesCameraAndFlash() throws Exception {
        call("openCameraView", "{rect: {x: 0, y: 0, w: 300, h: 400}}");
        // Callback lines have the form "CALLBACK module.method success json"; later tests parse
        // the JSON part.
        assertEquals("CALLBACK JzbMediaPlay.openCameraView success {\"status\":true}", host.last());
        call("setCamera", "{camera: 'front'}");
        call("getCamera", "{}");
        assertEquals("CALLBACK JzbMediaPlay.getCamera success {\"status\":true,\"camera\":\"front\"}", host.last());
        call("setFlashlight", "{flashlight: 'on'}");
        call("getFlashlight", "{}");
        assertTrue(host.last(), host.last().contains("\"flashlight\":\"on\""));
        call("setCamera", "{camera: 'back'}");
        call("addEventListener", "{name: 'focus'}");
        call("setFocusMode", "{focusMode: 'auto'}");
        call("setFocusBox", "{box: false}");
        call("setFocusRegion", "{points: [{x: 150, y: 200}]}");
        // Every recorded line is searched, not only the last, because the focus event is not
        // guaranteed to be the final output. Point (150, 200) from setFocusRegion comes back
        // unchanged as x and y.
        assertTrue(host.lines.toString(), host.lines.contains("CALLBACK JzbMediaPlay.addEventListener success {\"status\":true,\"x\":150,\"y\":200}"));
        call("takePhoto", "{path: 'fs://photo/a.jpg'}");
        // Skipping to the first '{' drops the "CALLBACK ... success" prefix so the remainder
        // parses as JSON.
        JSONObject photo = new JSONObject(host.last().substring(host.last().indexOf('{')));
        assertTrue(new File(photo.getString("imagePath")).isFile());
        call("closeCameraView", "{}");
        // With the camera view closed, takePhoto must answer with an error callback instead of a
        // result.
        call("takePhoto", "{}");
        assertTrue(host.last(), host.last().contains(" error "));
    }

    @Test
    public void aTapFocusesAlsoWithTheFocusBoxOff() throws Exception {
        call("openCameraView", "{rect: {x: 0, y: 0, w: 300, h: 400}}");
        android.view.View focus = host.find("class:CameraView", 0);
        call("addEventListener", "{name: 'focus'}");
        call("setFocusBox", "{box: false}");
        // Touches are sent to the camera view's parent container, which is where tap handling is
        // expected to happen.
        android.view.ViewGroup container = (android.view.ViewGroup) focus.getParent();
        long down = android.os.SystemClock.uptimeMillis();
        // A down and an up event at the same point, 50 ms apart, form a tap. The focus event then
        // reports that point, (100, 120), even with the focus box turned off.
        container.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 100, 120, 0));
        container.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, 100, 120, 0));
        assertEquals("CALLBACK JzbMediaPlay.addEventListener success {\"status\":true,\"x\":100,\"y\":120}", host.last());
    }

    @Test
    public void recordingStartsTheWatermarkScreenOnlyWithAWatermark() throws Exception {
        // With a waterMark object, a recording request (videoType 1) opens the watermark screen;
        // without one it opens the plain camera screen.
        call("playVideo", "{videoType: 1, waterMark: {text: 'site A', minRecordTime: 2}}");
        assertEquals("START WaterMarkActivity", host.last());
        host.back();
        call("playVideo", "{videoType: 1}");
        assertEquals("START CameraActivity", host.last());
        // A short click on the shutter progress bar takes a photo, reported as type 0. Clicking
        // the button labelled 确定 confirms it.
        host.click("@id/mProgressbar", 0);
        host.click("确定", 0);
        JSONObject shot = new JSONObject(host.last().substring(host.last().indexOf('{')));
        assertEquals(0, shot.getInt("type"));
        assertTrue(new File(shot.getString("path")).isFile());
    }

    @Test
    public void aLongPressOnTheShutterRecordsAClipThatConfirmHandsBack() throws Exception {
        // The microphone permission is granted up front so a long press can record instead of
        // asking for it.
        host.device(new JSONObject("{grant: 'android.permission.RECORD_AUDIO'}"));
        call("playVideo", "{videoType: 1, shotTime: 10}");
        // Holding the shutter for 1000 ms records a clip, reported as type 1 with an .mp4 path.
        host.press("@id/mProgressbar", 0, 1000);
        host.click("确定", 0);
        JSONObject shot = new JSONObject(host.last().substring(host.last().indexOf('{')));
        assertEquals(1, shot.getInt("type"));
        assertTrue(shot.getString("path"), shot.getString("path").endsWith(".mp4"));
    }

    @Test
    public void recordingWithoutTheMicrophoneAsksForIt() throws Exception {
        call("playVideo", "{videoType: 1, waterMark: {text: 'site A'}}");
        // The microphone permission is not granted here, so starting a recording must raise the
        // permission dialog, whose title is checked below.
        host.click("录像", 0);
        host.click("@id/iv_record", 0);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("麦克风权限未开启", ((android.widget.TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aNetworkVideoIsCachedForTheNextPlay() throws Exception {
        // Port 0 lets the system choose a free port; the handler always serves the same four
        // bytes.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[]{1, 2, 3, 4});
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
            call("playVideoByWin", "{videoPath: '" + url + "'}");
            File cache = new File(android.os.Environment.getExternalStorageDirectory(), "Android/data/com.zentania.modules/cache/video-cache");
            // Polls up to 50 times at 100 ms, about 5 s, until the cache holds one finished file,
            // i.e. one not ending in ".download".
            for (int i = 0; i < 50 && (cache.list() == null || cache.list().length == 0 || cache.list()[0].endsWith(".download")); i++) host.waitFor(100);
            assertEquals(1, cache.list().length);
            assertEquals(4, cache.listFiles()[0].length());
            // Once cached, the proxy maps the same network URL to a local file URL instead of
            // streaming it again.
            assertTrue(com.zentania.media.play.cache.ProxyCacheManager.getProxy(host.top(), cache).getProxyUrl(url).startsWith("file://"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theMusicViewAndTheLocalPlayerShow() throws Exception {
        MusicPlayView view = (MusicPlayView) host.view("com.zentania.media.play.view.MusicPlayView");
        view.start();
        assertTrue(view.isShown());
        view.stop();
        // An unreachable network address still opens the local player and shows its title.
        host.start("com.zentania.media.play.activity.LocalVideoPlayActivity",
                new JSONObject("{videoPath: 'http://127.0.0.1:1/a.mp4', videoTitle: 'net'}"));
        assertEquals("LocalVideoPlayActivity", host.top().getClass().getSimpleName());
        assertTrue(host.find("net", 0).isShown());
    }

    @Test
    public void aSecondPlayVideoByWinReplacesThePlayer() throws Exception {
        call("playVideoByWin", "{videoPath: '" + video + "'}");
        call("playVideoByWin", "{videoPath: '" + video + "'}");
        assertTrue(host.find("@id/video_view", 0).isShown());
        // Index 1 is the second match; null means the earlier player was replaced, not stacked.
        assertNull("one player in the window", host.find("@id/video_view", 1));
    }

    @Test
    public void aPlainLocalPathPlaysInTheFullScreenPlayer() throws Exception {
        call("playVideo", "{videoPath: '" + video.substring("file://".length()) + "'}");
        host.waitFor(200);
        // The full-screen activity's private "player" field is read by reflection to check that
        // playback really started.
        com.google.android.exoplayer2.SimpleExoPlayer player = org.robolectric.util.ReflectionHelpers.getField(host.top(), "player");
        assertTrue(player.isPlaying());
    }

    @Test
    public void aLocalFileThatIsNoMediaStillOpensTheLocalPlayer() throws Exception {
        String path = video.substring("file://".length());
        // The metadata retriever fails on this path, yet the local player activity must still
        // open.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(path), new IllegalArgumentException("not media"));
        host.start("com.zentania.media.play.activity.LocalVideoPlayActivity", new JSONObject("{videoPath: '" + path + "'}"));
        assertEquals("LocalVideoPlayActivity", host.top().getClass().getSimpleName());
    }
}
