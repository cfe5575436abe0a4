/*
 * Stand-in for the camera-cloud SDK's EZProbeDeviceInfo (plain stand-in, no vendor code): which ways
 * of network setup a probed device supports (1 yes, 0 no).
 */
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {

    final int supportAP, supportWifi, supportSoundWave;

    public EZProbeDeviceInfo(int supportAP, int supportWifi, int supportSoundWave) {
        this.supportAP = supportAP;
        this.supportWifi = supportWifi;
        this.supportSoundWave = supportSoundWave;
    }

    public int getSupportAP() {
        return supportAP;
    }

    public int getSupportWifi() {
        return supportWifi;
    }

    public int getSupportSoundWave() {
        return supportSoundWave;
    }
}
