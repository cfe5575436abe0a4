package com.zentania.calendar.util;

import android.util.Log;

/**
 * Log helper of the calendar module: every line goes under one tag.
 */
public class L {

    private static final String TAG = "CalendarModule";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
