/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * a request on an object of a bucket.
 */
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {

    public final String bucket;
    public final String cosPath;

    protected CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }
}
