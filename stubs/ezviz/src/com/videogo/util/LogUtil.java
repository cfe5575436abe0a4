// Stand-in for the Ezviz camera SDK (not served by a registry; it drives devices): its log, over android.util.Log.
package com.videogo.util;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
