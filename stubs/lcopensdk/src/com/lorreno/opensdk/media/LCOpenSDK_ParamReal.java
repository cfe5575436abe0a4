// Stand-in for the camera-cloud SDK (not served by a registry; it drives devices): what a real-time play
// asks for: the device's channel, its tokens and the stream's kind.
package com.lorreno.opensdk.media;

public class LCOpenSDK_ParamReal {
    public final String accessToken, deviceId, psk, playToken, imageSize;
    public final int channel, bateMode, isOpt;
    public final boolean isTls, isOpenAudio, isAssistFrame;

    public LCOpenSDK_ParamReal(String accessToken, String deviceId, int channel, String psk, String playToken,
                               int bateMode, boolean isTls, boolean isOpenAudio, int isOpt, String imageSize,
                               boolean isAssistFrame) {
        this.accessToken = accessToken;
        this.deviceId = deviceId;
        this.channel = channel;
        this.psk = psk;
        this.playToken = playToken;
        this.bateMode = bateMode;
        this.isTls = isTls;
        this.isOpenAudio = isOpenAudio;
        this.isOpt = isOpt;
        this.imageSize = imageSize;
        this.isAssistFrame = isAssistFrame;
    }
}
