// Stand-in for the camera-cloud SDK (not served by a registry; it drives devices): the error of an
// open API call, with its code and description.
package com.lorreno.common.net;

public class BusinessException extends Exception {
    public int errorCode = 1;
    public String errorDescription;

    public BusinessException(String message) {
        super(message);
        errorDescription = message;
    }

    public BusinessException(Throwable cause) {
        super(cause);
        errorDescription = String.valueOf(cause.getMessage());
    }
}
