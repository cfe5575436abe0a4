/*
 * Shows short text toasts centred on screen from any thread. Calls off the main thread are posted
 * to a main-looper handler. One static toast field lets each new message cancel the one still
 * visible.
 */
package com.zentania.jzbfingerprint.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {
    /**  默认Toast显示位置*/
    public static final int Toast_Position_default = 0x00000000;
    /**  Toast显示在屏幕中央*/
    public static final int Toast_Position_center = 0x00000001;
    /**  Toast显示在屏幕top*/
    public static final int Toast_Position_top = 0x00000002;
    /**
     * Holds the last toast shown, so the next call can cancel it instead of queueing behind it.
     */
    private static Toast toast = null;
    static public Handler mHandler = new Handler(Looper.getMainLooper());

    public ToastUtil() {
    }

    public static void showToast(final Context context, final String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final String text, final int duration) {
        // Toasts must be built on the main thread, so a call from elsewhere is handed to mHandler,
        // which is bound to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(context, text, duration);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, duration);
                }
            });
        }
    }


    private static void show(Context context, String text, int duration) {
        // Cancelling first means rapid calls replace the visible message rather than showing one
        // after another.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, duration);
        // 居中
        toast = setToastPos(context instanceof Activity ? (Activity) context : null, Toast_Position_center);
        toast.show();
    }


    private static Toast setToastPos(Activity mainActivity, int position) {
        switch (position) {
            case Toast_Position_default:
                break;
            case Toast_Position_top:
                setTopToast(mainActivity,mainActivity.getCurrentFocus());
                break;
            case Toast_Position_center:
                toast.setGravity(Gravity.CENTER,0,0);
                break;
            default:
                break;
        }
        return toast;
    }


    private static void setTopToast(Activity mainActivity,View parent) {
        int screenHeight = mainActivity.getWindowManager().getDefaultDisplay().getHeight();
        // A quarter of the display height becomes the offset from the top; for example, a 1920
        // pixel tall display gives 480.
        int titleBarHeight = screenHeight / 4;
        toast.setGravity(Gravity.TOP, 0, titleBarHeight);
    }
}
