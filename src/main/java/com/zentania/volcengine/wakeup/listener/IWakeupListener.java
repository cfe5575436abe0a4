/*
 * Callback contract for a wake-word session: success with the matched word, stop, an error with a
 * code and message, and audio delivered as a byte array range.
 */
package com.zentania.volcengine.wakeup.listener;

import com.zentania.volcengine.wakeup.WakeUpResult;

public interface IWakeupListener {
    void onSuccess(String word, WakeUpResult result);

    void onStop();

    void onError(int errorCode, String errorMessge, WakeUpResult result);

    void onASrAudio(byte[] data, int offset, int length);
}
