/*
 * Stand-in for the camera-cloud SDK's EZDeviceInfo (plain stand-in, no vendor code): one device of the
 * account, as the run's data file gives it.
 */
package com.videogo.openapi.bean;

import org.json.JSONObject;

public class EZDeviceInfo {

    public String deviceSerial;
    public String deviceName;
    /** 1 online, 2 offline. */
    public int status;
    public int cameraNum;
    public int isEncrypt;

    public EZDeviceInfo(JSONObject d) {
        deviceSerial = d.optString("deviceSerial");
        deviceName = d.optString("deviceName");
        status = d.optInt("status", 1);
        cameraNum = d.optInt("cameraNum", 1);
        isEncrypt = d.has("verifyCode") ? 1 : 0;
    }
}
