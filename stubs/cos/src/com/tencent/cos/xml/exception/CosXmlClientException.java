/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * a request that failed on this side (missing file, cancel, bad credentials).
 */
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudClientException;

public class CosXmlClientException extends QCloudClientException {

    public CosXmlClientException(String message) {
        super(message);
    }
}
