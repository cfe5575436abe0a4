/*
 * Progress of one download: the url and local path are fixed, while total and progress, in bytes,
 * change as data arrives.
 */
package com.zentania.jzbdownloadobject.download;

/**
 * 一次下载的状态：链接、保存的文件、总大小和已下载的大小（字节）
 */
public class DownloadInfo {
    private final String url;
    private final String localPath;
    /**
     * Set from the response's content length, which is -1 when the server sends none; progress
     * then cannot become a percentage.
     */
    private long total;
    private long progress;

    public DownloadInfo(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
