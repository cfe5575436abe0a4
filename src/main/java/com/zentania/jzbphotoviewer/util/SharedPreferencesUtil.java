/*
 * Static reads and writes of strings and booleans in one private preferences file. A missing
 * string reads as empty and a missing boolean as false. Writes use apply, so the value changes in
 * memory at once and reaches disk later in the background.
 */
package com.zentania.jzbphotoviewer.util;

import android.content.Context;

/**
 * Settings of the photo modules, in one preferences file.
 */
public class SharedPreferencesUtil {
    private static final String FILE = "photo_data";

    public static String getPhotoData(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void savePhotoData(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean getPhotoEdit(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void savePhotoEdit(Context context, String key, boolean value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
