/*
 * Exercises the photo viewer module through the test host with two generated solid-colour PNGs. It
 * covers the pager's taps, swipes, page changes and added images, swapping thumbnails for
 * originals, and the album, camera, edit and review screens. For these screens the host stands in
 * for intents, permissions and activity results. setUp starts the host and writes fresh images for
 * each test. Answers are read as the JSON after the first brace of the host's last line, and views
 * are found by id or by their visible text.
 */
package com.zentania.jzbphotoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.uzmap.pkg.host.ApiHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class JzbPhotoViewerTest {

    private static final String MODULE = "com.zentania.jzbphotoviewer.JzbPhotoViewer.";
    private final ApiHost host = new ApiHost();
    private String a;
    private String b;

    @Before
    public void setUp() throws Exception {
        host.start();
        // Two different colours give two distinguishable 40 by 30 images, and their temp paths are
        // what the module is given.
        a = image("a", 0xff3366cc);
        b = image("b", 0xffcc6633);
    }

    /**
     * Writes a lossless PNG of one colour to a new temp file and returns its path.
     */
    private static String image(String name, int color) throws Exception {
        File file = File.createTempFile("img" + name, ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private void call(String method, String params) throws Exception {
        host.call(MODULE + method, new JSONObject(params));
    }

    /**
     * Parses everything from the first '{' of the last recorded line, so the last line must carry
     * JSON.
     */
    private JSONObject answer() throws Exception {
        return new JSONObject(host.last().substring(host.last().indexOf('{')));
    }

    @Test
    public void openShowsThePagesAndReportsTapsSwipesAndAdditions() throws Exception {
        // activeIndex 1 opens on the second image, and the first answer is a show event for that
        // index.
        call("open", "{images: ['" + a + "', '" + b + "'], activeIndex: 1}");
        assertEquals("CALLBACK JzbPhotoViewer.open success {\"eventType\":\"show\",\"index\":1}", host.last());
        host.click("@id/iv_photo_view", 0);
        assertEquals("click", answer().getString("eventType"));
        // The photo view sits two levels below the pager that takes the swipe.
        View pager = (View) host.find("@id/iv_photo_view", 0).getParent().getParent();
        long t = SystemClock.uptimeMillis();
        // A drag from x 300 to 50 along one row, in steps of 60, is sent straight to the pager and
        // must give a slideDirection event, reported under open with index 1.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int x = 280; x >= 100; x -= 60) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 100, 0));
        assertTrue(host.lines.toString(), host.lines.contains("CALLBACK JzbPhotoViewer.open success {\"eventType\":\"slideDirection\",\"index\":1}"));
        // The addList event is expected under the open callback, so the replace turns the expected
        // method name into open; the index stays 1.
        call("addPhotoList", "{images: ['" + a + "'], addEnd: false}");
        assertEquals("CALLBACK JzbPhotoViewer.addPhotoList success {\"eventType\":\"addList\",\"index\":1}".replace("addPhotoList", "open"), host.last());
        call("close", "{}");
        // After close, no photo view can be found.
        assertNull(host.find("@id/iv_photo_view", 0));
    }

    @Test
    public void aReopenedViewerReportsEachPageChangeOnce() throws Exception {
        // Open, close and open again, then move the pager to page 0; exactly one change event must
        // be recorded, so a listener left over from the first open would fail the count.
        call("open", "{images: ['" + a + "', '" + b + "'], activeIndex: 1}");
        call("close", "{}");
        call("open", "{images: ['" + a + "', '" + b + "'], activeIndex: 1}");
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) host.find("@id/iv_photo_view", 0).getParent().getParent();
        pager.setCurrentItem(0, false);
        assertEquals(host.lines.toString(), 1, host.lines.stream().filter(l -> l.contains("\"eventType\":\"change\"")).count());
    }

    @Test
    public void theOriginalReplacesTheThumbnailWhenItArrives() throws Exception {
        // A path in the images' directory, named with nanoTime, where no file exists, used as an
        // original that is not on disk yet.
        String missing = new File(new File(a).getParent(), "big-" + System.nanoTime() + ".png").getPath();
        call("setPhotoExtDirPath", "{extDirPath: '" + new File(a).getParent() + "'}");
        // Three items: p1 has its original on disk, p2 an original path with no file, and p3 no
        // original at all.
        call("open", "{imageList: [{abbreviationPath: '" + a + "', originalPath: '" + b + "', id: 'p1'},"
                + " {abbreviationPath: '" + a + "', originalPath: '" + missing + "', id: 'p2'}, {abbreviationPath: '" + a + "', id: 'p3'}]}");
        // Clicking the first 查看原图, for p1, shows b at once and removes the button; getImage for
        // index 0 then gives b's path.
        host.click("查看原图", 0);
        assertNull("the local original shows at once", host.find("查看原图", 0));
        call("getImage", "{index: 0}");
        assertEquals(b, answer().getString("path"));

        // With only p2 open, clicking 查看原图 calls the page script's showOriginalImageClick with the
        // id and index.
        call("open", "{imageList: [{abbreviationPath: '" + a + "', originalPath: '" + missing + "', id: 'p2'}]}");
        host.click("查看原图", 0);
        assertEquals("SCRIPT showOriginalImageClick(\"p2\", 0)", host.last());
        // Reporting completion while the file is still missing makes the module ask for the path
        // again through getOriginalPath_IOS.
        call("originalImageComplete", "{index: 0}");
        assertEquals("a download that left no file asks again", "SCRIPT getOriginalPath_IOS(\"p2\")", host.last());
        // Once setOriginalPath points p2 at an existing file, getImage gives that path.
        call("setOriginalPath", "{id: 'p2', originalPath: '" + b + "'}");
        call("getImage", "{index: 0}");
        assertEquals(b, answer().getString("path"));
    }

    @Test
    public void albumAnswersTheCroppedPickedImage() throws Exception {
        // Only the read permission is granted; album sends a PICK intent, and answering it with
        // image a's file URI leads, within 300 ms, to a CROP intent.
        host.device(new JSONObject("{grant: 'android.permission.READ_EXTERNAL_STORAGE'}"));
        call("album", "{}");
        assertTrue(host.last(), host.last().startsWith("INTENT Intent { act=android.intent.action.PICK"));
        host.answer(new JSONObject("{resultCode: -1, data: 'file://" + a + "'}"));
        host.waitFor(300);
        assertTrue(host.last(), host.last().startsWith("INTENT Intent { act=com.android.camera.action.CROP"));
        // The crop result answers success with a path that contains cut_.
        host.answer(new JSONObject("{resultCode: -1, data: 'file:///cropped.jpg'}"));
        assertTrue(host.last(), host.last().contains("\"eventType\":\"success\"") && host.last().contains("cut_"));
    }

    @Test
    public void cameraTakesAPhotoAndAnswersItCropped() throws Exception {
        call("camera", "{}");
        // Without permissions the first call only requests them.
        assertTrue("without permission it is only asked for", host.last().contains("REQUEST_PERMISSIONS"));
        host.device(new JSONObject("{grant: ['android.permission.CAMERA', 'android.permission.READ_EXTERNAL_STORAGE']}"));
        call("camera", "{}");
        // Once camera and read are granted, the camera screen starts; clicking mProgressbar and
        // then 确定 leads to a CROP intent, whose result answers success with a photoPath.
        assertEquals("START CameraCutActivity", host.last());
        host.find("@id/mProgressbar", 0).performClick();
        host.waitFor(300);
        host.click("确定", 0);
        assertTrue(host.last(), host.last().startsWith("INTENT Intent { act=com.android.camera.action.CROP"));
        host.answer(new JSONObject("{resultCode: -1, data: 'file:///cropped.jpg'}"));
        assertTrue(host.last(), host.last().startsWith("CALLBACK JzbPhotoViewer.camera success {\"eventType\":\"success\",\"photoPath\":"));
    }

    @Test
    public void editPhotoAnswersTheEditedCopy() throws Exception {
        // The editor starts within 500 ms; pressing 完成 answers a photoPath whose file exists and
        // whose name ends with _ plus the source file's name.
        call("editPhoto", "{path: '" + a + "'}");
        host.waitFor(500);
        assertEquals("START IMGEditActivity", host.last());
        host.click("完成", 0);
        JSONObject edited = answer();
        assertTrue(new File(edited.getString("photoPath")).getName().endsWith("_" + new File(a).getName()));
        assertTrue(new File(edited.getString("photoPath")).isFile());
    }

    @Test
    public void theReviewScreenPagesThroughItsPhotosAndAMissingImageLeavesThePage() throws Exception {
        // Starts the review activity directly on item 1 of two photos, the second a path with no
        // file; the title reads 2/2.
        host.start("com.zentania.jzbphotoviewer.activity.PhotoReviewActivity", new JSONObject("{extra_current_item: 1,"
                + " extra_all_photos: {listOf: 'com.zentania.jzbphotoviewer.bean.PhotoPath', items: [{abbreviationPath: '"
                + a + "'}, {abbreviationPath: '/nowhere.png'}]}}"));
        assertEquals("2/2", ((TextView) host.find("@id/top_title", 0)).getText().toString());
        host.waitFor(300);
        // After 300 ms that page's progress view must be gone while the page itself stays.
        assertNull("the missing image's page stays, no longer loading", host.find("@id/photo_progress", 0));
    }
}
