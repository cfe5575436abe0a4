/*
 * Plays one media path from the launching intent in the MyJzbVdStd view, choosing an audio layout
 * or a video layout by file extension. Paths starting with "http" are played through the URL that
 * ProxyCacheManager's proxy returns for them, with a cache directory under the app's external data
 * folder. Any other path must exist on disk, or the activity shows a toast and finishes. onCreate
 * also enters Jzbvd full-screen mode when started in landscape, makes the Jzbvd back callback
 * close the activity, and turns on MyOrientoinListener only while system auto-rotate is on. The
 * listener, onConfigurationChanged and the lifecycle callbacks share the orientation flags and
 * Jzbvd's static full-screen state.
 */
package com.zentania.media.play.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentania.media.R;
import com.zentania.media.play.cache.ProxyCacheManager;
import com.zentania.media.play.view.Jzbvd;
import com.zentania.media.play.view.MyJzbVdStd;
import com.zentania.jzbchattools.photo.util.ToastUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 播放本地或网络的视频、音频
 */
public class LocalVideoPlayActivity extends Activity {
    private static final String TAG = "VideoPlayActivity";
    /**
     * ANDROID_DATA and FILE_NAME are joined around the package name to build the proxy cache
     * directory, for example external root + "/Android/data/" + package + "/cache/video-cache".
     */
    private static final String ANDROID_DATA = "/Android/data/";
    private static final String FILE_NAME = "/cache/video-cache";
    private String mPath;
    private String mVideoTitle;
    private MyJzbVdStd mMyJzbVdStd;
    /**
     * This flag and isSetScreenNormals are one-shot guards for onConfigurationChanged. Each branch
     * clears its own flag and re-arms the other, so two landscape changes in a row call
     * setScreenFullscreens only once.
     */
    private boolean isSetScreenFullScreens = true;//是否设置横屏
    private boolean isSetScreenNormals = true;//是否设置竖屏
    private MyOrientoinListener myOrientoinListener;//自动旋转的监听
    /**
     * Each of these three flags lets the listener request its orientation. Requesting one clears
     * its flag and sets the other two, so the same orientation is not requested again while the
     * device stays in that sector.
     */
    private boolean screenOrientationPortrait = true;//竖屏
    private boolean screenOrientationLandscape = true;//横屏
    private boolean screenOrientationReverseLandscape = true;//反向横屏
    /**
     * Glide load source for the video thumbnail; it is used only on the network video path.
     */
    private String mFirstFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // mPath is used with startsWith straight away, so the intent must carry "videoPath".
        mPath = getIntent().getStringExtra("videoPath");
        mVideoTitle = getIntent().getStringExtra("videoTitle");
        mFirstFrame = getIntent().getStringExtra("firstFrame");
        mMyJzbVdStd = findViewById(R.id.jz_video);
        if (mPath.startsWith("http")) {
            String mDirPath = Environment.getExternalStorageDirectory().getPath() + ANDROID_DATA + getPackageName() + FILE_NAME;
            // The player gets the proxy URL rather than mPath itself.
            String proxyUrl = ProxyCacheManager.getProxy(LocalVideoPlayActivity.this,new File(mDirPath)).getProxyUrl(mPath);
            // Network audio: the last setUp argument is 1 for audio and 0 for video, and the
            // rotation passed is 0 because no metadata is read for remote URLs.
            if(mPath.endsWith(".mp3")||mPath.endsWith(".m4a")||mPath.endsWith(".mid")||mPath.endsWith(".amr")||mPath.endsWith(".aac")||mPath.endsWith(".wma")||mPath.endsWith(".wav")){
                mMyJzbVdStd.setUp(proxyUrl, 0, mVideoTitle,1);
                mMyJzbVdStd.thumbMusic.setImageResource(R.drawable.jzb_music_play);
                mMyJzbVdStd.mRlMusic.setVisibility(View.VISIBLE);
            }else {
                mMyJzbVdStd.setUp(proxyUrl, 0, mVideoTitle,0);
                RequestOptions requestOptions = new RequestOptions()
                        .fitCenter();
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(mFirstFrame)
                        .apply(requestOptions)
                        .into(mMyJzbVdStd.thumbImageView);
            }
        } else {
            // A local path that no longer exists shows a toast and finishes the activity.
            if (fileIsExists(mPath)) {
                if(mPath.endsWith("mp3")||mPath.endsWith(".m4a")||mPath.endsWith(".mid")||mPath.endsWith(".amr")||mPath.endsWith(".aac")||mPath.endsWith(".wma")||mPath.endsWith("wav")){
                    // Local files pass their metadata rotation, read by getVideoRotation, to
                    // setUp.
                    mMyJzbVdStd.setUp(mPath, getVideoRotation(mPath), mVideoTitle,1);
                    // When the file yields no frame, getVideoThumb returns null and the music
                    // placeholder drawable is shown instead.
                    if(getVideoThumb(mPath)!=null){
                        mMyJzbVdStd.thumbMusic.setImageBitmap(getVideoThumb(mPath));
                    }else{
                        mMyJzbVdStd.thumbMusic.setImageResource(R.drawable.jzb_music_play);
                    }
                    mMyJzbVdStd.mRlMusic.setVisibility(View.VISIBLE);
                }else {
                    mMyJzbVdStd.setUp(mPath, getVideoRotation(mPath), mVideoTitle,0);
                    // The thumbnail is the file's first frame and may be null if extraction
                    // failed.
                    mMyJzbVdStd.thumbImageView.setImageBitmap(getVideoThumb(mPath));
                }
            } else {
                ToastUtil.showToast(LocalVideoPlayActivity.this, "本地地址已失效，请重新下载");
                this.finish();
            }
        }
        // Playback auto-starts only when the activity is created in landscape, which is also when
        // Jzbvd is put into full-screen mode.
        boolean autoStart = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Jzbvd.setScreenFullscreens();//设置横屏
            Jzbvd.isFullScreens = true;
            autoStart = true;
        }
        //被关闭的回调接口
        Jzbvd.setonBackClickListener(new Jzbvd.onBackClickListener() {
            @Override
            public void onClickBack() {
                LocalVideoPlayActivity.this.finish();
            }
        });

        //自动旋转监听
        myOrientoinListener = new MyOrientoinListener(this);
        //判断系统自动旋转是否打开 0为关闭 1为打开
        int isfullSensor = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (isfullSensor == 1) {
            myOrientoinListener.enable();
        }
        mMyJzbVdStd.startPlayVideo(autoStart);
    }
    /*获取视频的旋转角度*/
    private int getVideoRotation(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failure during release is ignored so it cannot replace the value already chosen
            // for return.
            try { retriever.release(); } catch (java.io.IOException ignored) { }
        }
        return 0;
    }

    @Override
    public int getRequestedOrientation() {
        Log.i("VideoPlayActivity","getRequestedOrientation");
        return super.getRequestedOrientation();
    }

    //获取本地视频第一帧
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            return media.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try { media.release(); } catch (java.io.IOException ignored) { }
        }
    }


    /**
     * 判断文件是否存在
     * @param strFile
     * @return
     */
    public static boolean fileIsExists(String strFile) {
        // Returns false when the path does not exist or when building the File throws, for example
        // on a null path. An exception thrown by exists() also ends in false.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }


    /*获取网络视频的一帧画面*/
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据url获取视频缩略图
            retriever.setDataSource(videoUrl, new HashMap());
            if (Build.VERSION.SDK_INT >=28){
                return retriever.getFrameAtIndex(1);
            }else{
                return retriever.getFrameAtTime();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (java.io.IOException ignored) { }

        }
        return null;
    }


    /**
     * 分割视频名字
     *
     * @return 视频名
     */
    private String splitVideoName(String path) {
        String VideoName = "视频";
        int firstPosition = path.lastIndexOf("/");
        int lastPosition = path.lastIndexOf(".");
        if (firstPosition != -1 && lastPosition != -1) {
            VideoName = path.substring(firstPosition + 1, lastPosition);
        }
        return VideoName;
    }
    /*************************************监听当前activity滑动横屏**********************************************/
    class MyOrientoinListener extends OrientationEventListener {

        public MyOrientoinListener(Context context) {
            super(context);
        }

        public MyOrientoinListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            Log.d(TAG, "orention" + orientation);
            // Auto-rotate is checked on every event, so sensor changes are ignored once the user
            // turns it off.
            int isfullSensor = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            if (isfullSensor == 1) {
                if (orientation >= 0 && orientation < 45 || orientation > 315) {
                    Log.d(TAG, "设置竖屏:" + getResources().getConfiguration().orientation);
                    if (screenOrientationPortrait) {
                        if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            screenOrientationPortrait = false;
                            screenOrientationLandscape = true;
                            screenOrientationReverseLandscape = true;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                } else if (orientation > 225 && orientation < 315) {
                    Log.d(TAG, "设置横屏:" + getResources().getConfiguration().orientation);
                    if (screenOrientationLandscape) {
                        if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            screenOrientationPortrait = true;
                            screenOrientationLandscape = false;
                            screenOrientationReverseLandscape = true;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                } else if (orientation > 45 && orientation < 135) {
                    Log.d(TAG, "反向横屏:" + getResources().getConfiguration().orientation);
                    if (screenOrientationReverseLandscape) {
                        if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            screenOrientationPortrait = true;
                            screenOrientationLandscape = true;
                            screenOrientationReverseLandscape = false;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    }
                }
            }

        }
    }

    /***********************************生命周期管理*************************************/
    @Override
    protected void onPause() {
        super.onPause();
        // Releases all Jzbvd players whenever the activity leaves the foreground.
        Jzbvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When Jzbvd.backPress() returns true, the key is treated as handled and the activity
        // stays open.
        if (Jzbvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any progress Jzbvd stored for this path.
        Jzbvd.clearSavedProgress(this, mPath);
        if(myOrientoinListener != null){
            // The listener is disabled here so sensor callbacks stop after the activity is
            // destroyed.
            myOrientoinListener.disable();
        }
    }
    /************************************切换横竖屏不重新走生命周期方法***************************************************/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG,"VideoPlayActivity");
        // Example: rotating to landscape calls setScreenFullscreens once and re-arms the portrait
        // branch; rotating back calls setScreenNormals once. A repeated configuration change with
        // the same orientation is skipped.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mMyJzbVdStd != null) {
                if (isSetScreenFullScreens) {
                    isSetScreenFullScreens = false;
                    isSetScreenNormals = true;
                    Jzbvd.setScreenFullscreens();//设置横屏
                    Jzbvd.isFullScreens = true;
                }
            }
        } else {
            if (mMyJzbVdStd != null) {
                if (isSetScreenNormals) {
                    isSetScreenFullScreens = true;
                    isSetScreenNormals = false;
                    Jzbvd.setScreenNormals();//设置竖屏
                    Jzbvd.isFullScreens = false;
                }
            }
        }
    }
}
