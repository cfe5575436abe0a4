/*
 * Logging facade whose info and error overloads all end in log, which has an empty body, so no
 * call here produces output. Overloads without a tag use the class TAG.
 */
package com.zentania.volcengine.wakeup.util;

import android.os.Handler;

public class MyLogger {

    private static final String INFO = "INFO";
    private static final String ERROR = "ERROR";
    private static final String TAG = "MyLogger";
    private static Handler handler;
    private static final boolean ENABLE = false;

    public static void info(String message) {
        info(TAG, message);
    }

    /**
     * The TAG parameter shadows the static TAG field, so the caller's tag is the one passed on.
     */
    public static void info(String TAG, String message) {
        log(INFO, TAG, message);
    }

    public static void error(String message) {
        error(TAG, message);
    }

    public static void error(String TAG, String message) {
        log(ERROR, TAG, message);
    }

    public static void setHandler(Handler uiHandler) {
        handler = uiHandler;
    }

    // 日志输出已禁用
    private static void log(String level, String TAG, final String message) {
    }


}
