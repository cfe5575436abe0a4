/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * the upload that was started.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.tag.InitiateMultipartUpload;

public class InitMultipartUploadResult extends CosXmlResult {

    public InitiateMultipartUpload initMultipartUpload;
}
