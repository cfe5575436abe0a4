/*
 * Runs the capture screen on the shared CameraManager. onResume opens the camera and starts the
 * preview on the texture, either at once or when the texture becomes available. A tap on the
 * shutter takes a photo; a long press starts recording, while recordProgress ticks the ring and
 * ends the clip at the time limit. A saved photo or clip swaps the shutter for the confirm button,
 * which returns it through FileUtils, and onPause drops an unfinished clip and closes the camera.
 * The static helpers read a photo's EXIF rotation, rotate bitmaps and load them from files.
 */
package com.zentania.media.shot.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.zentania.jzbchattools.photo.util.ToastUtil;
import com.zentania.media.R;
import com.zentania.media.shot.camera.CameraManager;
import com.zentania.media.shot.camera.CameraProgressBar;
import com.zentania.media.shot.camera.CameraView;
import com.zentania.media.shot.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The plain capture screen: the preview and a shutter; a tap takes a photo, a long press records a
 * clip with the microphone until it ends or "shotTime" seconds have passed (the ring fills). "确定"
 * hands it back as the result ("shotObjectStr", type 0 photo, 1 clip). Close gives up.
 */
public class CameraActivity extends Activity {
    private CameraManager cameraManager;
    private TextureView textureView;
    private CameraProgressBar shutter;
    private TextView choice;
    private String photoPath;
    private String videoPath;
    private int shotTime;
    private long recordStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        cameraManager = CameraManager.getInstance(this);
        // Type 0 is photo mode; CameraManager passes it to the parameter setup when the camera
        // opens.
        cameraManager.setCameraType(0);
        textureView = findViewById(R.id.mTextureView);
        shutter = findViewById(R.id.mProgressbar);
        choice = findViewById(R.id.iv_choice);
        choice.setText("确定");
        shotTime = getIntent().getIntExtra("shotTime", 17);
        // Progress counts 100 ms steps, so the maximum is shotTime × 10: the default 17 s gives
        // 170, which is reached after 17 000 ms.
        shutter.setMax(shotTime * 10);
        findViewById(R.id.rl_camera).setVisibility(View.GONE);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        choice.setOnClickListener(v -> {
            // The clip's path is checked first and sent with type 1; without a clip, the photo's
            // path goes with type 0.
            setResult(RESULT_OK, videoPath != null ? FileUtils.getFileSendIntent(this, videoPath, 1, false)
                    : FileUtils.getFileSendIntent(this, photoPath, 0, false));
            finish();
        });
        ((CameraView) findViewById(R.id.mCameraView)).setOnViewTouchListener(new CameraView.OnViewTouchListener() {
            @Override
            public void handleFocus(float x, float y) {
                cameraManager.handleFocusMetering(x, y);
            }

            @Override
            public void handleZoom(boolean zoomIn) {
                cameraManager.handleZoom(zoomIn);
            }
        });
        shutter.setOnProgressTouchListener(new CameraProgressBar.OnProgressTouchListener() {
            @Override
            public void onClick(CameraProgressBar progressBar) {
                cameraManager.takePhoto(pictureCallback);
            }

            @Override
            public void onLongClick(CameraProgressBar progressBar) {
                startRecord();
            }

            @Override
            public void onLongClickUp(CameraProgressBar progressBar) {
                stopRecord();
            }

            @Override
            public void onPointerDown(float x, float y) {
                cameraManager.handleFocusMetering(x, y);
            }

            @Override
            public void onZoom(boolean zoomIn) {
                cameraManager.handleZoom(zoomIn);
            }
        });
    }

    private final Camera.PictureCallback pictureCallback = (data, camera) -> {
        String path = FileUtils.getOutputMediaFile();
        // savePhoto gets the JPEG bytes and whether the front camera took them. Only a successful
        // save records the path and swaps the shutter for the confirm button.
        if (FileUtils.savePhoto(this, path, null, data, cameraManager.isCameraFrontFacing())) {
            photoPath = path;
            shutter.setVisibility(View.INVISIBLE);
            choice.setVisibility(View.VISIBLE);
        } else {
            ToastUtil.showToast(this, "保存失败，请重试");
            // takePicture leaves the preview stopped, so it is restarted for another try.
            cameraManager.restartPreview();
        }
    };

    /** Fills the ring every 100 ms and ends the clip once shotTime has passed. */
    private final Runnable recordProgress = new Runnable() {
        @Override
        public void run() {
            // uptimeMillis does not jump when the wall clock changes; elapsed / 100 is the
            // progress in 100 ms steps, so 4 250 ms gives 42.
            long elapsed = SystemClock.uptimeMillis() - recordStart;
            shutter.setProgress((int) (elapsed / 100));
            if (elapsed >= shotTime * 1000L) {
                // This stop may come before the finger lifts, and onLongClickUp then calls
                // stopRecord again; that second call returns at once because nothing is recording.
                stopRecord();
            } else {
                shutter.postDelayed(this, 100);
            }
        }
    };

    private void startRecord() {
        // Recording takes in the microphone, so it is refused without RECORD_AUDIO.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showToast(this, "没有权限...");
            return;
        }
        String path = FileUtils.getUploadVideoName(this, false).concat(".mp4");
        if (!cameraManager.startRecord(path)) {
            ToastUtil.showToast(this, "录制失败，请重试");
            return;
        }
        // videoPath is set only after the recorder has started, so a failed start leaves it
        // unchanged.
        videoPath = path;
        recordStart = SystemClock.uptimeMillis();
        // Posting runs the first tick on the UI thread, which then reschedules itself every 100
        // ms.
        shutter.post(recordProgress);
    }

    private void stopRecord() {
        if (!cameraManager.isRecording()) return;
        shutter.removeCallbacks(recordProgress);
        // A false result means the recorder had nothing to save, which is treated as a clip that
        // is too short: the file is deleted and the ring is reset for another try.
        if (cameraManager.stopRecord()) {
            shutter.setVisibility(View.INVISIBLE);
            choice.setVisibility(View.VISIBLE);
        } else {
            ToastUtil.showToast(this, "录制时间太短，请重试");
            FileUtils.delteFiles(new File(videoPath));
            videoPath = null;
            shutter.reset();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While a photo or clip waits to be confirmed the camera stays closed, so coming back to
        // the screen keeps showing the result.
        if (photoPath != null || videoPath != null) return;
        try {
            // With no texture yet, getSurfaceTexture gives null and openCamera opens without a
            // preview; the listener below starts it once the texture exists. If the texture
            // already exists, openCamera starts the preview itself, and the available callback is
            // not called for the listener set afterwards.
            cameraManager.openCamera(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        } catch (RuntimeException e) {
            // openCamera turns every failure into a RuntimeException, and each one is reported
            // here with the same toast.
            ToastUtil.showToast(this, "没有权限...");
            return;
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                cameraManager.startPreview(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the texture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    protected void onPause() {
        // a clip cut short by leaving the screen is dropped
        if (cameraManager.isRecording()) {
            shutter.removeCallbacks(recordProgress);
            // The stop result is ignored because the clip is deleted either way. closeCamera below
            // would also stop the recorder, but it would not delete the file.
            cameraManager.stopRecord();
            FileUtils.delteFiles(new File(videoPath));
            videoPath = null;
            shutter.reset();
        }
        // The camera is released on every pause; onResume opens it again unless a result is
        // waiting.
        cameraManager.closeCamera();
        super.onPause();
    }

    /** The rotation the photo's EXIF orientation asks for: 0, 90, 180 or 270. */
    public static int getBitmapDegree(String path) {
        try {
            // A missing tag reads as normal. Flipped and transposed orientations also give 0, as
            // does a file that cannot be read.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filter true smooths the rotated pixels. createBitmap can hand back the same bitmap, as
        // at 0 degrees, and that one must not be recycled; otherwise the input is recycled, and
        // the caller must use only the returned bitmap.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }

    public static Bitmap getLoacalBitmap(String path) {
        // try-with-resources closes the stream. The result is null when the file is missing or
        // reading fails, and decodeStream gives null for data it cannot decode.
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }
}
