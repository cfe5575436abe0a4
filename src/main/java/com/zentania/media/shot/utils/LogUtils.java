package com.zentania.media.shot.utils;

import android.util.Log;

/**
 * Log helper of the media module: every line goes under one tag.
 */
public class LogUtils {

    private static final String TAG = "JzbMediaPlay";

    public static void i(Object msg) {
        if (msg instanceof Throwable) {
            Log.i(TAG, String.valueOf(msg), (Throwable) msg);
        } else {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
