/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * bucket, key and id of a started upload.
 */
package com.tencent.cos.xml.model.tag;

public class InitiateMultipartUpload {

    public String bucket;
    public String key;
    public String uploadId;
}
