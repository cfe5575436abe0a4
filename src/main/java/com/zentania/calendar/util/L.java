package com.zentania.calendar.util;

import android.util.Log;

/**
 * Log helper of the modules: every line goes under one tag. IS_DEBUG is the switch the callers
 * test before their detailed lines (the generic module turns it on and off from the page).
 */
public class L {

    private static final String TAG = "CalendarModule";

    public static boolean IS_DEBUG = false;

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
