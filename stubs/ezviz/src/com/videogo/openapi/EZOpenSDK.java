/*
 * Stand-in for the camera-cloud SDK's EZOpenSDK (plain stand-in, no vendor code; the real SDK drives
 * cameras over the vendor's cloud). It keeps the app key and access token, and holds the devices and
 * record files of a JSON file that the run gives with -Dezviz.data=/abs/file.json:
 *   {"devices": [{"deviceSerial", "deviceName", "status" (1 online, 2 offline), "cameraNum",
 *                 "verifyCode", "resolution" ("w:h"), "supportAP", "supportWifi", "supportSoundWave"}],
 *    "cloudFiles": [{"deviceSerial", "cameraNo", "fileId", "startTime", "stopTime" (ms), "coverPic", ...}],
 *    "deviceFiles": [{"deviceSerial", "cameraNo", "startTime", "stopTime"}]}
 * The login page logs in at once and sends the SDK's login-success broadcast.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EZOpenSDK {

    /** Error codes of this stand-in. */
    static final int ERROR_NO_TOKEN = 10002, ERROR_NO_DEVICE = 20002;
    private static EZOpenSDK instance;
    private static boolean log;
    private final Application app;
    private final String appKey;
    private String accessToken;
    private JSONObject data = new JSONObject();
    /** Video level of each "serial/cameraNo". */
    final Map<String, Integer> videoLevels = new HashMap<>();

    private EZOpenSDK(Application app, String appKey) {
        this.app = app;
        this.appKey = appKey;
        String file = System.getProperty("ezviz.data");
        try {
            if (file != null) data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e("EZOpenSDK", "cannot read " + file, e);
        }
    }

    public static void showSDKLog(boolean show) {
        log = show;
    }

    public static void enableP2P(boolean enable) {
        if (log) Log.d("EZOpenSDK", "P2P " + enable);
    }

    /** False without an app key. */
    public static boolean initLib(Application app, String appKey) {
        if (appKey == null || appKey.isEmpty()) return false;
        instance = new EZOpenSDK(app, appKey);
        return true;
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Logs in at once with a token of its own and tells the app, as the SDK's page does on success. */
    public void openLoginPage() {
        accessToken = appKey + "-login";
        app.sendBroadcast(new Intent("com.videogo.action.OAUTH_SUCCESS_ACTION"));
    }

    public void logout() {
        accessToken = null;
    }

    private void checkToken() throws BaseException {
        if (accessToken == null || accessToken.isEmpty()) throw new BaseException("no accessToken", ERROR_NO_TOKEN);
    }

    private List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = data.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.optJSONObject(i));
        return out;
    }

    JSONObject device(String serial) {
        for (JSONObject d : list("devices")) if (d.optString("deviceSerial").equals(serial)) return d;
        return null;
    }

    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        checkToken();
        List<JSONObject> all = list("devices");
        List<EZDeviceInfo> page = new ArrayList<>();
        for (int i = pageIndex * pageSize; i < Math.min(all.size(), (pageIndex + 1) * pageSize); i++) {
            page.add(new EZDeviceInfo(all.get(i)));
        }
        return page;
    }

    /** A device of the account tells its setup abilities; another serial is not found. */
    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) throws BaseException {
        checkToken();
        JSONObject d = device(deviceSerial);
        if (d == null) return new EZProbeDeviceInfoResult(null, new BaseException("device not found", ERROR_NO_DEVICE));
        return new EZProbeDeviceInfoResult(new EZProbeDeviceInfo(d.optInt("supportAP", 1),
                d.optInt("supportWifi", 1), d.optInt("supportSoundWave")), null);
    }

    /** Files of that device and camera that overlap [begin, end]. */
    private List<JSONObject> records(String key, String deviceSerial, int cameraNo, Calendar begin, Calendar end) throws BaseException {
        checkToken();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : list(key)) {
            if (f.optString("deviceSerial").equals(deviceSerial) && f.optInt("cameraNo", 1) == cameraNo
                    && f.optLong("stopTime") >= begin.getTimeInMillis() && f.optLong("startTime") <= end.getTimeInMillis()) {
                out.add(f);
            }
        }
        return out;
    }

    public List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int cameraNo, Calendar begin, Calendar end) throws BaseException {
        List<EZCloudRecordFile> out = new ArrayList<>();
        for (JSONObject f : records("cloudFiles", deviceSerial, cameraNo, begin, end)) out.add(new EZCloudRecordFile(f));
        return out;
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar begin, Calendar end) throws BaseException {
        List<EZDeviceRecordFile> out = new ArrayList<>();
        for (JSONObject f : records("deviceFiles", deviceSerial, cameraNo, begin, end)) out.add(new EZDeviceRecordFile(f));
        return out;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    /** url: ezopen://open.ys7.com/<deviceSerial>/<cameraNo>.live (or .rec, with an optional verify code "key@"). */
    public EZPlayer createPlayerWithUrl(String url) {
        String[] parts = url.replaceFirst("^ezopen://([^@/]*@)?[^/]*/", "").split("[/.]");
        return new EZPlayer(this, parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
    }

    /** Levels 0 (fluent) to 3 (super clear), for a device of the account. */
    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        checkToken();
        if (device(deviceSerial) == null || videoLevel < 0 || videoLevel > 3) return false;
        videoLevels.put(deviceSerial + "/" + cameraNo, videoLevel);
        return true;
    }
}
