/*
 * Exercises ExpressionManagerActivity against a fresh local AppBackend, adding an expression from
 * a gallery pick and deleting one in organise mode. setUp starts the backend, points Const.BACKEND
 * at it, registers a user through the APIJzbYs module and starts the activity with an
 * expressionList extra. That extra holds an "add" placeholder item and one expression, e1. The
 * title, the grid count and the backend's emojis and media lists are compared after each step.
 */
package com.mibefen.jzb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnevex.jzb.constant.Const;
import com.uzmap.pkg.host.ApiHost;

import backend.AppBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class ExpressionManagerActivityTest {

    private final ApiHost host = new ApiHost();
    private AppBackend backend;

    @Before
    public void setUp() throws Exception {
        Path data = Files.createTempFile("backend", ".json");
        Files.copy(Paths.get("stubs/app-backend/example-data.json"), data, StandardCopyOption.REPLACE_EXISTING);
        backend = new AppBackend(data, 0);
        backend.start();
        // Const.BACKEND is set before the activity starts, so uploads and deletes reach this
        // backend until a test changes it.
        Const.BACKEND = backend.url();
        host.start();
        host.call("com.ixnevex.jzb.APIJzbYs.setUserIdProjIdComId", new JSONObject("{user_id: 'u9', user_name: 'tester', com_id: 'com1', token: 't'}"));
        // The listOf field names the element class for the items; the first item, id "add", is the
        // add cell, not an expression.
        host.start(ExpressionManagerActivity.class.getName(), new JSONObject("{expressionList: {listOf: '"
                + "com.mibefen.jzb.bean.UserMultiResponse$EmojisDTO', items: [{id: 'add'}, {id: 'e1', name: 'smile.png', "
                + "fileUrl: 'http://127.0.0.1:1/smile.png'}]}}"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private int shownExpressions() {
        // The grid count includes the add cell, so one is subtracted: with only e1, this gives 1.
        return ((GridView) host.find("@id/emoticons_grid", 0)).getAdapter().getCount() - 1;
    }

    private String title() {
        return ((TextView) host.find("@id/tv_title", 0)).getText().toString();
    }

    @Test
    public void addingFromTheGalleryUploadsAndDeletingRemovesThere() throws Exception {
        assertEquals("已添加1个表情", title());
        // An 8x8 PNG in the cache dir stands as the gallery picture, so the upload has a real file
        // to send.
        File picture = new File(host.top().getCacheDir(), "laugh.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clicking the first item, the add cell, fires an ACTION_PICK intent, which the host logs
        // as "INTENT ...".
        host.click("@id/item", 0);
        assertTrue(host.last(), host.last().startsWith("INTENT Intent { act=android.intent.action.PICK"));
        // resultCode -1 is Android's RESULT_OK, and data is a file URI to the picture.
        host.answer(new JSONObject("{resultCode: -1, data: 'file://" + picture + "'}"));
        host.click("添加", 0);
        host.waitFor(1500);
        // The upload stores the file as media named laugh.png, and emojis grows from 1 to 2.
        assertEquals(2, backend.list("emojis").size());
        assertEquals("laugh.png", backend.list("media").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(2, shownExpressions());
        assertEquals("已添加2个表情", title());

        host.click("整理", 0);
        // In organise mode, the checkbox at index 1 is ticked, and the selection counter reads 1.
        host.click("@id/checkbox_ll", 1);
        assertEquals("已选择1个", ((TextView) host.find("@id/emoticons_choose", 0)).getText().toString());
        host.click("@id/emoticons_delete", 0);
        host.click("确定", 0);
        host.waitFor(500);
        // After the confirmed delete, the backend and the grid are both back to one expression.
        assertEquals(1, backend.list("emojis").size());
        assertEquals(1, shownExpressions());
    }

    @Test
    public void aPickWithoutAFileOrAFailedUploadEndsWithAMessage() throws Exception {
        host.click("@id/item", 0);
        // A content URI with no provider yields no file, so the add fails at once with a toast.
        host.answer(new JSONObject("{resultCode: -1, data: 'content://no.such.provider/image/1'}"));
        assertEquals("添加表情失败", ShadowToast.getTextOfLatestToast());

        File picture = new File(host.top().getCacheDir(), "laugh.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Pointing BACKEND at port 1 makes the upload fail, as the assertions below expect.
        Const.BACKEND = "http://127.0.0.1:1/";
        // Clears the earlier toast, so the next check sees only the one from the failed upload.
        ShadowToast.reset();
        host.click("@id/item", 0);
        host.answer(new JSONObject("{resultCode: -1, data: 'file://" + picture + "'}"));
        host.click("添加", 0);
        host.waitFor(1500);
        assertEquals("添加表情失败", ShadowToast.getTextOfLatestToast());
        // The loading dialog is dismissed on failure too, and the backend keeps its single
        // expression.
        assertFalse("the loading dialog is gone", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, backend.list("emojis").size());
    }

    @Test
    public void deletingWithNothingSelectedRemovesNothing() throws Exception {
        host.click("整理", 0);
        host.click("@id/emoticons_delete", 0);
        host.click("确定", 0);
        host.waitFor(500);
        assertEquals(1, backend.list("emojis").size());
        assertEquals(1, shownExpressions());
        // Confirming a delete with nothing selected sends no removal, and the counter stays at 0.
        assertEquals("已选择0个", ((TextView) host.find("@id/emoticons_choose", 0)).getText().toString());
    }
}
