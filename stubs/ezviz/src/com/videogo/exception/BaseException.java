/*
 * Stand-in for the camera-cloud SDK's BaseException (plain stand-in, no vendor code): an SDK error
 * with its numeric code.
 */
package com.videogo.exception;

public class BaseException extends Exception {

    private final int errorCode;

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
