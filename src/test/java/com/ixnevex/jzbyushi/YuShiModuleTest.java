/*
 * Tests the APIJzbyushi module against NetDEVSDK, whose static log records each SDK call with its
 * arguments and result in call order. setUp clears that log so sdk(prefix) sees only the current
 * test's calls, picked by prefix. One test follows openYuShi through cloud and device login, live
 * play, PTZ presses and logout on back; the other checks that a refused cloud login stops before
 * any device login.
 */
package com.ixnevex.jzbyushi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.sdk.NetDEVSDK;
import com.uzmap.pkg.host.ApiHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class YuShiModuleTest {

    private static final String MODULE = "com.ixnevex.jzbyushi.APIJzbyushi.";
    private final ApiHost host = new ApiHost();

    @Before
    public void setUp() {
        host.start();
        NetDEVSDK.log.clear();
    }

    private void call(String method, String params) throws Exception {
        host.call(MODULE + method, new JSONObject(params));
    }

    private List<String> sdk(String prefix) {
        // A prefix match: "LoginCloudDevice" also catches "LoginCloudDevice_V30".
        return NetDEVSDK.log.stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void initSetsTheGivenPayloadOr800() throws Exception {
        call("init", "{}");
        call("init", "{T2UPayload: 1200}");
        // Without T2UPayload, init sets 800; with it, init passes the given value through.
        assertEquals("[SetT2UPayLoad 800, SetT2UPayLoad 1200]", sdk("SetT2UPayLoad").toString());
    }

    @Test
    public void openYuShiPlaysTheChannelSendsPtzCommandsAndLogsOutOnLeaving() throws Exception {
        // openYuShi logs in to the cloud, then to the device by serial, and plays the given
        // ChannelNo, which appears as channel=3 in the RealPlay entry.
        call("openYuShi", "{cloudUsername: 'user', cloudPassword: 'pw', serverUrl: 'http://127.0.0.1:9',"
                + " DeviceSerial: 'SN-01', ChannelName: '大门', ChannelNo: 3}");
        assertEquals("START YuShiVideoPlay", host.last());
        host.waitFor(300);
        assertTrue(NetDEVSDK.log.toString(), sdk("RealPlay").get(0).contains("channel=3 link=1 stream=0 window=1"));
        assertTrue(sdk("LoginCloudDevice_V30").get(0).contains("device=SN-01 mode=2"));
        assertEquals("大门", ((TextView) host.find("@id/title", 0)).getText().toString());
        assertFalse(host.find("@id/livePlayView", 0) == null);
        // Once playback starts, the loading view is removed from the screen, not just hidden.
        assertEquals(null, host.find("@id/realplay_loading", 0));

        host.press("@id/ptz_top_btn", 0, 100);
        host.press("@id/ptz_zoomIn_btn", 0, 100);
        List<String> ptz = sdk("PTZControl");
        // Two presses give four PTZControl entries, each succeeding; the first three are checked
        // by command and speed.
        assertEquals(4, ptz.size());
        assertTrue(ptz.get(0), ptz.get(0).contains("command=1026 speed=2 -> true"));
        assertTrue(ptz.get(1), ptz.get(1).contains("command=2305 speed=6 -> true"));
        assertTrue(ptz.get(2), ptz.get(2).contains("command=770 speed=2 -> true"));
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.realplay_ptz_direction_iv).getVisibility());

        host.click("@id/btn_back", 0);
        // Leaving stops playback on the same window 1 that RealPlay used, logs out and resets the
        // static lpUserID to 0.
        assertTrue(sdk("StopRealPlay").get(0).endsWith("window=1 -> true"));
        assertTrue(sdk("Logout").get(0).endsWith("-> true"));
        assertEquals(0, NetDEVSDK.lpUserID);
    }

    @Test
    public void aRefusedCloudLoginIsShownAndClosesTheScreen() throws Exception {
        // An empty cloud password makes LoginCloudEx return 0.
        call("openYuShi", "{cloudUsername: 'user', cloudPassword: '', serverUrl: 'http://127.0.0.1:9',"
                + " DeviceSerial: 'SN-01', ChannelName: '大门', ChannelNo: 1}");
        host.waitFor(300);
        assertTrue(sdk("LoginCloudEx").get(0).endsWith("-> 0"));
        assertFalse(host.find("云地址或云账号或云密码错误！", 0) == null);
        host.click("确定", 0);
        assertFalse(host.top() instanceof YuShiVideoPlay);
        // Since the prefix also matches LoginCloudDevice_V30, this proves no device login of
        // either kind and no preview followed the refusal.
        assertTrue("no device login, no preview", sdk("LoginCloudDevice").isEmpty() && sdk("RealPlay").isEmpty());
    }
}
