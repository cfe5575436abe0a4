// Stand-in for the Ezviz camera SDK (not served by a registry; it drives devices): the SDK's entry:
// one instance keeps the app key and the access token and creates players.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;

import java.util.HashMap;
import java.util.Map;

public class EZOpenSDK {
    private static EZOpenSDK instance;
    private static boolean showLog, p2p;
    private String appKey;
    private String accessToken;
    private final Map<String, Integer> videoLevels = new HashMap<>();

    private EZOpenSDK(String appKey) {
        this.appKey = appKey;
    }

    public static boolean initLib(Application application, String appKey) {
        getInstance().appKey = appKey;
        return true;
    }

    public static EZOpenSDK getInstance() {
        if (instance == null) {
            instance = new EZOpenSDK(null);
        }
        return instance;
    }

    public static void showSDKLog(boolean show) {
        showLog = show;
    }

    public static void enableP2P(boolean enable) {
        p2p = enable;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        videoLevels.put(deviceSerial + "/" + cameraNo, videoLevel);
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial + "/" + cameraNo, accessToken);
    }

    public EZPlayer createPlayerWithUrl(String url) {
        return new EZPlayer(url, accessToken);
    }
}
