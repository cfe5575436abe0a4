/*
 * Passes each message to the subclass's handleMsg only while the Activity given to the constructor
 * is still reachable. The Activity is held weakly, so once it has been collected, messages are
 * silently dropped.
 */
package com.ixnevex.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class ActivityHandler extends Handler {
    /**
     * 使用弱引用防止内存泄漏
     */
    private WeakReference<Activity> mActivity;

    public abstract void handleMsg(Message msg);

    public ActivityHandler(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void handleMessage(final Message msg) {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        handleMsg(msg);
        super.handleMessage(msg);
    }
}
