package com.ixnevex.jzb.bean.request;

import java.util.List;

import lombok.Setter;

/**
 * Params of the camera-cloud requests: a PTZ move of one channel (operation, h, v, z, duration)
 * or the device list whose details and play tokens are asked for.
 */
@Setter
public class PTZParams {
    private String token;
    private String deviceId;
    private String channelId;
    private String operation;
    private Double h;
    private Double v;
    private Double z;
    private String duration;
    private List<DeviceList> deviceList;

    @Setter
    public static class DeviceList {
        private String deviceId;
        private String[] channelId;
    }
}
