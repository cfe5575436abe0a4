/*
 * Bridges JavaScript calls into native camera playback. init starts the NetDEV SDK and sets its
 * T2U payload. openYuShi copies the caller's login, server, device and channel parameters into
 * intent extras and launches the YuShiVideoPlay activity with a slide-in transition.
 */
package com.ixnevex.jzbyushi;

import android.content.Intent;

import com.sdk.NetDEVSDK;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class APIJzbyushi extends UZModule {

    public APIJzbyushi(UZWebView webView) {
        super(webView);
    }

    /**
     * Opens the video player activity for the requested device channel.
     */
    public void jsmethod_openYuShi(UZModuleContext context){

        String cloudUsername = context.optString("cloudUsername");
        String cloudPassword = context.optString("cloudPassword");
        String serverUrl = context.optString("serverUrl");
        String DeviceSerial = context.optString("DeviceSerial");
        String ChannelName = context.optString("ChannelName");
        int ChannelNo = context.optInt("ChannelNo");

        Intent intent = new Intent(context(),YuShiVideoPlay.class);
        intent.putExtra("cloudUsername",cloudUsername);
        intent.putExtra("cloudPassword",cloudPassword);
        intent.putExtra("serverUrl",serverUrl);
        intent.putExtra("DeviceSerial",DeviceSerial);
        // The channel number is stored under the key dwChannelID, not ChannelNo, so the receiving
        // activity must read that key.
        intent.putExtra("dwChannelID",ChannelNo);
        intent.putExtra("ChannelName",ChannelName);
        startActivity(intent);
        // This must follow startActivity so the right-in/left-out animation applies to this
        // transition.
        this.activity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
    }

    public void jsmethod_init(UZModuleContext context) {
        int t2uPayload = context.optInt("T2UPayload");
        // The SDK is initialised before the payload is set, so the setting goes to an initialised
        // SDK.
        new NetDEVSDK().NETDEV_Init();
        // Fall back to a payload of 800 when none is given
        if (t2uPayload != 0) {
            NetDEVSDK.NETDEV_SetT2UPayLoad(t2uPayload);
        }else {
            NetDEVSDK.NETDEV_SetT2UPayLoad(800);
        }
    }

}
