/*
 * Shows a live camera preview inside the current window and drives it from script. Opening builds
 * a black RelativeLayout that holds a TextureView for the picture and a CameraView above it for
 * touch focus and zoom, then hands the texture to the CameraManager. The fields container,
 * textureView, focusView and cameraManager are shared by every call. isOpen needs a container and
 * an open camera, so takePhoto and setFocusRegion work only between openCameraView and close. The
 * flash, facing and focus setters reach the manager through cameraManager(), so they also run
 * before any view opens.
 */
package com.dorrobex.FNPhotograph;

import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.zentania.media.shot.camera.CameraManager;
import com.zentania.media.shot.camera.CameraView;
import com.zentania.media.shot.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The camera view module: a live camera preview placed in the window (rect x, y, w, h), with the
 * facing, flash and focus set from script, and photos saved to a file. Listeners added with a
 * "name" ("focus", "takePhoto") hear of those events.
 */
public class FNPhotograph extends UZModule {
    /**
     * Obtained through CameraManager.getInstance, either on opening or lazily by cameraManager();
     * null until one of those runs.
     */
    private CameraManager cameraManager;
    /**
     * The view inserted in the window; close sets it to null, which isOpen reads as closed.
     */
    private RelativeLayout container;
    private TextureView textureView;
    private CameraView focusView;
    /**
     * Read by focusAt; when false the focus square is not moved, and setFocusBox also makes it
     * transparent.
     */
    private boolean focusBox = true;
    /**
     * Kept by addEventListener; each event answers them with delete false so the callback stays
     * for later events, and a second registration of the same name replaces the first.
     */
    private UZModuleContext focusListener;
    private UZModuleContext photoListener;

