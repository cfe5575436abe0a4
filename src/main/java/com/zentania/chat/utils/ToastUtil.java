/*
 * Shows toasts from any thread and keeps one shared Toast, so each new message cancels the
 * previous one. The overloads funnel into the three-argument showToast. On the main thread it
 * calls show directly; on any other thread it posts show to a main-looper Handler, so the toast
 * field is touched only on the main thread. show always asks for the center position; the top
 * position, which needs an Activity, is handled in setToastPos.
 */
package com.zentania.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

    public static final int Toast_Position_default = 0;
    public static final int Toast_Position_center = 1;
    public static final int Toast_Position_top = 2;


    public static Handler mHandler = new Handler(Looper.getMainLooper());


    public static void showToast(Context mContext, int messageID) {
        // The resource id is resolved on the caller's thread, before any posting.
        showToast(mContext, mContext.getResources().getString(messageID), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context mContext, String message) {
        showToast(mContext, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context mContext, final String message, final int duration) {
        // A thread without a looper gets null from myLooper, so it also takes the posted path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(mContext, message, duration);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(mContext, message, duration);
                }
            });
        }

    }

    private static void show(Context mContext, String message, int duration) {
        // Cancelling the old toast makes messages replace each other instead of queueing.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(mContext, message, duration);
        // The Activity is passed only when mContext is one. The position is fixed at center.
        setToastPos(mContext instanceof Activity ? (Activity) mContext : null, Toast_Position_center);
        toast.show();
    }


    private static Toast setToastPos(Activity mContext, int position) {

        // The default position keeps the gravity that makeText gave the toast.
        if (position == Toast_Position_default) {

        } else if (position == Toast_Position_center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else if (position == Toast_Position_top) {
            // This branch calls methods on mContext, so it needs a non-null Activity.
            View view = mContext.getCurrentFocus();
            setTopToast(mContext, view);
        }

        return toast;
    }

    private static void setTopToast(Activity mContext, View view) {
        // 获取屏幕高度
        int screenHeight = mContext.getWindowManager().getDefaultDisplay().getHeight();

        // Sets the offset to a quarter of the screen height; a 1920 px tall screen gives 480 px
        // from the top.
        int yOffset = screenHeight / 4;
        toast.setGravity(Gravity.TOP, 0, yOffset);
    }


}
