/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * one upload. It copies the
 * local file into the bucket folder one part at a time, a part every PART_MILLIS (the time a part
 * takes on the link), reporting progress and state, and can be cancelled between parts.
 */
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class COSXMLUploadTask {

    static final long PART_MILLIS = 100;

    public final String uploadId;
    private final CosXmlService service;
    private final String bucket;
    private final String key;
    private final String srcPath;
    private final long sliceSize;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;
    private TransferState state = TransferState.WAITING;
    private RandomAccessFile in;
    private OutputStream out;
    private File partFile;
    private long sent;

    public static class COSXMLUploadTaskResult extends CosXmlResult {
        public String key;
        public String uploadId;
    }

    COSXMLUploadTask(CosXmlService service, String bucket, String key, String srcPath, String uploadId, long sliceSize) {
        this.service = service;
        this.bucket = bucket;
        this.key = key;
        this.srcPath = srcPath;
        this.uploadId = uploadId;
        this.sliceSize = sliceSize;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    /** Begins once the caller has set its listeners. */
    void start() {
        handler.post(() -> {
            if (state != TransferState.WAITING) return;
            File src = new File(srcPath);
            if (!src.isFile()) {
                fail("the file to upload does not exist: " + srcPath);
                return;
            }
            File target = service.objectFile(bucket, key);
            // Every run writes this part file from byte 0, and parts already sent under uploadId
            // are not picked up, whereas the SDK resumes the multipart upload with that id.
            partFile = new File(target.getPath() + "." + uploadId + ".part");
            try {
                target.getParentFile().mkdirs();
                in = new RandomAccessFile(src, "r");
                out = new FileOutputStream(partFile);
            } catch (IOException e) {
                fail(e.getMessage());
                return;
            }
            setState(TransferState.IN_PROGRESS);
            handler.postDelayed(this::sendPart, PART_MILLIS);
        });
    }

    private void sendPart() {
        if (state != TransferState.IN_PROGRESS) return;
        long total;
        try {
            total = in.length();
            byte[] part = new byte[(int) Math.min(sliceSize, total - sent)];
            in.readFully(part);
            out.write(part);
            sent += part.length;
        } catch (IOException e) {
            fail(e.getMessage());
            return;
        }
        progressListener.onProgress(sent, total);
        if (sent < total) {
            handler.postDelayed(this::sendPart, PART_MILLIS);
            return;
        }
        close();
        if (!partFile.renameTo(service.objectFile(bucket, key))) {
            fail("could not store the object " + key);
            return;
        }
        setState(TransferState.COMPLETED);
        COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
        result.key = key;
        result.uploadId = uploadId;
        result.accessUrl = service.accessUrl(bucket, key);
        // The request argument is null here, where the SDK passes a request for the task.
        resultListener.onSuccess(null, result);
    }

    /** Stops a waiting or running upload; its listener hears that it was cancelled. */
    public void cancel() {
        if (state != TransferState.WAITING && state != TransferState.IN_PROGRESS) return;
        end(TransferState.CANCELED, "canceled");
    }

    private void fail(String message) {
        end(TransferState.FAILED, message);
    }

    private void end(TransferState endState, String message) {
        close();
        if (partFile != null) partFile.delete();
        setState(endState);
        // Every failure, cancelling included, arrives as a client exception with a null request
        // and no service exception, while the SDK also reports refusals from the storage as
        // service exceptions.
        resultListener.onFail(null, new CosXmlClientException(message), null);
    }

    private void close() {
        try {
            if (in != null) in.close();
            if (out != null) out.close();
        } catch (IOException ignored) {
            // nothing left to send
        }
    }

    private void setState(TransferState newState) {
        state = newState;
        stateListener.onStateChanged(newState);
    }
}
