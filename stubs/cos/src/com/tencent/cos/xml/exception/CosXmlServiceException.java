/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * a request that the storage refused.
 */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(String message) {
        super(message);
    }
}