    public FNPhotograph(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_addEventListener(UZModuleContext moduleContext) {
        String name = moduleContext.optString("name");
        // Names other than focus and takePhoto are ignored and get no answer.
        if ("focus".equals(name)) focusListener = moduleContext;
        else if ("takePhoto".equals(name)) photoListener = moduleContext;
    }

    public void jsmethod_openCameraView(UZModuleContext moduleContext) {
        // Opening again removes the earlier view first, so the window holds at most one preview
        // container.
        if (container != null) removeViewFromCurWindow(container);
        cameraManager = CameraManager.getInstance(context());
        cameraManager.setCameraType(0);
        // Any value but "front", a missing one included, selects the back camera.
        cameraManager.setCameraFacingBack(!"front".equals(moduleContext.optString("camera")));
        JSONObject rect = moduleContext.optJSONObject("rect");
        // A missing rect or side gives -1, which RelativeLayout.LayoutParams takes as
        // MATCH_PARENT; rect {x: 10, y: 20, w: 300} gives a 300 px wide, full-height view with
        // margins 10 and 20.
        int w = rect == null ? -1 : rect.optInt("w", -1);
        int h = rect == null ? -1 : rect.optInt("h", -1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        if (rect != null) {
            params.leftMargin = rect.optInt("x");
            params.topMargin = rect.optInt("y");
        }
        container = new RelativeLayout(context());
        container.setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context());
        container.addView(textureView, new RelativeLayout.LayoutParams(-1, -1));
        focusView = new CameraView(context(), null);
        focusView.setOnViewTouchListener(new CameraView.OnViewTouchListener() {
            @Override
            public void handleFocus(float x, float y) {
                focusAt(x, y);
            }

            @Override
            public void handleZoom(boolean zoomIn) {
                cameraManager.handleZoom(zoomIn);
            }
        });
        // Both children fill the container; the focus view is added second, so it lies on top and
        // receives the touches.
        container.addView(focusView, new RelativeLayout.LayoutParams(-1, -1));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The preview starts here, once the texture's surface exists, which may be after
                // openCamera has run.
                cameraManager.startPreview(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        insertViewToCurWindow(container, params, moduleContext.optString("fixedOn"), moduleContext.optBoolean("fixed", true));
        try {
            // A side the rect leaves unset falls back to the screen's pixels: w 300 and no h on a
            // 1080 x 2340 screen opens the camera at 300 x 2340.
            int width = w > 0 ? w : context().getResources().getDisplayMetrics().widthPixels;
            int height = h > 0 ? h : context().getResources().getDisplayMetrics().heightPixels;
            cameraManager.openCamera(textureView.getSurfaceTexture(), width, height);
            answer(moduleContext, true, null);
        } catch (RuntimeException e) {
            answer(moduleContext, false, "camera cannot open");
        }
    }

    public void jsmethod_closeCameraView(UZModuleContext moduleContext) {
        close();
        answer(moduleContext, true, null);
    }

    /** The module closes with the media module: the view goes and the camera is freed. */
    public void jsmethod_close(UZModuleContext moduleContext) {
        close();
    }

    private void close() {
        // The camera is freed before the view goes; textureView and focusView keep their last
        // objects.
        if (cameraManager != null) cameraManager.closeCamera();
        if (container != null) removeViewFromCurWindow(container);
        container = null;
    }

    /** Answers {status, imagePath}; "path" names the file, else a new one in the pictures folder. */
    public void jsmethod_takePhoto(UZModuleContext moduleContext) {
        if (!isOpen()) {
            answer(moduleContext, false, "camera is not open");
            return;
        }
        String path = moduleContext.optString("path");
        // An empty or missing path takes a new file from FileUtils.getOutputMediaFile; any other
        // path goes through makeRealPath first.
        String file = TextUtils.isEmpty(path) ? FileUtils.getOutputMediaFile() : makeRealPath(path);
        cameraManager.takePhoto((data, camera) -> {
            // The folders above the file are made so a path into a new folder can be written.
            new File(file).getParentFile().mkdirs();
            if (FileUtils.savePhoto(context(), file, null, data, cameraManager.isCameraFrontFacing())) {
                JSONObject ret = status(true);
                put(ret, "imagePath", file);
                // The caller and the takePhoto listener get the same object, e.g. {status: true,
                // imagePath: file}.
                moduleContext.success(ret, false);
                if (photoListener != null) photoListener.success(ret, false);
            } else {
                answer(moduleContext, false, "photo not saved");
            }
            // The preview is restarted after the save, whether it worked or not.
            cameraManager.restartPreview();
        });
    }

    /** flashlight: "on", "off" or "auto". */
    public void jsmethod_setFlashlight(UZModuleContext moduleContext) {
        String flashlight = moduleContext.optString("flashlight", "off");
        // "auto" maps to 0, "on" to 1 and anything else, a missing value included, to 2;
        // getFlashlight reads the number back the same way, so "torch" is stored as 2 and reported
        // as "off".
        cameraManager().setCameraFlash("auto".equals(flashlight) ? 0 : "on".equals(flashlight) ? 1 : 2);
        answer(moduleContext, true, null);
    }

    public void jsmethod_getFlashlight(UZModuleContext moduleContext) {
        int flash = cameraManager().getCameraFlash();
        JSONObject ret = status(true);
        put(ret, "flashlight", flash == 0 ? "auto" : flash == 1 ? "on" : "off");
        moduleContext.success(ret, false);
    }

    /** camera: "front" or "back"; an open view switches at once. */
    public void jsmethod_setCamera(UZModuleContext moduleContext) {
        boolean back = !"front".equals(moduleContext.optString("camera"));
        // Only a real change of facing reopens the camera, and only on an open view, at the
        // texture view's current pixel size; openCameraView later sets the facing again from its
        // own camera parameter.
        if (cameraManager().isCameraFacingBack != back) {
            cameraManager.setCameraFacingBack(back);
            if (isOpen()) {
                cameraManager.openCamera(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
            }
        }
        answer(moduleContext, true, null);
    }

    public void jsmethod_getCamera(UZModuleContext moduleContext) {
        JSONObject ret = status(true);
        put(ret, "camera", cameraManager().isCameraFacingBack ? "back" : "front");
        moduleContext.success(ret, false);
    }

    /** focusMode: "auto", "continuous", "macro", "infinity" or "fixed". */
    public void jsmethod_setFocusMode(UZModuleContext moduleContext) {
        String mode = moduleContext.optString("focusMode", "auto");
        // Unknown or missing modes fall back to FOCUS_MODE_AUTO.
        String cameraMode = "continuous".equals(mode) ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                : "macro".equals(mode) ? Camera.Parameters.FOCUS_MODE_MACRO
                : "infinity".equals(mode) ? Camera.Parameters.FOCUS_MODE_INFINITY
                : "fixed".equals(mode) ? Camera.Parameters.FOCUS_MODE_FIXED : Camera.Parameters.FOCUS_MODE_AUTO;
        cameraManager().setFocusMode(cameraMode);
        answer(moduleContext, true, null);
    }

    /** points: [{x, y}, …] in the view's pixels; the camera focuses on the first. */
    public void jsmethod_setFocusRegion(UZModuleContext moduleContext) {
        JSONArray points = moduleContext.optJSONArray("points");
        // Only the first point is used; a missing or empty array gives null and the answer "points
        // missing", which is checked before whether the camera is open.
        JSONObject point = points == null ? null : points.optJSONObject(0);
        if (point == null || !isOpen()) {
            answer(moduleContext, false, point == null ? "points missing" : "camera is not open");
            return;
        }
        focusAt((float) point.optDouble("x"), (float) point.optDouble("y"));
        answer(moduleContext, true, null);
    }

    /** box: whether the focus square shows where the camera focuses. */
    public void jsmethod_setFocusBox(UZModuleContext moduleContext) {
        focusBox = moduleContext.optBoolean("box", true);
        // Alpha 0 hides the square without removing the view, so touch focus and zoom still reach
        // it.
        if (focusView != null) focusView.setAlpha(focusBox ? 1f : 0f);
        answer(moduleContext, true, null);
    }

    private void focusAt(float x, float y) {
        // Called from the touch listener and from setFocusRegion; it needs focusView and
        // container, which exist only once a view has been opened.
        if (focusBox) focusView.setFoucsPoint(new android.graphics.PointF(x, y));
        // Sizes are kept at least 1, so a container not yet laid out, whose size reads 0, never
        // passes 0 to the metering.
        cameraManager.handleFocusMetering(x, y, Math.max(container.getWidth(), 1), Math.max(container.getHeight(), 1));
        if (focusListener != null) {
            JSONObject ret = status(true);
            put(ret, "x", x);
            put(ret, "y", y);
            focusListener.success(ret, false);
        }
    }

    private boolean isOpen() {
        // A manager fetched by cameraManager() alone, without a view, does not count as open.
        return container != null && cameraManager != null && cameraManager.isOpen();
    }

    private CameraManager cameraManager() {
        // Lazy lookup, so the setters and getters work before openCameraView.
        if (cameraManager == null) cameraManager = CameraManager.getInstance(context());
        return cameraManager;
    }

    private static JSONObject status(boolean status) {
        JSONObject ret = new JSONObject();
        put(ret, "status", status);
        return ret;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // JSONException is checked; wrapping it lets callers skip try blocks. put throws it
            // for a non-finite number such as NaN.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Errors go as {status: false} with {msg} as the error part; both kinds use delete false.
     */
    private static void answer(UZModuleContext moduleContext, boolean ok, String msg) {
        if (ok) {
            moduleContext.success(status(true), false);
        } else {
            JSONObject err = new JSONObject();
            put(err, "msg", msg);
            moduleContext.error(status(false), err, false);
        }
    }
}
