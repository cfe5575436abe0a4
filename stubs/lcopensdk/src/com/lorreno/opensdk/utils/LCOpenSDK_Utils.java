// Stand-in for the camera-cloud SDK (not served by a registry; it drives devices): switches the SDK's log.
package com.lorreno.opensdk.utils;

public class LCOpenSDK_Utils {
    public static boolean logPrint = true;

    public static void enableLogPrint(boolean enable) {
        logPrint = enable;
    }
}
