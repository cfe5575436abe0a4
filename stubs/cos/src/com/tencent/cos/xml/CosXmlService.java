/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * the service of one region. Its
 * buckets are folders of this machine, under the app's files (files/cos/<region>/<bucket>/<key>);
 * answers come on the main thread.
 */
package com.tencent.cos.xml;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadResult;
import com.tencent.cos.xml.model.tag.InitiateMultipartUpload;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CosXmlService {

    private final Context context;
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The upload id that each started upload's request got. */
    private final Map<CosXmlRequest, String> uploadIds = new HashMap<>();
    private final List<COSXMLUploadTask> tasks = new ArrayList<>();
    private boolean released;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.context = context;
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public void initMultipartUploadAsync(final InitMultipartUploadRequest request, final CosXmlResultListener listener) {
        handler.post(() -> {
            try {
                if (released) throw new CosXmlClientException("the service is released");
                if (TextUtils.isEmpty(request.bucket) || TextUtils.isEmpty(request.cosPath)) {
                    throw new CosXmlClientException("bucket and object key must not be empty");
                }
                String secretId;
                try {
                    secretId = credentialProvider.getCredentials().getSecretId();
                } catch (QCloudClientException e) {
                    throw new CosXmlClientException(e.getMessage());
                }
                // Only an empty secret id fails here. The public service signs each request, and
                // its server rejects keys it does not know; this stub never checks the key itself.
                if (TextUtils.isEmpty(secretId)) throw new CosXmlServiceException("InvalidAccessKeyId: no secret id");
                InitiateMultipartUpload upload = new InitiateMultipartUpload();
                upload.bucket = request.bucket;
                upload.key = request.cosPath;
                // The upload id is made on the device, while the public service takes it from the
                // server's answer to the initiate request.
                upload.uploadId = UUID.randomUUID().toString().replace("-", "");
                uploadIds.put(request, upload.uploadId);
                InitMultipartUploadResult result = new InitMultipartUploadResult();
                result.initMultipartUpload = upload;
                // accessUrl here is a file: URI of the local copy, while the public SDK gives the
                // object's https address in its bucket's domain.
                result.accessUrl = accessUrl(request.bucket, request.cosPath);
                listener.onSuccess(request, result);
            } catch (CosXmlClientException e) {
                listener.onFail(request, e, null);
            } catch (CosXmlServiceException e) {
                listener.onFail(request, null, e);
            }
        });
    }

    /** Cancels the upload that the request started. */
    public void cancel(CosXmlRequest request) {
        String uploadId = uploadIds.get(request);
        for (COSXMLUploadTask task : new ArrayList<>(tasks)) {
            if (task.uploadId.equals(uploadId)) task.cancel();
        }
    }

    public void cancelAll() {
        for (COSXMLUploadTask task : new ArrayList<>(tasks)) task.cancel();
    }

    /** Later requests fail. */
    public void release() {
        released = true;
    }

    /** The stand-in's own: a started upload, cancelled with the others. */
    public void add(COSXMLUploadTask task) {
        tasks.add(task);
    }

    /** The stand-in's own: the file of an object. */
    public File objectFile(String bucket, String key) {
        return new File(context.getFilesDir(), "cos/" + config.region + "/" + bucket + "/" + key);
    }

    public String accessUrl(String bucket, String key) {
        return Uri.fromFile(objectFile(bucket, key)).toString();
    }
}
