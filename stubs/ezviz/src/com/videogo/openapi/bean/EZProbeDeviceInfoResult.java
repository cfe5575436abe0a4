/*
 * Stand-in for the camera-cloud SDK's EZProbeDeviceInfoResult (plain stand-in, no vendor code): a probe's
 * device info, or the error that stopped it.
 */
package com.videogo.openapi.bean;

import com.videogo.exception.BaseException;

public class EZProbeDeviceInfoResult {

    public EZProbeDeviceInfo eZProbeDeviceInfo;
    private BaseException baseException;

    public EZProbeDeviceInfoResult(EZProbeDeviceInfo info, BaseException baseException) {
        this.eZProbeDeviceInfo = info;
        this.baseException = baseException;
    }

    public BaseException getBaseException() {
        return baseException;
    }
}
