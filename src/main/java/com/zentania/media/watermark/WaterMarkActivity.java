/*
 * Captures either a watermarked photo or a watermarked video from a camera preview, shows the
 * result, and returns the chosen file to the caller as the activity result. Watermark settings and
 * the minimum recording length come from a JSON intent extra, read in onCreate before the layout
 * is built. In photo mode the picture callback saves the image off the main thread and then shows
 * it. In video mode MediaEncodeManager encodes camera frames through VideoEncodeRender and PCM
 * from AudioCapture; when its muxer reports a stop, the file plays on loop in ExoPlayer.
 * recorderPath and photoPath hold the current result, and the send, close and back actions act on
 * it; backClose deletes that result and reopens the camera.
 */
package com.zentania.media.watermark;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.zentania.media.R;
import com.zentania.media.shot.activity.CameraActivity;
import com.zentania.media.shot.utils.FileUtils;
import com.zentania.jzbchattools.photo.util.ToastUtil;
import com.zentania.media.watermark.codec.AudioCapture;
import com.zentania.media.watermark.codec.MediaEncodeManager;
import com.zentania.media.watermark.codec.MediaMuxerChangeListener;
import com.zentania.media.watermark.codec.VideoEncodeRender;

import java.io.File;
import java.util.Date;

import me.kareluo.imaging.IMGEditActivity;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 带水印的视频、图片拍摄
 */
public class WaterMarkActivity extends Activity {
    private final String TAG = WaterMarkActivity.class.getSimpleName() + ".class";

    /**
     * Request code for launching IMGEditActivity, matched again in onActivityResult.
     */
    public static final int REQ_EDIT_PHOTO = 200;
    /**
     * Hours, minutes and seconds, each zero-padded to two digits; 75 seconds gives "00:01:15".
     */
    private static String FORMAT_TIME = "%02d:%02d:%02d";

    private ImageView ivCtlButton;
    private TextView tvChoice, tvPhotoEdit;
    private CameraSurfaceView cameraSurfaceView;
    private RelativeLayout rlCamera;
    private ImageView ivPhotoPre;
    /**
     * True while a captured photo is on screen. onResume and onPause then skip their camera and
     * player handling, so opening the photo editor does not close the camera. backClose clears it.
     */
    private boolean isPhotoShow;
    private LinearLayout llTypeSelect;

    /**
     * True when the device has neither a front camera nor a flash; showCtlButton then never shows
     * rlCamera.
     */
    private boolean hideRlCamera;

    private Handler mTimeHandler;
    private Runnable timerRunnable;
    /**
     * Elapsed seconds shown in tvRecordingTime, incremented once per timer tick.
     */
    private int currentRecordTime;
    /**
     * Minimum length in whole seconds, used only in the toast text.
     */
    private int MIN_RECORD_TIME;
    /**
     * Threshold in milliseconds checked by stopRecord, set to seconds * 1000 + 200 (3 gives 3200
     * ms). If the JSON fails to parse, both fields stay 0 and a recording of any length is
     * accepted.
     */
    private long minRecordTime;

    private AudioCapture audioCapture;
    private MediaEncodeManager mediaEncodeManager;
    private boolean isRecording;
    private VideoEncodeRender mVideoEncodeRender;
    private String recorderPath;
    /**
     * Wall-clock milliseconds at startRecord, compared against minRecordTime when the user stops.
     */
    private long lastTimestamp;

    /**
     * Chooses whether the control button takes a photo or starts and stops a recording; only
     * onSelectType flips it.
     */
    private boolean isTakePhotoMode = true;

    private TextView tvRecordingTime;

