/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * starts an upload in parts of an object.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class InitMultipartUploadRequest extends CosXmlRequest {

    public InitMultipartUploadRequest(String bucket, String cosPath) {
        super(bucket, cosPath);
    }
}
