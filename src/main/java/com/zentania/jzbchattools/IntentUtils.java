/*
 * Maps a short keyword to an Intent whose action opens one of the Android system settings screens.
 * Matching is exact and case-sensitive, and an unknown keyword still returns an Intent, just with
 * no action set.
 */
package com.zentania.jzbchattools;

import android.content.Intent;
import android.provider.Settings;

public class IntentUtils {
    /**
     * Walks an if/else chain on the keyword and sets at most one action. The keyword must not be
     * null, since equals is called on it directly.
     */
    public static Intent getIntent(String type) {
        Intent intent=new Intent();
        if(type.equals("blueTooth")){
            intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        }else if(type.equals("setting")){
            intent.setAction(Settings.ACTION_SETTINGS);
        }else if(type.equals("auxiliary")){
            intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }else if(type.equals("net")){
            // The keyword "net" opens the airplane-mode settings rather than a general network
            // page.
            intent.setAction(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        }else if(type.equals("apn")){//访问点名称(APN)
            intent.setAction(Settings.ACTION_APN_SETTINGS);
        }else if(type.equals("application")){
            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
        }else if(type.equals("roaming")){
            intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
        }else if(type.equals("date")){
            intent.setAction(Settings.ACTION_DATE_SETTINGS);
        }else if(type.equals("deviceInfo")){
            intent.setAction(Settings.ACTION_DEVICE_INFO_SETTINGS);
        }else if(type.equals("display")){
            intent.setAction(Settings.ACTION_DISPLAY_SETTINGS);
        }else if(type.equals("input")){
            intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        }else if(type.equals("language")){
            intent.setAction(Settings.ACTION_LOCALE_SETTINGS);
        }else if(type.equals("nfc")){
            intent.setAction(Settings.ACTION_NFCSHARING_SETTINGS);
        }else if(type.equals("location")){
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }else if(type.equals("security")){
            intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
        }else if(type.equals("sound")){
            intent.setAction(Settings.ACTION_SOUND_SETTINGS);
        }else if(type.equals("userDictionary")){
            intent.setAction(Settings.ACTION_USER_DICTIONARY_SETTINGS);
        }else if(type.equals("ip")){
            // The keyword "ip" opens the Wi-Fi IP settings screen, separate from the "wifi" case
            // below.
            intent.setAction(Settings.ACTION_WIFI_IP_SETTINGS);
        }else if(type.equals("wifi")){
            intent.setAction(Settings.ACTION_WIFI_SETTINGS);
        } else if (type.equals("power")) {
            // This action comes from Intent, not from Settings like every other branch.
            intent.setAction(Intent.ACTION_POWER_USAGE_SUMMARY);
        }
        // If nothing matched, the returned Intent has no action or component, so the caller should
        // check it before starting it.
        return intent;
    }
}
