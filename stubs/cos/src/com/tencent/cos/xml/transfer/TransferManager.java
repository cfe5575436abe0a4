/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * starts uploads on a service.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {

    private final CosXmlService service;
    private final TransferConfig config;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
        this.config = config;
    }

    /** Uploads the local file srcPath as the object cosPath, continuing the started upload uploadId. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, bucket, cosPath, srcPath, uploadId, config.sliceSize);
        service.add(task);
        task.start();
        return task;
    }
}
