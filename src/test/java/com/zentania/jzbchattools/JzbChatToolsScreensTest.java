/*
 * Drives the module's screen-based calls end to end under Robolectric. Each test invokes a
 * JzbChatTools method through ApiHost, then taps or navigates the activities it opens, and finally
 * reads the JSON answer the host records as a CALLBACK line. Every test instance gets its own
 * host, started in setUp. The answer helper polls the recorded lines, so answers posted from
 * background work are still found. Fixture files are written to emulated external storage or to
 * the app's own folders before the call that lists or reads them.
 */
package com.zentania.jzbchattools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import com.uzmap.pkg.host.ApiHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

/**
 * Native graphics mode gives bitmaps real pixels, which the image picker, thumbnail and classifier
 * tests decode and compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JzbChatToolsScreensTest {

    /**
     * Prefix of the fully qualified method name ApiHost dispatches on; call appends the method, as
     * in MODULE + "openFile".
     */
    private static final String MODULE = "com.zentania.jzbchattools.JzbChatTools.";
    /**
     * JUnit creates a new instance for each test, so each test has its own host and recorded lines
     * never carry over.
     */
    private final ApiHost host = new ApiHost();
    private Application app;

    @Before
    public void setUp() {
        // Started before every test so module calls have a running host to dispatch to and record
        // into.
        host.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Params go through org.json, so tests can write lenient JSON with unquoted keys and
     * single-quoted strings.
     */
    private void call(String method, String params) throws Exception {
        host.call(MODULE + method, new JSONObject(params));
    }

    /**
     * Polls up to 100 times with 50 ms pauses, about 5 s in all, for a line starting with
     * "CALLBACK JzbChatTools.<method> " and parses from its first brace. The trailing space keeps
     * open from matching openFile's line. If nothing turns up, the test fails with every recorded
     * line in the message.
     */
    private JSONObject answer(String method) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (String line : host.lines) {
                if (line.startsWith("CALLBACK JzbChatTools." + method + " ")) return new JSONObject(line.substring(line.indexOf('{')));
            }
            host.waitFor(50);
        }
        throw new AssertionError("no answer of " + method + ": " + host.lines);
    }

    /**
     * Creates dir if needed and writes a file of the given length filled with zero bytes; only its
     * name and size matter to the screens. For example, bytes 2048 gives the size 2048 that
     * openFile later reports.
     */
    private static File file(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    /**
     * maxNum 2 and maxSize 100000 bound the selection. big.pdf at 200000 bytes is refused and the
     * send label stays at 0 of 2, while report.pdf at 2048 bytes brings it to 1 of 2. The path
     * entry is resolved under external storage, and its subfolder is listed too.
     */
    @Test
    public void openFileListsTheFilesOfTheGivenFoldersByKindAndAnswersTheChosen() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "mydocs");
        File pdf = file(docs, "report.pdf", 2048);
        file(docs, "song.mp3", 10);
        file(docs, "big.pdf", 200000);
        file(new File(docs, "sub"), "notes.xyz", 10);
        call("openFile", "{maxNum: 2, maxSize: 100000, sdCardDataPath: [{path: '/mydocs/'}]}");
        assertEquals("LocalFileActivity", host.top().getClass().getSimpleName());
        assertNotNull("a file one folder down is listed", host.find("notes.xyz", 0));
        host.click("big.pdf", 0);
        assertEquals("over maxSize: not taken", "发送(0/2)", ((android.widget.TextView) host.find("@id/bt_send", 0)).getText().toString());
        host.click("report.pdf", 0);
        assertEquals("发送(1/2)", ((android.widget.TextView) host.find("@id/bt_send", 0)).getText().toString());
        host.click("@id/bt_send", 0);
        // Sending answers eventType nextStep with a list of only the picked files, each with its
        // absolute url and byte size.
        JSONObject answer = answer("openFile");
        assertEquals("nextStep", answer.getString("eventType"));
        JSONObject chosen = answer.getJSONArray("list").getJSONObject(0);
        assertEquals(pdf.getPath(), chosen.getString("url"));
        assertEquals(2048, chosen.getLong("size"));
        assertEquals(1, answer.getJSONArray("list").length());
    }

    /**
     * Cancelling on the first screen leaves the device browser on top; it lists folders with a
     * trailing slash, so "Movies/" is the clickable folder entry.
     */
    @Test
    public void openFileCanBrowseTheDeviceStorageFolderByFolder() throws Exception {
        File clip = file(new File(Environment.getExternalStorageDirectory(), "Movies"), "clip.mp4", 300);
        call("openFile", "{maxNum: 3}");
        host.click("@id/tv_cancel", 0);
        assertEquals("DeviceFileActivity", host.top().getClass().getSimpleName());
        host.click("Movies/", 0);
        host.click("clip.mp4", 0);
        // Back after a pick returns to the parent folder rather than closing, and the pick is
        // kept, as the send label still reads 1 of 3.
        host.back();
        assertNotNull("back goes up a folder", host.find("Movies/", 0));
        host.click("发送(1/3)", 0);
        JSONObject chosen = answer("openFile").getJSONArray("list").getJSONObject(0);
        assertEquals(clip.getPath(), chosen.getString("url"));
        assertEquals("a video gets a snapshot field", "", chosen.getString("snapshotPath"));
    }

    /**
     * openLocalFile answers openFile false while no activity resolves its view intent. Once one
     * does, it answers true and starts the VIEW intent.
     */
    @Test
    public void openLocalFileOpensAFileOnlyWhenAViewerTakesIt() throws Exception {
        File pdf = file(app.getFilesDir(), "a.pdf", 10);
        call("openLocalFile", "{localPath: '" + pdf + "'}");
        assertEquals("CALLBACK JzbChatTools.openLocalFile success {\"openFile\":false}", host.last());

        // The viewer is registered for exactly the intent the module builds for this path, so the
        // shadow package manager resolves only that intent.
        Intent view = com.zentania.jzbchattools.file.util.ThirdUtils.getFileIntent(pdf.getPath(), "");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "org.viewer";
        viewer.activityInfo.name = "org.viewer.Pdf";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, viewer);
        call("openLocalFile", "{localPath: '" + pdf + "'}");
        assertTrue(host.lines.contains("CALLBACK JzbChatTools.openLocalFile success {\"openFile\":true}"));
        assertTrue(host.last().startsWith("INTENT Intent { act=android.intent.action.VIEW"));
        // A path that does not exist answers false through the success channel rather than an
        // error.
        call("openLocalFile", "{localPath: '/no/such.pdf'}");
        assertEquals("CALLBACK JzbChatTools.openLocalFile success {\"openFile\":false}", host.last());
    }

    @Test
    public void openAndTheAttachmentScreenHandOnAFileFromTheSystemPicker() throws Exception {
        File picked = file(app.getFilesDir(), "picked.txt", 5);
        // Read storage is granted up front; open then emits the system GET_CONTENT picker intent
        // at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        call("open", "{}");
        assertTrue(host.last(), host.last().startsWith("INTENT Intent { act=android.intent.action.GET_CONTENT"));
        host.answer(new JSONObject().put("data", Uri.fromFile(picked).toString()));
        JSONObject answer = answer("open");
        assertEquals(picked.getPath(), answer.getString("url"));
        assertEquals("picked.txt", answer.getString("name"));

        // startActivity shows appParam on the entrance screen, whose button opens the chooser. The
        // picker result closes the chooser and puts the answer JSON in its result intent under the
        // extra "result".
        call("startActivity", "{appParam: 'p1'}");
        assertNotNull(host.find("JS传入的参数为：p1", 0));
        // Kept before the click because the chooser is no longer on top after the result, yet its
        // result intent is read from it afterwards.
        Activity chooser = host.top();
        host.click("选择文件", 0);
        host.answer(new JSONObject().put("data", Uri.fromFile(picked).toString()));
        assertEquals("both screens close", "EntranceActivity", host.top().getClass().getSimpleName());
        assertEquals(picked.getPath(), new JSONObject(shadowOf(chooser).getResultIntent().getStringExtra("result")).getString("url"));

        // The line count before the call is the baseline, so any recorded output from
        // removeNetworkFile would change it.
        int lines = host.lines.size();
        call("removeNetworkFile", "{}");
        assertEquals("removeNetworkFile does nothing", lines, host.lines.size());
    }

    /**
     * The retriever reports 65432 ms; dividing by 1000 truncates this to 65, so the answer is
     * whole seconds. A missing file answers 0 instead of failing.
     */
    @Test
    public void videoDurationAnswersWholeSeconds() throws Exception {
        File video = file(app.getFilesDir(), "v.mp4", 10);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65432");
        call("videoDuration", "{videoPath: '" + video + "'}");
        assertEquals("CALLBACK JzbChatTools.videoDuration success {\"duration\":65}", host.last());
        call("videoDuration", "{videoPath: '/no/video.mp4'}");
        assertEquals("CALLBACK JzbChatTools.videoDuration success {\"duration\":0}", host.last());
    }

    @Test
    public void imagePickerAnswersTheChosenImagesWithTheirThumbnails() throws Exception {
        // Two solid PNGs are handed to the host as the device's pictures, which the picker lists
        // after loading, hence the waits.
        File dir = new File(app.getCacheDir(), "DCIM");
        JSONArray pictures = new JSONArray();
        for (String name : new String[]{"a.png", "b.png"}) {
            pictures.put(JzbChatToolsTest.image(new File(dir, name), 40, 30, Color.GREEN).getPath());
        }
        host.device(new JSONObject().put("pictures", pictures));
        call("imagePicker", "{max: 3}");
        host.waitFor(300);
        assertEquals("PickerImageActivity", host.top().getClass().getSimpleName());
        // Index 1 selects the second listed picture, b.png, so the finish label counts 1 of max 3.
        host.click("@id/tv_video_select", 1);
        host.waitFor(300);
        assertEquals("发送(1/3)", ((android.widget.TextView) host.find("@id/btn_finish", 0)).getText().toString());
        // The preview shows only the selected images, so its title reads 1 of 1.
        host.click("@id/btnPreview", 0);
        assertEquals("PreViewImageActivity", host.top().getClass().getSimpleName());
        assertEquals("1/1", ((android.widget.TextView) host.find("@id/top_title", 0)).getText().toString());
        host.click("@id/btn_finish", 0);
        host.waitFor(200);
        JSONObject answer = answer("imagePicker");
        assertEquals("nextStep", answer.getString("eventType"));
        JSONArray list = answer.getJSONArray("list");
        assertEquals(1, list.length());
        assertEquals(new File(dir, "b.png").getPath(), list.getJSONObject(0).getString("path"));
        // Each picked image gets a thumbnail under cache/drawing with the source's name, the same
        // place getAbbreviation writes.
        assertTrue(list.getJSONObject(0).getString("abbreviationPath").endsWith("cache/drawing/b.png"));

        // Closing the picker with back before picking answers cancel with isOriginalDrawing false.
        call("imagePicker", "{}");
        host.waitFor(300);
        host.back();
        assertEquals("{\"eventType\":\"cancel\",\"isOriginalDrawing\":false}", host.last().substring(host.last().indexOf('{')));
    }

    @Test
    public void checkPictureScoresAnImageOnceTheClassifierIsSetUp() throws Exception {
        File image = JzbChatToolsTest.image(new File(app.getCacheDir(), "c.png"), 10, 10, Color.RED);
        call("checkPicture", "{path: '" + image + "'}");
        host.waitFor(200);
        assertTrue("not set up: no answer", host.lines.stream().noneMatch(l -> l.startsWith("CALLBACK")));
        call("initialProcessor", "{}");
        assertEquals("success", answer("initialProcessor").getString("result"));
        call("checkPicture", "{path: '" + image + "'}");
        assertEquals("{\"result\":\"success\",\"nsfwScore\":0,\"sfwScore\":1}", answer("checkPicture").toString());
    }
}
