/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * an error on the client side.
 */
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {

    public QCloudClientException(String message) {
        super(message);
    }
}
