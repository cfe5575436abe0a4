package com.zentania.volcengine.wakeup;

/**
 * One wake-up event: the wake word heard, or the error that stopped listening.
 */
public class WakeUpResult {

    private final String word;
    private final int errorCode;
    private final String errorDesc;

    public WakeUpResult(String word, int errorCode, String errorDesc) {
        this.word = word;
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public String getWord() {
        return word;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
