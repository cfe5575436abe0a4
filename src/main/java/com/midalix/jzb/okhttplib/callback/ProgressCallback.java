package com.midalix.jzb.okhttplib.callback;

import com.midalix.jzb.okhttplib.HttpInfo;

/**
 * Progress and end of a download, both called on the main thread.
 */
public interface ProgressCallback {

    /** percent 0..100 of totalBytes; done on the last call. */
    void onProgressMain(int percent, long bytesWritten, long totalBytes, boolean done);

    /** filePath is the saved file, or null when the download failed. */
    void onResponseMain(String filePath, HttpInfo info);
}
