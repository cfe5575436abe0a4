/*
 * Reads the device's ANDROID_ID from secure settings in a single static call that holds no state.
 */
package com.zentania.jzbchattools.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /** The device's ANDROID_ID. */
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
