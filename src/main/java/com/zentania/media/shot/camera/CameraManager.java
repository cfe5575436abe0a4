/*
 * Wraps the legacy android.hardware.Camera in one shared object that holds the open camera, the
 * recorder, and the chosen facing and flash. openCamera, which every reopen goes through, closes
 * whatever is open, opens the camera of the chosen facing, has CameraHelper set the parameters,
 * reapplies the flash and starts the preview when a texture is given. Recording unlocks the camera
 * for a MediaRecorder and stopRecord locks it back; closeCamera stops any recording before it
 * releases the camera. Focus, metering and zoom act on the open camera and do nothing when none is
 * open.
 */
package com.zentania.media.shot.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;

import com.zentania.media.shot.CameraHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The one camera of the app: opens it on a preview texture, switches facing and flash, focuses,
 * zooms, takes photos and records clips. Flash codes: 0 auto, 1 on, 2 off.
 */
public class CameraManager {
    private static CameraManager instance;
    private final Context context;
    private final CameraHelper cameraHelper = new CameraHelper();
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private boolean cameraError;
    /**
     * Starts at 2, flash off.
     */
    private int cameraFlash = 2;
    public boolean isCameraFacingBack = true;
    /** 0 photo, 1 video. */
    public int cameraType;

    private CameraManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /** One per application. */
    public static synchronized CameraManager getInstance(Context context) {
        // A new instance replaces the old one when the application context differs, and the old
        // one's state is dropped.
        if (instance == null || instance.context != context.getApplicationContext()) instance = new CameraManager(context);
        return instance;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    /** Camera.CameraInfo.CAMERA_FACING_BACK or _FRONT. */
    public int getCameraFacing() {
        return isCameraFacingBack ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public boolean isCameraFrontFacing() {
        return !isCameraFacingBack;
    }

    public void setCameraFacingBack(boolean back) {
        isCameraFacingBack = back;
    }

    public boolean isSupportFlashCamera() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public boolean isSupportFrontCamera() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    public int getPreviewWidth() {
        return cameraHelper.getPreviewWidth();
    }

    public int getPreviewHeight() {
        return cameraHelper.getPreviewHeight();
    }

    public boolean isCameraError() {
        return cameraError;
    }

    public boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the camera of the current facing; the preview starts once a texture is given. Sizes are
     * chosen for the texture, or for the screen while the texture has no size yet.
     */
    public void openCamera(SurfaceTexture surface, int width, int height) {
        // Closing first also ends any recording and frees a camera opened earlier, so a reopen, as
        // in changeCameraFacing, starts with no camera or recorder held.
        closeCamera();
        // A texture that has not been laid out yet reports 0 × 0.
        if (width <= 0 || height <= 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
            height = context.getResources().getDisplayMetrics().heightPixels;
        }
        try {
            int id = cameraId(getCameraFacing());
            camera = Camera.open(id);
            cameraHelper.initCameraParameters1(camera, id, width, height, cameraType, null);
            applyFlash();
            // Turns the preview 90 degrees for a portrait screen. The orientation hint in
            // startRecord and the point mapping in handleFocusMetering both assume this rotation.
            camera.setDisplayOrientation(90);
            if (surface != null) {
                camera.setPreviewTexture(surface);
                camera.startPreview();
            }
            cameraError = false;
        } catch (RuntimeException | IOException e) {
            // The camera is released and the failure is rethrown as a RuntimeException, which
            // callers must catch; cameraError stays true until an open succeeds.
            cameraError = true;
            closeCamera();
            throw new RuntimeException(e);
        }
    }

    /** Hands the preview over to a texture that became available after openCamera. */
    public void startPreview(SurfaceTexture surface) {
        if (camera == null) return;
        try {
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (IOException e) {
            // A failure here only sets the flag; nothing is thrown.
            cameraError = true;
        }
    }

    private static int cameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first camera with the wanted facing; if none has it, the facing constant
        // itself (0 back, 1 front) is used as the id.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return i;
        }
        return facing;
    }

    public void restartPreview() {
        if (camera != null) camera.startPreview();
    }

    public void closeCamera() {
        // The recorder holds the unlocked camera, so it is stopped, and the camera locked again,
        // before the camera is released.
        stopRecord();
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void takePhoto(Camera.PictureCallback callback) {
        // The picture comes only through the JPEG callback; the shutter and raw callbacks are
        // null.
        if (camera != null) camera.takePicture(null, null, callback);
    }

    /**
     * Records the open camera and the microphone into path (MPEG-4: H.264 at the preview's size and
     * 5 Mbit/s, AAC); false when the recorder can't start.
     */
    public boolean startRecord(String path) {
        // The call is refused without an open camera or while a recording is running, so there is
        // never more than one recorder.
        if (camera == null || mediaRecorder != null) return false;
        try {
            // MediaRecorder can use the camera only once it is unlocked; stopRecord locks it
            // again.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            // MediaRecorder needs this order: sources, then output format, then encoders, size and
            // bit rate, then the output file, prepare and start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The size is set only when CameraHelper has reported a preview size; otherwise the
            // recorder's default is used.
            if (getPreviewWidth() > 0) mediaRecorder.setVideoSize(getPreviewWidth(), getPreviewHeight());
            mediaRecorder.setVideoEncodingBitRate(5 * 1000 * 1000);
            // Matches the 90 degree display rotation: 90 for the back camera and 270 for the front
            // one.
            mediaRecorder.setOrientationHint(isCameraFacingBack ? 90 : 270);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
            return true;
        } catch (IOException | RuntimeException e) {
            // Any failure cleans up through stopRecord, which releases a half-built recorder and
            // locks the camera again.
            stopRecord();
            return false;
        }
    }

    public boolean isRecording() {
        return mediaRecorder != null;
    }

    /** Ends the recording and gives the camera back to the preview; false when the clip holds nothing. */
    public boolean stopRecord() {
        if (mediaRecorder == null) return false;
        boolean saved = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, as
            // when it is stopped right after start; such a clip counts as not saved.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            saved = false;
        }
        // Release and relock happen whether or not stop succeeded, so mediaRecorder is always null
        // afterwards and the camera is locked again.
        mediaRecorder.release();
        mediaRecorder = null;
        if (camera != null) camera.lock();
        return saved;
    }

    public int getCameraFlash() {
        return cameraFlash;
    }

    public int getCurFlashMode() {
        return cameraFlash;
    }

    /** Sets the flash code; -1 goes on to the next one (auto, on, off). */
    public void setCameraFlash(int flash) {
        // A negative value moves through 0, 1, 2 and wraps around: from 2 (off), (2 + 1) % 3 gives
        // 0 (auto). Other values are stored as given.
        cameraFlash = flash < 0 ? (cameraFlash + 1) % 3 : flash;
        applyFlash();
    }

    public void changeCameraFlash(SurfaceTexture surface, int width, int height) {
        // The surface and size are not used; only the flash code moves on.
        setCameraFlash(-1);
    }

    private void applyFlash() {
        // Only the back camera gets the flash mode. The code is still stored and is applied the
        // next time the back camera opens.
        if (camera == null || !isCameraFacingBack) return;
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = cameraFlash == 0 ? Camera.Parameters.FLASH_MODE_AUTO
                : cameraFlash == 1 ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        // A null list of supported modes is taken to allow any mode; an unsupported mode leaves
        // the camera's setting as it was.
        if (modes == null || modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void changeCameraFacing(SurfaceTexture surface, int width, int height) {
        isCameraFacingBack = !isCameraFacingBack;
        openCamera(surface, width, height);
    }

    public void setFocusMode(String mode) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes == null || modes.contains(mode)) {
            parameters.setFocusMode(mode);
            camera.setParameters(parameters);
        }
    }

    /** Focuses and meters on the point, given in preview pixels of a view of that size. */
    public void handleFocusMetering(float x, float y) {
        // Uses the screen's width and height as the view size, which fits a full-screen preview.
        handleFocusMetering(x, y, context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }

    public void handleFocusMetering(float x, float y, int viewWidth, int viewHeight) {
        if (camera == null) return;
        // camera areas run from -1000 to 1000 on both axes
        int vx = (int) (x / viewWidth * 2000 - 1000);
        int vy = (int) (y / viewHeight * 2000 - 1000);
        // undo the 90 degree display rotation, and the mirroring of the front camera
        int cx = isCameraFacingBack ? vy : -vy;
        int cy = -vx;
        // Example: on a 1080 × 1920 view, a tap at (540, 480) gives vx 0 and vy −500. The back
        // camera maps this to cx −500 and cy 0, so the area is (−600, −100, −400, 100), a 200-unit
        // square clamped to the legal range.
        Rect rect = new Rect(clamp(cx - 100), clamp(cy - 100), clamp(cx + 100), clamp(cy + 100));
        Camera.Parameters parameters = camera.getParameters();
        // A single area with the highest weight, 1000, serves for focus and for metering wherever
        // the camera supports them.
        List<Camera.Area> areas = Collections.singletonList(new Camera.Area(rect, 1000));
        if (parameters.getMaxNumFocusAreas() > 0) parameters.setFocusAreas(areas);
        if (parameters.getMaxNumMeteringAreas() > 0) parameters.setMeteringAreas(areas);
        // Any focus run in progress is cancelled so the new areas take effect in the next
        // autoFocus, whose result is ignored.
        camera.cancelAutoFocus();
        camera.setParameters(parameters);
        camera.autoFocus((success, c) -> {
        });
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    public void handleZoom(boolean zoomIn) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) return;
        // Zoom moves one step at a time; a step below 0 or above getMaxZoom is dropped.
        int zoom = parameters.getZoom() + (zoomIn ? 1 : -1);
        if (zoom >= 0 && zoom <= parameters.getMaxZoom()) {
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
        }
    }
}
