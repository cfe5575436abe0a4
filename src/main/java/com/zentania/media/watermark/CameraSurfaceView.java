/*
 * A GLSurfaceView renderer that owns the camera's external OES texture. On surface creation it
 * makes the texture, wraps it in a SurfaceTexture whose frame callback requests a render, builds a
 * VideoEncodeRender for the screen, remembers the current EGL context and then opens the camera.
 * Each frame latches the newest camera image and draws it, mirrored according to the camera's
 * facing. Camera control goes through the shared CameraManager, and a recorder reads getTextureId
 * and getEglContext to draw the same texture in a context shared with this one.
 */
package com.zentania.media.watermark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.zentania.media.shot.camera.CameraManager;
import com.zentania.media.watermark.codec.VideoEncodeRender;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The watermark screen's camera preview: the camera draws into an external GL texture, shown here
 * and shared (texture id and EGL context) with the recorder.
 */
public class CameraSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private final CameraManager cameraManager;
    private VideoEncodeRender render;
    private SurfaceTexture surfaceTexture;
    private int textureId;
    private EGLContext eglContext;
    private volatile boolean available;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraManager = CameraManager.getInstance(context);
        // The capability flags in Constants are refreshed whenever one of these views is built.
        Constants.isSupportFrontCamera = cameraManager.isSupportFrontCamera();
        Constants.isSupportFlashCamera = cameraManager.isSupportFlashCamera();
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Drawing happens only on requestRender, which the SurfaceTexture listener calls for each
        // camera frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Kept so the recorder's EGL context can share this texture; it is valid only after this
        // callback has run.
        eglContext = EGL14.eglGetCurrentContext();
        // When the GL surface is created again, the old SurfaceTexture is bound to a texture of
        // the lost context, so it is released before a new one is made.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(texture -> requestRender());
        render = new VideoEncodeRender(getContext(), textureId, getType(), getColor());
        render.onSurfaceCreated();
        // Set only once the SurfaceTexture exists, so openCameraAgain does nothing before that.
        available = true;
        // onSurfaceCreated runs on the GL thread, so the camera is opened via the view's message
        // queue.
        post(this::openCameraAgain);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        render.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Must run on the GL thread that owns the texture; it latches the newest camera frame.
        surfaceTexture.updateTexImage();
        // Vertices are rebuilt every frame from the facing, so a camera switch shows up on the
        // next frame.
        render.initVertexBuffer(isCameraFrontFacing());
        render.onDrawFrame();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    public boolean isAvailable() {
        // Volatile because it is written on the GL thread and read from the UI thread.
        return available;
    }

    public void openCameraAgain() {
        if (!available) return;
        cameraManager.openCamera(surfaceTexture, getWidth(), getHeight());
    }

    public void closeCamera() {
        cameraManager.closeCamera();
    }

    public void takePhoto(Camera.PictureCallback callback) {
        cameraManager.takePhoto(callback);
    }

    public void switchCamera() {
        // Flips the facing, then reopens the camera on the same SurfaceTexture.
        cameraManager.setCameraFacingBack(!cameraManager.isCameraFacingBack);
        openCameraAgain();
    }

    public boolean isCameraFrontFacing() {
        return cameraManager.isCameraFrontFacing();
    }

    /** A flash code (0 auto, 1 on, 2 off), or -1 for the next one. */
    public void setFlashMode(int mode) {
        cameraManager.setCameraFlash(mode);
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /** The camera's preview size, long side first as the camera gives it. */
    public int getCameraPreviewWidth() {
        return cameraManager.getPreviewWidth();
    }

    public int getCameraPreviewHeight() {
        return cameraManager.getPreviewHeight();
    }

    public int getTextureId() {
        return textureId;
    }

    /** The GL target of the camera texture. */
    public int getType() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    /** The colour around the picture. */
    public int getColor() {
        return Color.BLACK;
    }

    public EGLContext getEglContext() {
        return eglContext;
    }
}
