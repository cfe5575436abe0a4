package com.zentania.volcengine.wakeup.listener;

import com.zentania.volcengine.wakeup.WakeUpResult;

/**
 * Hands each wake-up event on as a status and a message: "success" with the wake word, "stop", or
 * "error" with its code and text.
 */
public class SimpleWakeupListener implements IWakeupListener {

    public interface InnerWakeupListener {
        void callback(String status, String msg);
    }

    private InnerWakeupListener innerWakeupListener;

    public void setInnerWakeupListener(InnerWakeupListener innerWakeupListener) {
        this.innerWakeupListener = innerWakeupListener;
    }

    @Override
    public void onSuccess(String word, WakeUpResult result) {
        callback("success", word);
    }

    @Override
    public void onStop() {
        callback("stop", "");
    }

    @Override
    public void onError(int errorCode, String errorMessge, WakeUpResult result) {
        callback("error", "errorCode=" + errorCode + ", " + errorMessge);
    }

    @Override
    public void onASrAudio(byte[] data, int offset, int length) {
    }

    private void callback(String status, String msg) {
        if (innerWakeupListener != null) {
            innerWakeupListener.callback(status, msg);
        }
    }
}
