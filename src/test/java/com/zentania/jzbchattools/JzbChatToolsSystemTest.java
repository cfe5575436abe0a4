/*
 * Covers the module's calls that work through system services rather than its own screens:
 * calendar events, dynamic launcher shortcuts and their launch data, the floating menu view, and a
 * WebView that tells pages from downloads. Each test calls through ApiHost and checks both the
 * recorded CALLBACK line and the state Robolectric shadows hold. That state includes the rows a
 * TableProvider keeps for the calendar URIs and the list ShortcutManager returns. Permissions are
 * granted mid-test, so a call is seen refused first and carried out after.
 */
package com.zentania.jzbchattools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.provider.CalendarContract;
import android.webkit.WebView;

import com.uzmap.pkg.host.ApiHost;
import com.uzmap.pkg.host.TableProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JzbChatToolsSystemTest {

    private static final String MODULE = "com.zentania.jzbchattools.JzbChatTools.";
    private final ApiHost host = new ApiHost();
    private Application app;

    @Before
    public void setUp() {
        // A fresh host per test gives each test an empty line log, which getShortcutData's count
        // check relies on.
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
     * Ids of the dynamic shortcuts in the order ShortcutManager returns them, compared against
     * ordered expected lists.
     */
    private List<String> shortcutIds() {
        List<String> ids = new ArrayList<>();
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) ids.add(info.getId());
        return ids;
    }

    @Test
    public void setCalendarAddsAnEventWithItsReminderAndDeleteCalendarRemovesItByUser() throws Exception {
        // A TableProvider is registered under the calendar authority so inserts into Events and
        // Reminders land in tables the test can read back.
        TableProvider calendar = Robolectric.setupContentProvider(TableProvider.class, CalendarContract.AUTHORITY);
        // duration carries an end timestamp: 1700000000000 plus 3600000 ms, one hour later, which
        // the event stores as DTEND.
        call("setCalendar", "{title: 'Meeting', startTime: 1700000000000, duration: 1700003600000, previousMinutes: 15, userid: 'u7'}");
        assertEquals("no permission yet: no answer", 0, calendar.table(CalendarContract.Events.CONTENT_URI).size());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        call("setCalendar", "{title: 'Meeting', startTime: 1700000000000, duration: 1700003600000, previousMinutes: 15, userid: 'u7'}");
        assertEquals("CALLBACK JzbChatTools.setCalendar success {\"isCalendar\":true}", host.last());
        android.content.ContentValues event = calendar.table(CalendarContract.Events.CONTENT_URI).get(0);
        assertEquals("Meeting", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(1700003600000L, (long) event.getAsLong(CalendarContract.Events.DTEND));
        // previousMinutes becomes the reminder row's MINUTES, here 15.
        assertEquals(15, (int) calendar.table(CalendarContract.Reminders.CONTENT_URI).get(0).getAsInteger(CalendarContract.Reminders.MINUTES));

        // Deletion matches on userid. An unknown id answers false, while the id the event was made
        // with answers true and empties Events.
        call("deleteCalendar", "{userid: 'someone'}");
        assertEquals("CALLBACK JzbChatTools.deleteCalendar success {\"deleteCalendar\":false}", host.last());
        call("deleteCalendar", "{userid: 'u7'}");
        assertEquals("CALLBACK JzbChatTools.deleteCalendar success {\"deleteCalendar\":true}", host.last());
        assertEquals(0, calendar.table(CalendarContract.Events.CONTENT_URI).size());
    }

    @Test
    public void shortcutsAreSetUpdatedRemovedAndRunTheirScript() throws Exception {
        // Each button's intent field becomes the shortcut id, in the order given.
        call("longPressShortcut", "{btns: [{title: 'Scan', intent: 'scan', intentData: 'd1', winName: 'w', frameName: 'f', script: 'openScan'},"
                + " {title: 'Pay', intent: 'pay', intentData: 'd2', script: 'openPay'}]}");
        assertEquals("CALLBACK JzbChatTools.longPressShortcut success {\"addShortcut\":true}", host.last());
        assertEquals(List.of("scan", "pay"), shortcutIds());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.rennetec.jzb");
        // A MAIN/LAUNCHER activity is made resolvable in the package named here before the update
        // is exercised.
        ComponentName main = new ComponentName("com.rennetec.jzb", "com.rennetec.jzb.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        // The update finds the shortcut by its intent id, pay, and replaces its label. pay is
        // second in the list, hence index 1.
        call("updateShortcut", "{title: 'Pay now', intent: 'pay', intentData: 'd3'}");
        assertEquals("CALLBACK JzbChatTools.updateShortcut success {\"updateShortcut\":true}", host.last());
        assertEquals("Pay now", app.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(1).getShortLabel());

        // Removal is also by intent id, leaving only pay.
        call("deleteShortcut", "{intent: 'scan'}");
        assertEquals("CALLBACK JzbChatTools.deleteShortcut success {\"deleteShortcut\":true}", host.last());
        assertEquals(List.of("pay"), shortcutIds());

        // Starting ThirdApiActivity with intentData and script extras runs that script with the
        // data as a single-quoted argument, so "it's d1" is escaped to 'it\'s d1'. No window or
        // frame name is passed, hence null/null.
        JSONObject extras = new JSONObject().put("intentData", "it's d1").put("script", "openScan");
        host.start("com.zentania.jzbchattools.ThirdApiActivity", extras);
        assertTrue(host.lines.contains("SCRIPT [null/null] openScan('it\\'s d1')"));
    }

    @Test
    public void getShortcutDataAnswersTheLaunchDataOnce() throws Exception {
        // The launch data comes from the intentData extra on the top activity's intent.
        host.top().setIntent(new Intent().putExtra("intentData", "d9"));
        call("getShortcutData", "{}");
        assertEquals("CALLBACK JzbChatTools.getShortcutData success {\"intentData\":\"d9\"}", host.last());
        call("getShortcutData", "{}");
        assertEquals("only the first call reads the launch data", 1, host.lines.size());
    }

    @Test
    public void addViewShowsTheMenuWhoseItemsActAndRemoveViewTakesItAway() throws Exception {
        // The menu appears at x 0, y 100; its photograph item only shows a toast here.
        call("addView", "{x: 0, y: 100}");
        host.click("@id/iv_menu_photograph", 0);
        assertEquals("拍照", ShadowToast.getTextOfLatestToast());
        java.io.File picture = JzbChatToolsTest.image(new java.io.File(app.getCacheDir(), "m.png"), 20, 20, android.graphics.Color.BLUE);
        // One picture is given to the host as the device gallery before the photo item opens the
        // picker.
        host.device(new JSONObject().put("pictures", new org.json.JSONArray().put(picture.getPath())));
        host.click("@id/iv_menu_photo", 0);
        assertEquals("PickerImageActivity", host.top().getClass().getSimpleName());
        host.waitFor(300);
        host.click("@id/tv_video_select", 0);
        host.click("@id/btn_finish", 0);
        host.waitFor(300);
        // The picker's nextStep answer names the chosen file, and answering also removes the menu.
        assertTrue(host.last(), host.last().contains("\"eventType\":\"nextStep\"") && host.last().contains("m.png"));
        assertNull("the answer takes the menu away", host.find("@id/iv_menu_file", 0));
        // addView also works with no coordinates, and removeView takes the menu away again.
        call("addView", "{}");
        assertNotNull(host.find("@id/iv_menu_file", 0));
        call("removeView", "{}");
        assertNull(host.find("@id/iv_menu_file", 0));
    }

    @Test
    public void judgeUrlTellsAPageFromADownload() throws Exception {
        call("judgeUrl", "{urlPath: 'http://127.0.0.1:1/page'}");
        java.lang.reflect.Field field = JzbChatTools.class.getDeclaredField("chatBoxWebview");
        field.setAccessible(true);
        WebView web = (WebView) field.get(JzbChatTools.getInstance());
        assertEquals("http://127.0.0.1:1/page", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:1/page");
        assertEquals("CALLBACK JzbChatTools.judgeUrl success {\"isDownloadUrl\":false}", host.last());

        call("judgeUrl", "{urlPath: 'http://127.0.0.1:1/file.zip'}");
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:1/file.zip", "", "", "application/zip", 10);
        assertEquals("CALLBACK JzbChatTools.judgeUrl success {\"isDownloadUrl\":true}", host.last());
        assertEquals("http://127.0.0.1:1/file.zip", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
