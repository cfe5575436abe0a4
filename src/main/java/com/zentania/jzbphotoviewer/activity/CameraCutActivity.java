/*
 * Runs a portrait camera screen that previews on a TextureView and takes a still photo when the
 * progress bar is tapped or a long press on it is released. The photo is saved on an io thread and
 * then shown in img_shot, and confirming sends the file to the system crop activity; the cropped
 * file's path returns to the caller as the "photoPath" extra. The fields photoPath and
 * recorderPath decide what onResume and the surface listener show: recorded media, the saved
 * photo, or a fresh preview. isEdit makes onPause and onResume skip their work while the crop
 * activity is in front. backClose discards a capture and brings the preview back.
 */
package com.zentania.jzbphotoviewer.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zentania.media.shot.utils.FileUtils;
import com.zentania.media.R;
import com.zentania.media.shot.camera.CameraManager;
import com.zentania.media.shot.camera.CameraProgressBar;
import com.zentania.media.shot.camera.CameraView;
import com.zentania.media.shot.camera.MediaPlayerManager;
import com.zentania.jzbchattools.photo.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CameraCutActivity extends Activity implements View.OnClickListener {

    /**
     * Request code of the crop activity started in sendFileMessage; onActivityResult acts only on
     * this code.
     */
    public static final int REQ_EDIT_PHOTO = 0xC8;

    private static final int PLUSH_PROGRESS = 100;
    private static final int MAX_RECORD_TIME = 15;
    private static final int MIN_RECORD_TIME = 1000;
    public static final int REQUEST_PHOTO = 1;
    public static final int REQUEST_VIDEO = 2;

    private Context mContext;
    private TextView iv_flash;
    private ImageView iv_facing, img_shot;
    private TextureView mTextureView;
    private CameraView mCameraView;
    private CameraProgressBar mProgressbar;
    private Subscription progressSubscription;
    private ImageView iv_close;
    private TextView iv_choice;
    private TextView camera_tips;
    private RelativeLayout rl_camera;
    private Uri pathUri;
    private boolean isRecording;
    private MediaPlayerManager playerManager;
    private String recorderPath;
    private String photoPath;
    private boolean isSupportRecord;
    private CameraManager cameraManager;

    /**
     * Starts this screen with REQUEST_PHOTO; after a successful crop the caller gets RESULT_OK
     * with the cropped file path under "photoPath".
     */
    public static void lanuchForPhoto(Activity activity) {
        Intent intent = new Intent(activity, CameraCutActivity.class);
        activity.startActivityForResult(intent, REQUEST_PHOTO);
    }

    /**
     * Locks the screen to portrait before the layout is inflated, then looks up views and sets up
     * the camera and listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_camera);
        initView();
        initDatas();
    }

    private void initView() {
        mTextureView = (TextureView) findViewById(R.id.mTextureView);
        mCameraView = (CameraView) findViewById(R.id.mCameraView);
        mProgressbar = (CameraProgressBar) findViewById(R.id.mProgressbar);
        camera_tips = (TextView) findViewById(R.id.camera_tips);
        rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        img_shot = (ImageView) findViewById(R.id.img_shot);
        iv_close.setOnClickListener(this);
        iv_choice = (TextView) findViewById(R.id.iv_choice);
        iv_choice.setOnClickListener(this);
        iv_facing = (ImageView) findViewById(R.id.iv_facing);
        iv_facing.setOnClickListener(this);
        iv_flash = (TextView) findViewById(R.id.tv_flash);
        iv_flash.setOnClickListener(this);
        iv_choice.setText("确定");

        camera_tips.setText("");
    }

    protected void initDatas() {
        cameraManager = CameraManager.getInstance(this);
        playerManager = MediaPlayerManager.getInstance(this);
        // isSupportRecord keeps its default false in this class, so camera type 0 is set here;
        // handleFocus below meters focus only when the type is 1.
        cameraManager.setCameraType(isSupportRecord ? 1 : 0);
        cameraManager.getCameraFacing();
        iv_flash.setVisibility(cameraManager.isSupportFlashCamera() ? View.VISIBLE : View.GONE);
        setCameraFlashState();
        iv_facing.setVisibility(cameraManager.isSupportFrontCamera() ? View.VISIBLE : View.GONE);
        // The tool row holding flash and facing is shown if either control is supported, and
        // hidden otherwise.
        rl_camera.setVisibility(cameraManager.isSupportFlashCamera() || cameraManager.isSupportFrontCamera() ? View.VISIBLE : View.GONE);
        //进度条触摸拍照录像
        mProgressbar.setOnProgressTouchListener(new CameraProgressBar.OnProgressTouchListener() {
            @Override
            public void onClick(CameraProgressBar mProgressBar) {
                // Fades the tips out before the shutter fires.
                setCameraTips();
                cameraManager.takePhoto(callback);
            }

            @Override
            public void onLongClick(CameraProgressBar mProgressBar) {
            }

            @Override
            public void onLongClickUp(CameraProgressBar mProgressBar) {
                setCameraTips();
                cameraManager.takePhoto(callback);
            }

            @Override
            public void onPointerDown(float x, float y) {
                if (mTextureView != null)
                    //设置聚焦区域
                    mCameraView.setFoucsPoint(new PointF(x, y));
            }

            @Override
            public void onZoom(boolean changeValue) {

            }
        });
        //设置相机聚焦和缩放监听
        mCameraView.setOnViewTouchListener(new CameraView.OnViewTouchListener() {
            @Override
            public void handleFocus(float x, float y) {
                if (cameraManager.isCameraFacingBack && cameraManager.cameraType == 1) {
                    cameraManager.handleFocusMetering(x, y);
                }
            }

            @Override
            public void handleZoom(boolean zoomValue) {
                cameraManager.handleZoom(zoomValue);
            }
        });
    }


    private void setCameraTips() {
        // Fades the tip text to transparent over 100 ms, then sets it GONE so it stops taking
        // layout space.
        camera_tips.animate().alpha(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                camera_tips.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Maps the manager's flash code to label and selected state: 0 is auto and 1 is on, both
     * selected; 2 is off and unselected. Any other code leaves the view unchanged.
     */
    private void setCameraFlashState() {
        switch (cameraManager.getCameraFlash()) {
            case 0:
                iv_flash.setSelected(true);
                iv_flash.setText("自动");
                break;
            case 1:
                iv_flash.setSelected(true);
                iv_flash.setText("开启");
                break;
            case 2:
                iv_flash.setSelected(false);
                iv_flash.setText("关闭");
                break;
        }
    }

    /**
     * true is capture mode (shutter shown, confirm INVISIBLE so it keeps its space, tool row by
     * support); false is review mode (shutter hidden, confirm shown, tool row gone).
     */
    private void setTakeButtonShow(boolean isShow) {
        if (isShow) {
            mProgressbar.setVisibility(View.VISIBLE);
            iv_choice.setVisibility(View.INVISIBLE);
            rl_camera.setVisibility(cameraManager.isSupportFlashCamera() || cameraManager.isSupportFrontCamera() ? View.VISIBLE : View.GONE);
        } else {
            mProgressbar.setVisibility(View.INVISIBLE);
            iv_choice.setVisibility(View.VISIBLE);
            rl_camera.setVisibility(View.GONE);
        }
    }

    /**
     * True between a non-edit onResume and the following onPause.
     */
    private boolean isResume;

    @Override
    protected void onResume() {
        super.onResume();
        // While the crop activity is in front, isEdit is true and resume leaves the captured state
        // untouched.
        if (!isEdit) {
            isResume = true;
            isRecording = false;
            // If the surface is not ready yet, the listener set below does the same choice once it
            // becomes available.
            if (mTextureView.isAvailable()) {
                // Order of precedence: recorded media is replayed first, then a missing photo
                // opens the preview, otherwise the saved photo is shown again.
                if (recorderPath != null) {
                    setTakeButtonShow(false);
                    playerManager.playMedia(new Surface(mTextureView.getSurfaceTexture()), recorderPath);
                } else {
                    if (photoPath == null) {
                        openCamera(mTextureView.getSurfaceTexture(), mTextureView.getWidth(), mTextureView.getHeight());
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img_shot.setVisibility(View.VISIBLE);
                                iv_choice.setVisibility(View.VISIBLE);
                                File file = new File(photoPath);
                                // Both caches are skipped so a file rewritten at the same path is
                                // decoded fresh instead of showing an older image.
                                RequestOptions mRequestOptions = new RequestOptions()
                                        .priority(Priority.IMMEDIATE)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                                Glide.with(CameraCutActivity.this).load(file).apply(mRequestOptions).into(img_shot);
                            }
                        });
                    }
                }
            } else {
                mTextureView.setSurfaceTextureListener(listener);
            }

        }
    }

    @Override
    protected void onPause() {
        // Skipped while cropping, so the camera is not closed when the crop activity covers this
        // one; onDestroy closes it in that case.
        if (!isEdit) {
            isResume = false;
            // An interrupted recording stops its progress, resets the bar and deletes the partial
            // file, so onResume opens a fresh preview.
            if (isRecording) {
                if (progressSubscription != null)
                    progressSubscription.unsubscribe();
                mProgressbar.reset();
                FileUtils.delteFiles(getBaseContext(), new File(recorderPath));
                recorderPath = null;
            }
            // Unsubscribing stops the save pipeline's onNext from touching views after the pause.
            if (takePhotoSubscription != null) {
                takePhotoSubscription.unsubscribe();
            }
            cameraManager.closeCamera();
            playerManager.stopMedia();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes camera and player unconditionally, covering the edit case where onPause skipped
        // them.
        if (cameraManager != null) {
            cameraManager.closeCamera();
        }
        if (playerManager != null) {
            playerManager.stopMedia();
        }
        mCameraView.removeOnZoomListener();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        // Close discards a capture through backClose and finishes only when there was nothing to
        // discard.
        int id = view.getId();
        if (id == R.id.iv_close) {
            if (!backClose())
                finish();
        } else if (id == R.id.iv_choice) {
            // isEdit is set before the crop activity starts, so the pause and resume around it
            // keep the camera and photo state.
            isEdit = true;
            sendFileMessage(photoPath);
        } else if (id == R.id.tv_flash) {
            isEdit = false;
            // Flash can only be cycled on the back camera; the label is refreshed from the
            // manager's new state.
            if (cameraManager.isCameraFacingBack) {
                cameraManager.changeCameraFlash(mTextureView.getSurfaceTexture(), mTextureView.getWidth(), mTextureView.getHeight());
                setCameraFlashState();
            }
        } else if (id == R.id.iv_facing) {
            // Switching cameras is blocked while recording.
            if (!isRecording) {
                cameraManager.changeCameraFacing(mTextureView.getSurfaceTexture(), mTextureView.getWidth(), mTextureView.getHeight());

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success the result is the crop output at pathUri, not the original capture, and
        // photoPath is replaced with it before finishing.
        if (requestCode == REQ_EDIT_PHOTO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                photoPath = pathUri.getPath();
                Intent intent = new Intent();
                intent.putExtra("photoPath", photoPath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // onActivityResult runs before onResume, so clearing isEdit here lets the next
                // onResume redisplay the saved photo.
                isEdit = false;
                if (cameraManager.isCameraError())
                    img_shot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hands the saved file to the crop action as a content Uri. The crop keeps a 200:199 aspect,
     * scales to 1000x1000 and writes to a temp Uri instead of returning bitmap data. A null path
     * is only logged; a missing file shows a toast and discards or finishes.
     */
    private void sendFileMessage(String path) {
        if (path == null) {
            Log.i("photoLog-file-send=>", "file null!");
            return;
        }
        File f = new File(path);
        if (f.exists()) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(FileUtils.getImageContentUri(this, f), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 200);
            intent.putExtra("aspectY", 199);
            intent.putExtra("outputX", 1000);
            intent.putExtra("outputY", 1000);
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", true);
            pathUri = FileUtils.getEditTempUri(getBaseContext());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pathUri);
            startActivityForResult(intent, REQ_EDIT_PHOTO);
            isJump = true;
        } else {
            showToast("操作过于频繁，请重试");
            if (!backClose())
                finish();
        }
    }

    private boolean isJump;
    private Toast mToast;

    /**
     * Reuses one Toast, so a new message replaces the text of one still on screen rather than
     * queueing behind it.
     */
    private void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * 查询相册Uri
     *
     * @param path
     * @return
     */
    public Uri getImageStreamFromExternal(String path) {
        File externalDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File jpgFile = new File(externalDirectory, path);
        if (jpgFile.exists()) {
            return Uri.fromFile(jpgFile);
        } else {
            return null;
        }
    }

    /**
     * Shows the shutter first; a RuntimeException from opening is reported as a missing
     * permission, and the screen stays in capture mode.
     */
    private void openCamera(SurfaceTexture surface, int width, int height) {
        setTakeButtonShow(true);
        try {
            cameraManager.openCamera(surface, width, height);
        } catch (RuntimeException e) {
            ToastUtil.showToast(this, "没有权限...");
        }
    }


    //是否关闭录像
    private boolean backClose() {
        if (recorderPath != null) {
            if (isRecording) {
                if (progressSubscription != null)
                    progressSubscription.unsubscribe();
                mProgressbar.reset();
                FileUtils.delteFiles(getBaseContext(), new File(recorderPath));
                recorderPath = null;
                if (mTextureView != null && mTextureView.isAvailable()) {
                    openCamera(mTextureView.getSurfaceTexture(), mTextureView.getWidth(), mTextureView.getHeight());
                }
            } else {
                playerManager.stopMedia();
                FileUtils.delteFiles(getBaseContext(), new File(recorderPath));
                recorderPath = null;
                if (mTextureView != null && mTextureView.isAvailable()) {
                    openCamera(mTextureView.getSurfaceTexture(), mTextureView.getWidth(), mTextureView.getHeight());
                }
            }
            return true;
        } else if (photoPath != null) {
            img_shot.setVisibility(View.GONE);
            FileUtils.delteFiles(getBaseContext(), new File(photoPath));
            photoPath = null;
            cameraManager.restartPreview();
            setTakeButtonShow(true);
            // Runs the resume logic directly; with photoPath now null and isEdit false, it opens
            // the camera on an available surface.
            onResume();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Clears isEdit so back after a cancelled crop discards the capture normally.
        isEdit = false;
        if (!backClose()) {
            super.onBackPressed();
        }
    }

    private boolean isEdit;

    /**
     * Fires when the surface becomes ready after onResume found it unavailable; it replays a
     * recording or opens the camera, without checking photoPath.
     */
    private TextureView.SurfaceTextureListener listener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (recorderPath != null) {
                setTakeButtonShow(false);
                playerManager.playMedia(new Surface(surface), recorderPath);
            } else {
                openCamera(surface, width, height);
            }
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
    };

    private Subscription takePhotoSubscription;
    /**
     * Hides the controls, then saves the JPEG bytes on an io thread and reports success to the
     * main-thread subscriber. An empty output path returns without emitting, so neither onNext
     * branch runs. The save flips the image when the front camera was used.
     */
    private Camera.PictureCallback callback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {

            setTakeButtonShow(false);
            iv_choice.setVisibility(View.INVISIBLE);
            takePhotoSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    if (!subscriber.isUnsubscribed()) {
                        photoPath = FileUtils.getOutputOriginalFilePath();
                        if (TextUtils.isEmpty(photoPath))
                            return;
                        final boolean flag = FileUtils.savePhoto(getBaseContext(), photoPath,
                                "original.jpg", data,
                                cameraManager.isCameraFrontFacing());
                        subscriber.onNext(flag);

                        if (flag && getBitmapDegree(photoPath) != 0) {
                            Bitmap bitmap = getLoacalBitmap(photoPath);
                            rotateBitmapByDegree(bitmap, 0);
                        }
                        // Failure shows a toast, calls createNewExtDir, then discards or finishes;
                        // success loads the file center-cropped with caches skipped.
                        CameraCutActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!flag) {
                                    showToast("保存失败，请重试");
                                    FileUtils.createNewExtDir(getBaseContext(), false);
                                    if (!backClose())
                                        CameraCutActivity.this.finish();
                                } else {
                                    File file = new File(photoPath);
                                    RequestOptions mRequestOptions = new RequestOptions()
                                            .priority(Priority.IMMEDIATE)
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .centerCrop();
                                    Glide.with(CameraCutActivity.this)
                                            .load(file).apply(mRequestOptions).into(img_shot);
                                }
                            }
                        });
                    }
                }

            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // A null or false result restores the capture controls; true shows the
                            // confirm button.
                            if (aBoolean == null || !aBoolean.booleanValue()) {
                                setTakeButtonShow(true);
                            } else {
                                iv_choice.setVisibility(View.VISIBLE);
                            }
                        }

                    });
        }
    };


    /**
     * 获取Url，角度转换
     *
     * @param url
     * @return
     */
    private int getBitmapDegree(String url) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(url);
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.
                        ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 根据角度翻转Bitmap
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {

        Bitmap returnBm = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {

        }
        if (returnBm == null) {
            returnBm = bm;
        }
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }

    /**
     * 加载本地图片
     *
     * @param url
     * @return
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                return BitmapFactory.decodeStream(fis);
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
