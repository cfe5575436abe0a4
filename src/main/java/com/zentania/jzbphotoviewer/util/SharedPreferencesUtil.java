package com.zentania.jzbphotoviewer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The photo screens' small saved settings, in one preferences file.
 */
public class SharedPreferencesUtil {
    private static final String FILE = "photo_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getPhotoData(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getPhotoEdit(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void savePhotoEdit(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
