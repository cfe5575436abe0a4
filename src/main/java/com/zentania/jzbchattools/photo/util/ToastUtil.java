/*
 * Shows text toasts from any thread with only one visible at a time. showToast calls show directly
 * when already on the main looper, and otherwise posts it through mHandler. show cancels the
 * shared toast, builds a new one, centres it through setToastPos and displays it.
 */
package com.zentania.jzbchattools.photo.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

public class ToastUtil {
    public ToastUtil() {
    }

    /**
     * Every show replaces this field, so a newer message cuts off the older one instead of
     * queueing behind it.
     */
    private static Toast toast;
    public static final int Toast_Position_default = 0;
    public static final int Toast_Position_center = 1;
    public static final int Toast_Position_top = 2;
    /**
     * Bound to the main looper, so work posted from worker threads runs on the UI thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context mContext, final String str) {
        showToast(mContext, str, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context mContext, final String str, final int showT) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(mContext, str, showT);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(mContext, str, showT);
                }
            });
        }
    }

    private static void show(final Context mContext, final String str, final int showT) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(mContext, str, showT);
        setToastPos(mContext instanceof Activity ? (Activity) mContext : null, Toast_Position_center);
        toast.show();
    }

    private static Toast setToastPos(Activity activity, int toastPosCenter) {
        switch (toastPosCenter) {
            case Toast_Position_center://居中
                toast.setGravity(Gravity.CENTER, 0, 0);
                break;
            case Toast_Position_top://top
                setTopToast(activity, activity.getCurrentFocus());
                break;
        }
        return toast;

    }

    private static void setTopToast(Activity activity, View view) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight();
        // Offsets the toast a quarter of the display height from the top; e.g. a 1920-pixel-high
        // display gives 480.
        toast.setGravity(Gravity.TOP, 0, (height / 4));
    }
}
