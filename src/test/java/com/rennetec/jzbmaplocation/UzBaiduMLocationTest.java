/*
 * Drives the location module through the ApiHost harness under Robolectric and checks the JSON
 * callbacks it writes to the host's line log. Before each test, privacy consent is given, the
 * manager is configured, and a simulated device is set up with the fine-location permission at
 * 39.9, 116.4, moving at speed 10. Helpers build the full call target from a method name, parse
 * the JSON tail of the newest line, and count callback lines per method. Assertions can therefore
 * check both what an answer holds and how many answers arrived, with looper time advanced by hand
 * for periodic reports.
 */
package com.rennetec.jzbmaplocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.uzmap.pkg.host.ApiHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UzBaiduMLocationTest {

    /**
     * Joined with a method name to form the full target passed to host.call.
     */
    private static final String MODULE = "com.rennetec.jzbmaplocation.UzBaiduMLocation.";
    private static final String FINE = "android.permission.ACCESS_FINE_LOCATION";
    private final ApiHost host = new ApiHost();

    @Before
    public void setUp() throws Exception {
        host.start();
        // Consent is given first; a later test shows that singleLocation writes no answer while
        // consent is withheld.
        call("setAgreePrivacy", "{agree: true}");
        call("configManager", "{}");
        // The speed of 10 given here comes back from singleLocation as 36.0, a factor of 3.6.
        host.device(new JSONObject("{grant: '" + FINE + "', latitude: 39.9, longitude: 116.4, speed: 10}"));
    }

    private void call(String method, String params) throws Exception {
        host.call(MODULE + method, new JSONObject(params));
    }

    private JSONObject answer() throws Exception {
        // Parses from the first '{' of the newest line, which skips the "CALLBACK name status "
        // prefix; a line with no '{' makes indexOf return -1 and substring throw.
        String last = host.last();
        return new JSONObject(last.substring(last.indexOf('{')));
    }

    private int answers(String method) {
        // The prefix ends in a space, so only callbacks of exactly this method are counted, not
        // those of a method whose name merely starts the same way.
        return (int) host.lines.stream().filter(l -> l.startsWith("CALLBACK UzBaiduMLocation." + method + " ")).count();
    }

    private void idle(int seconds) {
        // Moves the main looper's clock forward and runs every delayed message due in that span,
        // so periodic answers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void singleLocationAnswersTheDevicePosition() throws Exception {
        call("singleLocation", "{}");
        JSONObject got = answer();
        assertTrue(got.getBoolean("status"));
        assertEquals(39.9, got.getJSONObject("location").getDouble("latitude"), 1e-9);
        assertEquals(116.4, got.getJSONObject("location").getDouble("longitude"), 1e-9);
        assertEquals(36.0, got.getJSONObject("location").getDouble("speed"), 1e-3);
        assertEquals(7, got.getInt("networkState"));
        assertEquals("", got.getJSONObject("reGeo").getString("cityCode"));
        // A single request gives exactly one answer and keeps no reporting going.
        assertEquals(1, answers("singleLocation"));
    }

    @Test
    public void startAnswersEveryTwoSecondsUntilStopAndStartsAgainAfterStop() throws Exception {
        call("start", "{enableLocInForeground: true, notification: {id: 7, contentTitle: '定位中'}}");
        // The first answer is already written when the start call returns, before any looper time
        // passes.
        assertEquals(1, answers("start"));
        Notification shown = shadowOf((NotificationManager) host.top().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("定位中", shown.extras.getString(Notification.EXTRA_TITLE));

        host.device(new JSONObject("{latitude: 40.0, longitude: 116.5}"));
        // Two seconds of looper time yield exactly one more answer, which carries the latitude of
        // 40.0 set just before.
        idle(2);
        assertEquals(2, answers("start"));
        assertEquals(40.0, answer().getJSONObject("location").getDouble("latitude"), 1e-9);

        call("stopLocation", "{}");
        // At one answer per two seconds, six seconds would add three answers; the count staying at
        // 2 shows that stopLocation cancels them.
        idle(6);
        assertEquals(2, answers("start"));

        call("start", "{}");
        // A start after stopLocation answers again at once, so a stop does not block a later
        // start.
        assertEquals(3, answers("start"));
    }

    @Test
    public void noPositionBeforeConsentAndStatusFalseWithoutPermission() throws Exception {
        call("setAgreePrivacy", "{agree: false}");
        call("singleLocation", "{}");
        // While consent is withdrawn, there is no answer at all, not even a failed one.
        assertEquals(0, answers("singleLocation"));

        call("setAgreePrivacy", "{agree: true}");
        // Consent is back but the permission is now denied, so an answer arrives with status
        // false.
        host.device(new JSONObject("{deny: '" + FINE + "'}"));
        call("singleLocation", "{}");
        assertFalse(answer().getBoolean("status"));
    }

    @Test
    public void gpsSwitchTransLogFileAndOpenApp() throws Exception {
        call("isGPSEnable", "{}");
        assertTrue(answer().getBoolean("enable"));
        host.device(new JSONObject("{gps: false}"));
        call("isGPSEnable", "{}");
        assertFalse(answer().getBoolean("enable"));

        call("trans", "{latitude: 39.9, longitude: 116.4}");
        // Without srcType, the longitude comes back as given; with srcType WGS84, the answer has
        // status false.
        assertEquals(116.4, answer().getJSONObject("location").getDouble("longitude"), 1e-9);
        call("trans", "{srcType: 'WGS84', latitude: 39.9, longitude: 116.4}");
        assertFalse(answer().getBoolean("status"));

        call("saveLogInFile", "{logText: 'fix lost'}");
        // The log file is written under jzbTemp/log in the public Downloads directory; logs[0]
        // assumes this test's file is the first one listed.
        File[] logs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "jzbTemp/log").listFiles();
        assertEquals("fix lost", new String(Files.readAllBytes(logs[0].toPath()), "UTF-8"));

        call("openApp", "{uri: 'geo:39.9,116.4'}");
        // host.last() is the assertion message, so a failure shows the actual line; the prefix
        // covers the VIEW action, the DEFAULT category and the geo: data.
        assertTrue(host.last(), host.last().startsWith("INTENT Intent { act=android.intent.action.VIEW cat=[android.intent.category.DEFAULT] dat=geo:"));
    }
}
