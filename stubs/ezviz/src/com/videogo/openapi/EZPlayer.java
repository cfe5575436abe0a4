/*
 * Stand-in for the camera-cloud SDK's EZPlayer (plain stand-in, no vendor code; the real player pulls
 * a camera's stream from the vendor's cloud). It plays no video: it keeps the player's state and tells
 * the outcome of live and recorded play through the handler's messages 134 (picture size "w:h"),
 * 102 (playing) and 103 (failed, with an ErrorInfo); live play's outcome comes after startRealPlay returns,
 * as the SDK's own thread answers, to the handler set by then.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class EZPlayer {

    static final int PLAY_SUCCESS = 102, PLAY_FAIL = 103, PICTURE_SIZE = 134;
    static final int ERROR_OFFLINE = 20007, ERROR_VERIFY_CODE = 20008;
    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private SurfaceHolder holder;
    private Handler handler;
    private String verifyCode;
    private boolean live, sound, talking, talkPressed, paused;
    /** The record file being played back, or null. */
    private Object playback;
    private long playbackStart, playbackStop;
    private File record;
    private final Handler sdkThread = new Handler(Looper.getMainLooper());
    private final Runnable realPlay = () -> live = connect();

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        this.holder = holder;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void send(int what, Object obj) {
        if (handler != null) handler.obtainMessage(what, obj).sendToTarget();
    }

    /** Connects to the device: false when it is not of the account, offline or locked by another code. */
    private boolean connect() {
        JSONObject d = sdk.device(deviceSerial);
        ErrorInfo error = null;
        if (d == null) error = new ErrorInfo(EZOpenSDK.ERROR_NO_DEVICE, "device not found");
        else if (d.optInt("status", 1) != 1) error = new ErrorInfo(ERROR_OFFLINE, "device offline");
        else if (d.has("verifyCode") && !d.optString("verifyCode").equals(verifyCode)) error = new ErrorInfo(ERROR_VERIFY_CODE, "wrong verify code");
        if (error != null) {
            send(PLAY_FAIL, error);
            return false;
        }
        send(PICTURE_SIZE, d.optString("resolution", "1920:1080"));
        send(PLAY_SUCCESS, null);
        return true;
    }

    /** True once the request is made; the outcome comes through the handler. */
    public boolean startRealPlay() {
        if (holder == null) return false;
        stopPlayback();
        sdkThread.removeCallbacks(realPlay);
        sdkThread.post(realPlay);
        return true;
    }

    public boolean stopRealPlay() {
        sdkThread.removeCallbacks(realPlay);
        live = false;
        talking = false;
        return true;
    }

    public boolean openSound() {
        if (!live && playback == null) return false;
        sound = true;
        return true;
    }

    public boolean closeSound() {
        sound = false;
        return true;
    }

    public boolean startPlayback(EZCloudRecordFile file) {
        return playback(file, file.getStartTime(), file.getStopTime());
    }

    public boolean startPlayback(EZDeviceRecordFile file) {
        return playback(file, file.getStartTime(), file.getStopTime());
    }

    private boolean playback(Object file, Calendar start, Calendar stop) {
        if (holder == null) return false;
        stopRealPlay();
        if (!connect()) return false;
        playback = file;
        paused = false;
        playbackStart = start.getTimeInMillis();
        playbackStop = stop.getTimeInMillis();
        return true;
    }

    public boolean pausePlayback() {
        if (playback == null || paused) return false;
        paused = true;
        return true;
    }

    public boolean resumePlayback() {
        if (playback == null || !paused) return false;
        paused = false;
        return true;
    }

    /** False outside the file being played back. */
    public boolean seekPlayback(Calendar time) {
        return playback != null && time.getTimeInMillis() >= playbackStart && time.getTimeInMillis() <= playbackStop;
    }

    public boolean stopPlayback() {
        boolean was = playback != null;
        playback = null;
        return was;
    }

    /** Starts writing the shown stream to path; false when nothing plays or the file cannot be made. */
    public boolean startLocalRecordWithFile(String path) {
        if (!live && playback == null) return false;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            if (!file.exists() && !file.createNewFile()) return false;
            record = file;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean stopLocalRecord() {
        boolean was = record != null;
        record = null;
        return was;
    }

    /** The shown picture (this stand-in's frames are plain grey), or null when nothing plays. */
    public Bitmap capturePicture() {
        if (!live && playback == null) return null;
        String[] wh = sdk.device(deviceSerial).optString("resolution", "1920:1080").split(":");
        Bitmap bitmap = Bitmap.createBitmap(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        return bitmap;
    }

    public boolean startVoiceTalk() {
        talking = live;
        return talking;
    }

    public boolean stopVoiceTalk() {
        boolean was = talking;
        talking = false;
        return was;
    }

    /** While pressed the phone talks, else it listens. */
    public void setVoiceTalkStatus(boolean pressed) {
        talkPressed = pressed;
    }

    public void release() {
        stopRealPlay();
        stopPlayback();
        handler = null;
    }
}
