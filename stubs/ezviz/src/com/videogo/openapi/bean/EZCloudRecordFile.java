/*
 * Stand-in for the camera-cloud SDK's EZCloudRecordFile (plain stand-in, no vendor code): a recording
 * kept in the cloud.
 */
package com.videogo.openapi.bean;

import org.json.JSONObject;

import java.util.Calendar;

public class EZCloudRecordFile {

    private final String deviceSerial;
    private final int cameraNo;
    private final String fileId;
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar stopTime = Calendar.getInstance();
    private final String coverPic;
    private final String downloadPath;
    private final String encryption;
    private final int iStorageVersion;
    private final int videoType;

    public EZCloudRecordFile(JSONObject f) {
        deviceSerial = f.optString("deviceSerial");
        cameraNo = f.optInt("cameraNo", 1);
        fileId = f.optString("fileId");
        startTime.setTimeInMillis(f.optLong("startTime"));
        stopTime.setTimeInMillis(f.optLong("stopTime"));
        coverPic = f.optString("coverPic");
        downloadPath = f.optString("downloadPath");
        encryption = f.optString("encryption");
        iStorageVersion = f.optInt("iStorageVersion", 1);
        videoType = f.optInt("videoType");
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public String getFileId() {
        return fileId;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getEncryption() {
        return encryption;
    }

    public int getiStorageVersion() {
        return iStorageVersion;
    }

    public int getVideoType() {
        return videoType;
    }
}
