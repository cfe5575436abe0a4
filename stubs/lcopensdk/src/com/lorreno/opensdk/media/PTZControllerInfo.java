// Stand-in for the camera-cloud SDK (not served by a registry; it drives devices): the device a play
// window's PTZ gestures move.
package com.lorreno.opensdk.media;

public class PTZControllerInfo {
    public final Data data = new Data();

    public static class Data {
        public String token;
        public String deviceId;
        public String channelId;
        public long duration;
    }
}
