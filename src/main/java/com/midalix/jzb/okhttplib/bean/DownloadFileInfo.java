package com.midalix.jzb.okhttplib.bean;

import com.midalix.jzb.okhttplib.callback.ProgressCallback;

/**
 * One file to download: where from, which folder and name to save it under, who hears its progress.
 */
public class DownloadFileInfo {

    public final String url;
    public final String saveFileDir;
    public final String saveFileName;
    public final ProgressCallback progressCallback;

    public DownloadFileInfo(String url, String saveFileDir, String saveFileName, ProgressCallback progressCallback) {
        this.url = url;
        this.saveFileDir = saveFileDir;
        this.saveFileName = saveFileName;
        this.progressCallback = progressCallback;
    }
}