    private PlayerView mExoPlayerView;
    private ExoPlayer mExoPlayer;
    private DataSource.Factory mDataSourceFactory;
    private Camera.PictureCallback mPictureCallback;
    private Subscription takePhotoSubscription;
    /**
     * Path of the saved photo, replaced by the editor's output after an edit; non-null means a
     * photo result exists.
     */
    String photoPath;
    /**
     * Set only when pauseMediaPlay actually paused playback, so resumeMediaPlay resumes only that
     * playback.
     */
    private boolean isPlayPaused;
    private RequestOptions imgRequestOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Runs before init so the watermark singleton and the minimum recording time are
        // configured before any capture.
        initWaterMarkText();
        init();
    }

    private void initWaterMarkText() {
        String data = getIntent().getStringExtra("waterMark");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != jsonObject) {
            minRecordTime = (MIN_RECORD_TIME = jsonObject.optInt("minRecordTime", 3)) * 1000L + 200L;
            WaterMarkText.getInstance().init(this, jsonObject);
        }
    }

    private void init() {
        setContentView(R.layout.activity_watermark);
        ImageView ivFacing = findViewById(R.id.iv_facing);
        TextView tvFlash = findViewById(R.id.tv_flash);
        rlCamera = findViewById(R.id.rl_camera);
        llTypeSelect = findViewById(R.id.ll_type_select);

        ivCtlButton = findViewById(R.id.iv_record);
        ivPhotoPre = findViewById(R.id.iv_photo_pre);
        tvPhotoEdit = findViewById(R.id.photo_edit);
        tvChoice = findViewById(R.id.tv_choice);
        tvRecordingTime = findViewById(R.id.recording_time);
        ImageView ivClose = findViewById(R.id.iv_close);
        cameraSurfaceView = findViewById(R.id.camera_surface_view);

        mExoPlayerView = findViewById(R.id.exo_player_view);

        // Needs mExoPlayerView, which is looked up just above.
        initExoPlayer();
        initPictureCallback();

        mTimeHandler = new Handler();
        audioCapture = new AudioCapture();
        initFacingAndFlash(ivFacing, tvFlash);
        // In video mode the same button toggles recording. checkSelfPermission returns true when
        // recording must not start: below API 23, or when microphone permission is missing (a
        // dialog is shown in that case).
        ivCtlButton.setOnClickListener(view -> {
            if (isTakePhotoMode) {
                cameraSurfaceView.takePhoto(mPictureCallback);
            } else {
                if (!isRecording) {
                    if (checkSelfPermission()) {
                        return;
                    }
                    startRecord();
                } else {
                    // Passing true enforces the minimum length, so this call may return without
                    // stopping.
                    stopRecord(true);
                }
            }
        });

        ivClose.setOnClickListener(view -> {
            // If a result exists, backClose discards it and returns to the camera; the activity
            // closes only when there was nothing to discard.
            if (backClose()) return;
            finish();
        });

        tvChoice.setOnClickListener(view -> {
            // A video result is checked before a photo result; the type passed is 1 for video and
            // 0 for photo.
            if (null != recorderPath) {
                Log.i("MyTag==>", "video-outputPath= " + recorderPath);
                sendFileMessage(recorderPath, 1);
            } else if (null != photoPath) {
                Log.i("MyTag==>", "photo-outputPath= " + photoPath);
                sendFileMessage(photoPath, 0);
            }
        });

        tvPhotoEdit.setOnClickListener(v -> {
            if (null == photoPath) return;
            // Decodes the bitmap only to learn its width and height for the editor.
            Glide.with(WaterMarkActivity.this).asBitmap().load(new File(photoPath)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    Uri uri = Uri.fromFile(new File(photoPath));
                    Intent intent = new Intent(WaterMarkActivity.this, IMGEditActivity.class);
                    String uri_path = FileUtils.getFilePathByUri(WaterMarkActivity.this, uri);
                    // If no file path can be resolved from the URI, the editor is not opened.
                    if (null == uri_path) return;
                    Log.i("MyTag==>", "tvPhotoEdit： uri_path=" + uri_path);
                    intent.putExtra("IMAGE_URI", uri);
                    // The editor is asked to save to the photo's own resolved path;
                    // onActivityResult reads back the path it reports.
                    intent.putExtra("IMAGE_SAVE_PATH", uri_path);
                    intent.putExtra("IMAGE_width", width);
                    intent.putExtra("IMAGE_height", height);
                    startActivityForResult(intent, REQ_EDIT_PHOTO);
                }
            });
        });

        TextView btnType1 = findViewById(R.id.btn_type1);
        TextView btnType2 = findViewById(R.id.btn_type2);
        // btnType1 is photo mode and starts selected, matching the initial isTakePhotoMode of
        // true.
        btnType1.setSelected(true);
        btnType1.setOnClickListener(v -> {
            // onSelectType returns true when this mode is already active, leaving the selection
            // states unchanged.
            if (onSelectType(true)) return;
            btnType1.setSelected(true);
            btnType2.setSelected(false);
        });
        btnType2.setOnClickListener(v -> {
            if (onSelectType(false)) return;
            btnType1.setSelected(false);
            btnType2.setSelected(true);
        });
    }

    private void startTimer() {
        // Prevents a second chain of ticks; stopTimer resets the field to null.
        if (timerRunnable != null) return;
        currentRecordTime = 0;
        tvRecordingTime.setSelected(true);
        tvRecordingTime.setText("00:00:00");
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                currentRecordTime++;
                updateTimerText();
                mTimeHandler.postDelayed(this, 1000);
            }
        };
        // First tick fires after 1300 ms and later ticks every 1000 ms, so "00:00:01" appears at
        // about 1.3 s.
        mTimeHandler.postDelayed(timerRunnable, 1300);
    }

    private void stopTimer() {
        if (null == timerRunnable) return;
        // Removes the pending tick before dropping the reference; otherwise the runnable would
        // keep rescheduling itself.
        mTimeHandler.removeCallbacks(timerRunnable);
        timerRunnable = null;
        tvRecordingTime.setSelected(false);
        tvRecordingTime.setText("");
    }

    private void updateTimerText() {
        // For 3725 s this gives hour 1, minute (3725 % 3600) / 60 = 2 and second 5, shown as
        // "01:02:05".
        int hour = (currentRecordTime / 3600);
        int minute = (currentRecordTime % 3600) / 60;
        int second = currentRecordTime % 60;
        String showTimeStr = String.format(FORMAT_TIME, hour, minute, second);
        tvRecordingTime.setText(showTimeStr);
    }

    private boolean onSelectType(boolean selectType1) {
        // Returns true to mean "no change". Otherwise it flips the mode and shows the camera
        // option row only in photo mode.
        if (isTakePhotoMode == selectType1) return true;
        isTakePhotoMode = !isTakePhotoMode;
        rlCamera.setVisibility(isTakePhotoMode ? View.VISIBLE : View.GONE);
        return false;
    }

    private boolean checkSelfPermission() {
        // Below API 23 this returns true, so recording never starts on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // android 6
            Log.e("MyTag==>", "ERROR, checkSelfPermission Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
            return true;
        }
        // Missing RECORD_AUDIO opens the settings dialog and blocks recording.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog();
            return true;
        }
        return false;
    }


    /*启动播放器*/
    private void initExoPlayer() {
        mExoPlayer = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(this);
        // Repeats all items, so the recorded video preview loops.
        mExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        // Factory used later by startMediaPlay to read the recorded local file.
        mDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoPlayerDemo"));

        mExoPlayerView.setPlayer(mExoPlayer);
    }

    private void initFacingAndFlash(ImageView ivFacing, TextView tvFlash) {
        ivFacing.setVisibility(Constants.isSupportFrontCamera ? View.VISIBLE : View.GONE);
        tvFlash.setVisibility(Constants.isSupportFlashCamera ? View.VISIBLE : View.GONE);
        // When both options are unsupported, the row that holds them stays hidden.
        hideRlCamera = !Constants.isSupportFrontCamera && !Constants.isSupportFlashCamera;
        rlCamera.setVisibility(hideRlCamera ? View.GONE : View.VISIBLE);
        ivFacing.setOnClickListener(view -> {
            cameraSurfaceView.switchCamera();
            // Rebuilds the encoder's vertex buffer for the new camera facing if a renderer already
            // exists.
            if (mVideoEncodeRender != null)
                mVideoEncodeRender.initVertexBuffer(cameraSurfaceView.isCameraFrontFacing());
        });
        tvFlash.setOnClickListener(view -> {
            // Flash clicks are ignored on the front camera. The label is then refreshed from
            // whatever mode the camera manager reports.
            if (cameraSurfaceView.isCameraFrontFacing()) return;
            cameraSurfaceView.setFlashMode(-1);
            setCameraFlashState(tvFlash);
        });
    }

    private void setCameraFlashState(TextView tvFlash) {
        int curFlashMode = cameraSurfaceView.getCameraManager().getCurFlashMode();
        // Modes 0, 1 and 2 map to the auto, on and off labels; any other value leaves the label
        // unchanged.
        switch (curFlashMode) {
            case 0:
                tvFlash.setSelected(true);
                tvFlash.setText("自动");
                break;
            case 1:
                tvFlash.setSelected(true);
                tvFlash.setText("开启");
                break;
            case 2:
                tvFlash.setSelected(false);
                tvFlash.setText("关闭");
                break;
        }
    }

    //startRecord
    private void startRecord() {
        // Set first so the click handler and onPause treat the session as recording from this
        // point.
        isRecording = true;
        // Each recording gets a new output path, renderer and encode manager.
        initMediaCodec(); // must be before startEncode
        mediaEncodeManager.startEncode();
        audioCapture.start();
        ivCtlButton.setImageResource(R.drawable.video_record_stop);
        llTypeSelect.setVisibility(View.INVISIBLE);
        lastTimestamp = new Date().getTime();
        startTimer();
    }

    //stopRecord
    private void stopRecord(boolean recordTime) {
        // recordTime is true only for a stop requested by the user. Under the threshold it shows a
        // toast and recording continues. Stops from onPause and backClose pass false, stop at
        // once, and their callers delete the file.
        if (recordTime && new Date().getTime() - lastTimestamp < minRecordTime) {
            ToastUtil.showToast(this, "录制时间不可小于" + MIN_RECORD_TIME + "秒");
            return;
        }
        mediaEncodeManager.stopEncode();
        audioCapture.stop();
        ivCtlButton.setImageResource(R.drawable.video_record_start);
        if (recordTime) {
            // Only a user stop switches to the result controls; the finished file appears once the
            // muxer reports its stop.
            showCtlButton(false);
        }
        isRecording = false;
        stopTimer();
    }

    private String getNewFilePath() {
        String path = FileUtils.getUploadVideoName(this, false).concat("_tran.mp4");
        Log.i("MyTag==>", "new filePath= " + path);
        return path;
    }

    private void initMediaCodec() {
        recorderPath = getNewFilePath();
        int cameraPreviewHeight = cameraSurfaceView.getCameraPreviewHeight();
        int cameraPreviewWidth = cameraSurfaceView.getCameraPreviewWidth();
        mVideoEncodeRender = new VideoEncodeRender(this, cameraSurfaceView.getTextureId()
                , cameraSurfaceView.getType(), cameraSurfaceView.getColor());
        mVideoEncodeRender.initVertexBuffer(cameraSurfaceView.isCameraFrontFacing());
        mediaEncodeManager = new MediaEncodeManager(mVideoEncodeRender);
        mediaEncodeManager.initMediaCodec(recorderPath,
                0,
                MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2, 16,
                MediaFormat.MIMETYPE_VIDEO_AVC, cameraPreviewHeight, cameraPreviewWidth);
        // The muxer reports 1 when it starts and 2 when it stops. Audio is hooked up only after
        // the start, and playback follows the stop.
        mediaEncodeManager.initThread(new MediaMuxerChangeListener() {
            @Override
            public void onMediaInfoListener(int time) {
            }

            @Override
            public void onMediaMuxerChangeListener(int mediaType) {
                // 1: muxer started, 2: muxer stopped
                if (mediaType == 1) {
                    Log.i(TAG, "onMediaMuxerChangeListener --- 视频录制开始了");
                    setPcmRecordListener();
                } else if (mediaType == 2) {
                    Log.i(TAG, "onMediaMuxerChangeListener --- 视频录制结束了");
                    // A null path means the recording was discarded through backClose or onPause,
                    // so nothing is played.
                    if (null == recorderPath) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startMediaPlay();
                        }
                    });
                }
            }
        }, cameraSurfaceView.getEglContext(), 1);
    }

    private void initPictureCallback() {
        mPictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Hides the capture controls immediately, before the save finishes.
                showCtlButton(false);
                // Saving runs on the io scheduler, and photoPath is assigned on that background
                // thread.
                takePhotoSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        if (!subscriber.isUnsubscribed()) {
                            photoPath = FileUtils.getOutputMediaFile();
                            // Emits savePhoto's success flag; the watermark comes from the
                            // WaterMarkText singleton.
                            subscriber.onNext(FileUtils.savePhoto(photoPath, data, cameraSurfaceView.isCameraFrontFacing(), WaterMarkText.getInstance()));
                            //调整方向
                            int bitmapDegree = com.zentania.media.shot.activity.CameraActivity.getBitmapDegree(photoPath);
                            if (bitmapDegree != 0) {
                                com.zentania.media.shot.activity.CameraActivity.rotateBitmapByDegree(com.zentania.media.shot.activity.CameraActivity.getLoacalBitmap(photoPath), 0);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivPhotoPre.setVisibility(View.VISIBLE);
                                    tvPhotoEdit.setVisibility(View.VISIBLE);
                                    isPhotoShow = true;
                                    loadPhotoImage(); //加载图片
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
                                Log.e("MyTag==>", "PictureCallback onError=" + e.getMessage());
                                if (!backClose()) {
                                    openCameraAgainThis();
                                }
                            }

                            @Override
                            public void onNext(Boolean result) {
                                Log.i("MyTag==>", "PictureCallback onNext=" + result);
                                // A failed save discards the photo and returns to the camera.
                                if (!result) {
                                    backClose();
                                }
                            }
                        });
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor reports its output under the "path" extra, which replaces photoPath and
        // refreshes the preview.
        if (requestCode == REQ_EDIT_PHOTO && resultCode == RESULT_OK) {
            if (null == data) return;
            photoPath = data.getStringExtra("path");
            Log.i("MyTag==>", "REQ_EDIT_PHOTO photoPath=" + photoPath);
            loadPhotoImage();
        }
    }

    //生成pcm音频源数据
    private void setPcmRecordListener() {
        // The listener is installed only once per AudioCapture. The lambda reads the
        // mediaEncodeManager field at call time, so later recordings feed their own manager.
        if (audioCapture.getCaptureListener() != null) return;
        audioCapture.setCaptureListener((audioDatas, audioDataLen) -> {
            // PCM is dropped while either the audio or the video track is flagged as stopped.
            if (MediaCodecConstant.audioStop || MediaCodecConstant.videoStop
            ) {
                return;
            }
            mediaEncodeManager.setPcmSource(audioDatas, audioDataLen);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While a photo is on screen, the camera and player are left as they are.
        if (isPhotoShow) return;
        isRecording = false;
        Log.i("MyTag==>", "onResume= " + isAvailable() + ", " + recorderPath);
        // When the user returns with a finished recording, the result controls stay visible and
        // any playback paused in onPause resumes.
        if (isAvailable() && recorderPath != null) {
            showCtlButton(false);
            resumeMediaPlay(); //恢复播放
        }
    }

    @Override
    protected void onPause() {
        if (isPhotoShow) {
            super.onPause();
            return;
        }
        // A recording interrupted by leaving the screen is stopped without the minimum-length
        // check, and its file is deleted.
        if (isRecording) { //录制中
            stopRecord(false);
            deleteVideoFile();
        }
        if (null != takePhotoSubscription) {
            // Cancels a photo save that is still pending.
            takePhotoSubscription.unsubscribe();
        }
        closeCamera();
        pauseMediaPlay(); //暂停
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        WaterMarkText.release();
        closeCamera();
        // Releases the player, so it cannot be used again after this call.
        stopMediaPlay(true); //释放
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (backClose()) return;

        super.onBackPressed();
    }

    private void showCtlButton(boolean show) {
        if (!hideRlCamera) {
            // The camera option row appears only with the capture controls in photo mode, and
            // never when hideRlCamera is true.
            rlCamera.setVisibility(show && isTakePhotoMode ? View.VISIBLE : View.GONE);
        }
        if (show) {
            llTypeSelect.setVisibility(View.VISIBLE);
            ivCtlButton.setVisibility(View.VISIBLE);
            tvChoice.setVisibility(View.INVISIBLE);
        } else {
            llTypeSelect.setVisibility(View.INVISIBLE);
            ivCtlButton.setVisibility(View.INVISIBLE);
            tvChoice.setVisibility(View.VISIBLE);
        }
    }

    private void startMediaPlay() {
        if (null == mExoPlayer) return;
        // Runs after a 300 ms delay and closes the camera before preparing playback. recorderPath
        // is checked again because the recording may be discarded during the delay.
        cameraSurfaceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("MyTag==>", "开始播放：" + recorderPath);
                if (null == recorderPath) return;
                cameraSurfaceView.closeCamera();
                try {
                    Uri parse = Uri.parse(recorderPath);
                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(mDataSourceFactory).createMediaSource(parse);
                    mExoPlayerView.setVisibility(View.VISIBLE);
                    mExoPlayer.prepare(mediaSource);
                    mExoPlayer.setPlayWhenReady(true);
                } catch (Exception e) {
                    Log.e("MyTag", "startMediaPlay ERROR: " + e.getMessage());
                    backClose();
                }
            }
        }, 300);
    }

    private void stopMediaPlay(boolean release) {
        if (null == mExoPlayer) return;
        mExoPlayer.stop();
        // Only onDestroy releases the player; backClose passes false so the same player can play
        // the next recording.
        if (release) mExoPlayer.release();
        mExoPlayerView.setVisibility(View.GONE);
    }

    private void pauseMediaPlay() {
        // Pauses only while the player is playing, so isPlayPaused marks a real pause.
        if (null == mExoPlayer || !mExoPlayer.isPlaying()) return;
        mExoPlayer.setPlayWhenReady(false);
        isPlayPaused = true;
    }

    private void resumeMediaPlay() {
        if (null == mExoPlayer || !isPlayPaused) return;
        mExoPlayer.setPlayWhenReady(true);
        isPlayPaused = false;
    }


    private void openCameraAgainThis() {
        // Does nothing when the camera view is not available, leaving the result controls on
        // screen.
        if (!isAvailable()) return;
        showCtlButton(true);
        cameraSurfaceView.openCameraAgain();
    }

    private void closeCamera() {
        if (null != cameraSurfaceView) {
            cameraSurfaceView.closeCamera();
        }
    }

    private boolean isAvailable() {
        return null != cameraSurfaceView && cameraSurfaceView.isAvailable();
    }

    /**
     * Returns true when a result was discarded, and a video result takes precedence over a photo.
     * Recording or playback is stopped before the file is deleted, and the camera is then reopened
     * with the capture controls.
     */
    private boolean backClose() {

        isPhotoShow = false;
        if (null != recorderPath) {
            if (isRecording) {
                stopRecord(false);
            } else {
                stopMediaPlay(false); //播放的退出
            }
            deleteVideoFile();

            openCameraAgainThis();
            return true;
        } else if (null != photoPath) {
            ivPhotoPre.setVisibility(View.GONE);
            tvPhotoEdit.setVisibility(View.GONE);

            deletePhotoFile();

            openCameraAgainThis();
            return true;
        }
        return false;
    }

    private void deleteVideoFile() {
        if (null == recorderPath) return;
        Log.i("MyTag==>", "video deleteFile= " + recorderPath);
        FileUtils.delteFiles(new File(recorderPath));
        // Clearing the path makes the send, close and muxer-stop checks treat the result as gone.
        recorderPath = null;
    }

    private void deletePhotoFile() {
        if (null == photoPath) return;
        Log.i("MyTag==>", "photo deleteFile= " + photoPath);
        FileUtils.delteFiles(new File(photoPath));
        photoPath = null;
    }

    //图片：0，视频：1
    private void sendFileMessage(String path, int type) {
        // An empty path shows a toast and closes the screen without setting a result.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showToast(WaterMarkActivity.this, "无效文件");
            finish();
            return;
        }
        try {
            Intent intent = FileUtils.getFileSendIntent(this, path, type, true);
            // getFileSendIntent returns null when the file no longer exists.
            if (null == intent) {
                ToastUtil.showToast(WaterMarkActivity.this, "文件已被删除");
                finish();
                return;
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void loadPhotoImage() {
        if (null == imgRequestOptions) {
            // Skipping the memory and disk caches means that reloading after an edit shows the
            // file's current contents, not a cached image.
            imgRequestOptions = new RequestOptions().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).priority(Priority.IMMEDIATE)
                    .centerCrop();
        }
        Glide.with(this).load(new File(photoPath))
                .apply(imgRequestOptions)
                .into(ivPhotoPre);
    }


    private void showPermissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.jz_style_dialog_progress);
        dialog.setContentView(R.layout.app_promess_dialog);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvMessage = dialog.findViewById(R.id.tv_message);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvSubmit = dialog.findViewById(R.id.tv_submit);
        tvTitle.setText("麦克风权限未开启");
        tvMessage.setText("无法录制声音，请前往”设置>应用>计支宝>权限“中打开麦克风权限后录制视频");
        tvCancel.setText("继续拍照");
        tvSubmit.setText("去打开");

        // Cancel only closes the dialog; recording stays unstarted and the current mode is kept.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开应用详情设置页
                Intent i = new Intent();
                // Opens this app's details page in system settings, where the permission can be
                // granted.
                i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(i);
                dialog.dismiss();
            }
        });
        // The dialog can be closed only with one of its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
}
