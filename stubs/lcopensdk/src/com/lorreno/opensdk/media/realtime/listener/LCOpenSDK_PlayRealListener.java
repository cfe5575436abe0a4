// Stand-in for the camera-cloud SDK (not served by a registry; it drives devices): the answers of a real-time
// play window, each doing nothing until overridden.
package com.lorreno.opensdk.media.realtime.listener;

import com.lorreno.opensdk.base.BasePlayCallback;

public class LCOpenSDK_PlayRealListener implements BasePlayCallback {
    public void onPlayBegin(int winId, String context) {
    }

    public void onPlayFail(int winId, String errorCode, int type) {
    }

    public void onReceiveData(int winId, String context, int len) {
    }

    public void onStreamCallback(int winId, String context, byte[] data, int len) {
    }

    public void onStreamLogInfo(int winId, String context, String log) {
    }

    public void onProgressStatus(int winId, String context, String status) {
    }

    public void onResolutionChanged(int winId, int width, int height) {
    }

    public void onPlayLoading(int winId) {
    }

    public void onRecordStop(int winId, String context, int errorCode) {
    }

    public void onConnectInfoConfig(int winId, String context, String a, String b, int c, int d) {
    }

    public void onIVSInfo(int winId, int info) {
    }
}
