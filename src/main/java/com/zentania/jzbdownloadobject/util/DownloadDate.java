/*
 * One saved download record pairing a local path with its network path; DownloadListDataSave
 * stores lists of these as JSON through Gson.
 */
package com.zentania.jzbdownloadobject.util;

/**
 * 保存的一条下载记录：本地路径和网络路径
 */
public class DownloadDate {
    private String localPath;
    private String netPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }
}
