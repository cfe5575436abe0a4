// Stand-in for the camera-cloud SDK (not served by a registry; it drives devices): its log, over android.util.Log.
package com.lorreno.common.log;

import android.util.Log;

public class Logger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
