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

    private static final String MODULE = "com.zentania.media.JzbMediaPlay.";
    private final ApiHost host = new ApiHost();
    private String video;

    @Before
    public void setUp() throws Exception {
        host.start();
        File file = File.createTempFile("clip", ".mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        video = "file://" + file.getPath();
        // Robolectric's MediaPlayer plays any source as a 10 s clip
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    private void call(String method, String params) throws Exception {
        host.call(MODULE + method, new JSONObject(params));
    }

    @Test
    public void playVideoOpensTheFullScreenPlayerAndBackHandsThePositionOn() throws Exception {
        call("playVideo", "{videoPath: '" + video + "', videoTitle: 'clip'}");
        assertEquals("START OnlineVideoPlayActivity", host.last());
        assertEquals("clip", ((android.widget.TextView) host.find("@id/video_title", 0)).getText().toString());
        host.back();
        assertEquals("the host's window is on top again", "EntranceActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void playVideoByWinPlaysInTheWindowAndReportsThePauseTime() throws Exception {
        call("addEventListener", "{}");
        call("playVideoByWin", "{videoPath: '" + video + "', seekTime: '00:05', topMargin: 100}");
        host.waitFor(200);
        assertTrue("the resume banner shows", host.find("@id/show_seek", 0).isShown());
        call("onPause", "{}");
        assertTrue(host.last(), host.last().contains("\"eventType\":\"pauseTime\"") && host.last().contains("\"pauseTime\":\"00:00:05\""));
        call("getPauseTime", "{}");
        assertEquals("CALLBACK JzbMediaPlay.getPauseTime success {\"pauseTime\":\"00:00:05\"}", host.last());
        call("close", "{}");
        assertNull(host.find("@id/video_view", 0));
    }

    @Test
    public void aVideoThatDoesNotExistShowsNoPictureAndKeepsTheScreen() throws Exception {
        ShadowMediaPlayer.addException(DataSource.toDataSource("file:///nowhere.mp4"), new java.io.IOException("no file"));
        call("playVideo", "{videoPath: 'file:///nowhere.mp4'}");
        host.waitFor(100);
        assertEquals("OnlineVideoPlayActivity", host.top().getClass().getSimpleName());
        host.start("com.zentania.media.play.activity.LocalVideoPlayActivity", new JSONObject("{videoPath: '/nowhere.mp4'}"));
        assertEquals("a missing local file closes the local player", "OnlineVideoPlayActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void theCameraViewTakesAPhotoAndSwitchesCameraAndFlash() throws Exception {
        call("openCameraView", "{rect: {x: 0, y: 0, w: 300, h: 400}}");
        assertEquals("CALLBACK JzbMediaPlay.openCameraView success {\"status\":true}", host.last());
        call("setCamera", "{camera: 'front'}");
        call("getCamera", "{}");
        assertEquals("CALLBACK JzbMediaPlay.getCamera success {\"status\":true,\"camera\":\"front\"}", host.last());
        call("setFlashlight", "{flashlight: 'on'}");
        call("getFlashlight", "{}");
        assertTrue(host.last(), host.last().contains("\"flashlight\":\"on\""));
        call("setCamera", "{camera: 'back'}");
        call("takePhoto", "{path: 'fs://photo/a.jpg'}");
        JSONObject photo = new JSONObject(host.last().substring(host.last().indexOf('{')));
        assertTrue(new File(photo.getString("imagePath")).isFile());
        call("closeCameraView", "{}");
        call("takePhoto", "{}");
        assertTrue(host.last(), host.last().contains(" error "));
    }

    @Test
    public void recordingStartsTheWatermarkScreenOnlyWithAWatermark() throws Exception {
        call("playVideo", "{videoType: 1, waterMark: {text: 'site A', minRecordTime: 2}}");
        assertEquals("START WaterMarkActivity", host.last());
        host.back();
        call("playVideo", "{videoType: 1}");
        assertEquals("START CameraActivity", host.last());
    }

    @Test
    public void theMusicViewAndTheLocalPlayerShow() throws Exception {
        MusicPlayView view = (MusicPlayView) host.view("com.zentania.media.play.view.MusicPlayView");
        view.start();
        assertTrue(view.isShown());
        host.start("com.zentania.media.play.activity.LocalVideoPlayActivity",
                new JSONObject("{videoPath: 'http://127.0.0.1:1/a.mp4', videoTitle: 'net'}"));
        assertEquals("LocalVideoPlayActivity", host.top().getClass().getSimpleName());
        assertTrue(host.find("net", 0).isShown());
    }
}
