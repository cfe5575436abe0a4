package com.zentania.chat.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

public class ViewRootImpl {

    // Invalidates the view again every 50 ms
    private static final Handler mVideoViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View view = (View)msg.obj;
            view.postInvalidate();
            // Stops once the view is no longer attached to a window.
            if (view.getWindowToken() == null) {
                return;
            }
            msg =  mVideoViewHandler.obtainMessage(1, view) ;
            mVideoViewHandler.sendMessageDelayed(msg, 50);
        }
    };

    // Starts the loop again when the view comes back into a window, e.g. a list row bound before
    // it was attached, or scrolled out and back in.
    private static final View.OnAttachStateChangeListener RESTART_ON_ATTACH = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            dispatchInvalidateDelayed(v, 0);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    public static void dispatchInvalidateDelayed(View view, long delayMilliseconds) {
        view.removeOnAttachStateChangeListener(RESTART_ON_ATTACH);
        view.addOnAttachStateChangeListener(RESTART_ON_ATTACH);
        // Restarts the delay rather than stacking a second loop.
        mVideoViewHandler.removeMessages(1, view);
        Message msg =  mVideoViewHandler.obtainMessage(1, view) ;
        mVideoViewHandler.sendMessageDelayed(msg, delayMilliseconds);
    }
}
