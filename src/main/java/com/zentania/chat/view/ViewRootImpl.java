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
            ((View)msg.obj).postInvalidate();
            msg =  mVideoViewHandler.obtainMessage(1, (View)msg.obj) ;
            mVideoViewHandler.sendMessageDelayed(msg, 50);
        }
    };

    public static void dispatchInvalidateDelayed(View view, long delayMilliseconds) {
        // Restarts the delay rather than stacking a second loop.
        mVideoViewHandler.removeMessages(1, view);
        Message msg =  mVideoViewHandler.obtainMessage(1, view) ;
        mVideoViewHandler.sendMessageDelayed(msg, delayMilliseconds);
    }
}
