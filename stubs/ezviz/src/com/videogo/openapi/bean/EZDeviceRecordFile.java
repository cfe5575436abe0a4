/*
 * Stand-in for the camera-cloud SDK's EZDeviceRecordFile (plain stand-in, no vendor code): a recording
 * on a device's SD card.
 */
package com.videogo.openapi.bean;

import org.json.JSONObject;

import java.util.Calendar;

public class EZDeviceRecordFile {

    private final Calendar startTime = Calendar.getInstance();
    private final Calendar stopTime = Calendar.getInstance();

    public EZDeviceRecordFile(JSONObject f) {
        startTime.setTimeInMillis(f.optLong("startTime"));
        stopTime.setTimeInMillis(f.optLong("stopTime"));
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }
}
