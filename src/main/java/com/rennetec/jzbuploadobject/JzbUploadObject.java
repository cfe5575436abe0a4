/*
 * Exposes Tencent COS multipart upload to a script page through a UZModule. An init call sets the
 * shared cosXmlService and a TransferManager over it, using permanent keys through
 * CosServiceFactory or temporary keys through CosServiceTemporaryFactory. uploadObject must come
 * after an init, since it uses both fields. An upload first starts a multipart upload
 * asynchronously, and on success hands the returned uploadId to a TransferManager task. Progress,
 * success and failure all go through uploadCallback, which answers the same module context with
 * JSON whose uploadType is 1, 0 or -1; the latest init request and task are kept so cancel can
 * stop them.
 */
package com.rennetec.jzbuploadobject;

import android.util.Log;

import java.io.File;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.InitMultipartUploadRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class JzbUploadObject extends UZModule {
    private static String TAG = "JzbUploadObject";

    /**
     * Replaced by each init and shared by all later calls on this module; because
     * CosServiceTemporaryFactory caches per region, another module instance may hold the same
     * object.
     */
    private CosXmlService cosXmlService;
    private TransferManager transferManager;

    /**
     * Target size from the most recent progress event. It is 0 until one arrives.
     */
    private long mTotalSize;
    /**
     * Request of the last successful multipart init, set inside its callback; cancel passes it
     * back to the service.
     */
    private CosXmlRequest mCosXmlRequest;
    /**
     * Task from the most recent upload; a new upload replaces it, so cancel reaches only the
     * latest one.
     */
    private COSXMLUploadTask mUploadTask;

    public JzbUploadObject(UZWebView webView) {
        super(webView);
    }

    /**
     * Each jsmethod_ method is an entry point the script page calls with its module context, and
     * only delegates.
     */
    public void jsmethod_initCos(UZModuleContext moduleContext) {
        initCos(moduleContext);
    }

    public void jsmethod_initCosTemporary(UZModuleContext moduleContext) {
        initCosTemporary(moduleContext);
    }

    public void jsmethod_uploadObject(UZModuleContext moduleContext) {
        uploadObject(moduleContext);
    }

    /**
     * Stops only the most recent init request and upload task; earlier uploads started on this
     * module are not touched here.
     */
    public void jsmethod_cancel(UZModuleContext moduleContext){
        if (mCosXmlRequest!=null){
            cosXmlService.cancel(mCosXmlRequest);
        }
        if (mUploadTask != null){
            mUploadTask.cancel();
        }
    }

    public void jsmethod_cancelAll(UZModuleContext moduleContext){
        if (cosXmlService != null){
            // Cancels every request on the service, then releases it and drops it from the
            // factories' caches, so the next init builds a new one. Until then the field keeps
            // pointing at the released service.
            cosXmlService.cancelAll();
            cosXmlService.release();
            CosServiceFactory.remove(cosXmlService);
            CosServiceTemporaryFactory.remove(cosXmlService);
        }
    }



    /**
     * 设置 CosClient
     */
    private void initCos(final UZModuleContext moduleContext) {
        moduleContext.optString("appId");
        String secretId = moduleContext.optString("secretId");
        String secretKey = moduleContext.optString("secretKey");
        String regionName = moduleContext.optString("regionName");

        cosXmlService = CosServiceFactory.getCosXmlService(context(), secretId, secretKey,
                false,regionName);

        // A new TransferManager is built on every init, even when the factory hands back a service
        // it already had.
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        transferManager = new TransferManager(cosXmlService, transferConfig);
    }

    /**
     * 设置 CosClient（临时密钥）
     */
    private void initCosTemporary(final UZModuleContext moduleContext) {
        moduleContext.optString("appId");
        String secretId = moduleContext.optString("secretId");
        String secretKey = moduleContext.optString("secretKey");
        String sessionToken = moduleContext.optString("sessionToken");
        long startTime = moduleContext.optLong("startTime");
        long expiredTime = moduleContext.optLong("expiredTime");
        String regionName = moduleContext.optString("regionName");

        // reCreate is false, so if this region was already built, the cached service and its
        // original keys are reused and the keys read above are ignored.
        cosXmlService = CosServiceTemporaryFactory.getCosXmlService(context(), secretId, secretKey, sessionToken, startTime, expiredTime,
                false,regionName);

        TransferConfig transferConfig = new TransferConfig.Builder().build();
        transferManager = new TransferManager(cosXmlService, transferConfig);
    }

    /**
     * 上传文件
     */
    private void uploadObject(final UZModuleContext moduleContext) {


        final String object = moduleContext.optString("object");
        final String bucket = moduleContext.optString("bucket");
        final String path = moduleContext.optString("path");
        final String intentData = moduleContext.optString("intentData");


        //初始化分块上传
        InitMultipartUploadRequest initMultipartUploadRequest = new InitMultipartUploadRequest(bucket,
                object);
        // The listener runs asynchronously, so uploadObject returns before any result; the page
        // hears back only through uploadCallback.
        cosXmlService.initMultipartUploadAsync(initMultipartUploadRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                mCosXmlRequest = request;
                // The uploadId links the transfer task started next to this multipart upload.
                String uploadId = ((InitMultipartUploadResult) result).initMultipartUpload.uploadId;
                Log.i("uploadObject", "onSuccess:"+ uploadId);
                upload(moduleContext,bucket, object, path, uploadId, intentData);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                Log.i("uploadObject", "onFail:");
                // msg stays empty when both exceptions are null; a client exception takes
                // precedence over a service exception.
                String msg = "";
                if (clientException != null) {
                    clientException.printStackTrace();
                    msg = "CosXmlClientException: " + clientException.getMessage();
                } else if (serviceException != null) {
                    serviceException.printStackTrace();
                    msg = "CosXmlServiceException: " + serviceException.getMessage();
                }
                // An init failure is reported as uploadType -1 with zero sizes, the same shape as
                // a failed transfer, but with the exception text in extraInfo.
                uploadCallback(moduleContext, -1, 0, 0, bucket, object, path, intentData, msg);
            }
        });
    }

    private void upload(final UZModuleContext moduleContext,final String bucket, final String object, final String path, final String uploadId, final String intentData) {
        // 上传对象
        COSXMLUploadTask cosxmlUploadTask = this.transferManager.upload(bucket, object, path, uploadId);
        mUploadTask = cosxmlUploadTask;

        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // Example: complete 512 and target 2048 send uploadType 1 with totalSize 2048 and
                // currentSize 512, and the callback stays registered for later events.
                mTotalSize = target;
                uploadCallback(moduleContext, 1, mTotalSize, complete, bucket, object, path, intentData, "");
            }
        });
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLUploadTask.COSXMLUploadTaskResult cOSXMLUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                // Sizes on success come from the local file rather than the SDK: a 2048-byte file
                // reports totalSize and currentSize both 2048, and a missing file gives 0.
                long fileSize = new File(path).length();
                uploadCallback(moduleContext, 0, fileSize, fileSize, bucket, object, path, intentData, "");
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // Unlike the init failure, extraInfo is empty here, so the exception text only
                // reaches the printed stack trace.
                uploadCallback(moduleContext, -1, 0, 0, bucket, object, path, intentData, "");
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
            }
        });
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                // State changes are only logged, never forwarded to the page.
                Log.i(TAG,"state:" + state.toString());
            }
        });
    }


    private void uploadCallback(UZModuleContext moduleContext, int uploadType, long totalSize, long currentSize, String bucket, String object, String path, String intentData, String extraInfo) {
        // Without a context there is nobody to answer, so the event is dropped.
        if (moduleContext == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("totalSize", totalSize);
            json.put("currentSize", currentSize);
            json.put("uploadType", uploadType);
            // object, bucket and path are sent only on success (uploadType 0); progress and
            // failure events carry sizes and intentData only.
            if (uploadType == 0) {
                json.put("object", object);
                json.put("bucket", bucket);
                json.put("path", path);
            }
            // intentData is echoed back unchanged on every event, letting the page tell its
            // uploads apart.
            json.put("intentData", intentData);
            if (extraInfo != null) {
                json.put("extraInfo", extraInfo);
            }
            // 进度回调（uploadType == 1）保留回调，成功或失败后删除
            moduleContext.success(new JSONObject(json.toString()), uploadType != 1);
        } catch (Exception e) {
            // Any exception while building or sending the JSON is only printed and is not reported
            // to the page.
            e.printStackTrace();
        }
    }
}
