/*
 * Plays a path from the launching intent with an ExoPlayer SimpleExoPlayer bound to a PlayerView.
 * It can seek to a start position, and it returns the position reached to the caller on back.
 * initView sorts the path: http URLs go through ProxyCacheManager's proxy URL, and everything else
 * is treated as a local file, a file URL or another URI. buildMediaSource then chooses an HTTP or
 * a default data source. Audio extensions switch on a music panel whose rotating cover animation
 * the player listener starts, resumes or pauses. The fullscreen button, back press and an
 * auto-rotate listener all drive orientation through isScreenOrientationPortrait and three
 * per-orientation flags, and onConfigurationChanged keeps the fullscreen window flag in step.
 */
package com.zentania.media.play.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.zentania.media.R;
import com.zentania.media.play.MyPlayerEventListener;
import com.zentania.media.play.cache.ProxyCacheManager;
import com.ixnevex.ui.util.StateBarUtil;
import com.zentania.media.play.view.MusicFrequencyView;
import com.zentania.media.shot.utils.LogUtils;
import com.zentania.jzbchattools.photo.util.ToastUtil;

import java.io.File;

/**
 * 基于ExoPlayer实现简单的视频播放器，网络地址通过代理缓存播放
 */
public class OnlineVideoPlayActivity extends Activity {
    private static final String TAG = "VideoPlaysActivity";
    private static final String ANDROID_DATA = "/Android/data/";
    private static final String FILE_NAME = "/cache/video-cache";
    private RelativeLayout rl_music;
    private String mPath;
    private String mVideoTitle;
    private PlayerView videoView;
    private TextView video_title;
    private SimpleExoPlayer player;
    /**
     * Start position in milliseconds from the "seekTimeMs" extra, default 0. Only values above 0
     * cause a seek.
     */
    private long mSeekTimeMs;
    private ImageView fullScreen,video_back,thumb_music;
    private MyOrientoinListener myOrientoinListener;//自动旋转的监听
    /**
     * Portrait starts disallowed, so the listener ignores the portrait sector until this activity
     * has requested landscape or reverse landscape.
     */
    private boolean screenOrientationPortrait = false;//竖屏
    private boolean screenOrientationLandscape = true;//横屏
    private boolean screenOrientationReverseLandscape = true;//反向横屏
    /**
     * Set to true whenever this activity requests landscape or reverse landscape. The fullscreen
     * button and back press check it to choose between returning to portrait and leaving.
     */
    private boolean isScreenOrientationPortrait = false;//是否竖屏
    /**
     * Created only for audio paths and stays null for video, so every use is guarded by isMusic.
     */
    public ObjectAnimator mObjectAnimator;
    private boolean isMusic;
    private MusicFrequencyView mMusicPlayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        mPath = getIntent().getStringExtra("videoPath");
        mVideoTitle = getIntent().getStringExtra("videoTitle");
        // A missing title becomes an empty string before it is shown.
        if (mVideoTitle == null) {
            mVideoTitle = "";
        }
        mSeekTimeMs = getIntent().getLongExtra("seekTimeMs", 0);

        // 状态栏颜色
        StateBarUtil.setColor(this, Color.BLACK, Color.TRANSPARENT);
        // initView must run first: it creates the player that initEvent attaches its listener to.
        initView();
        initEvent();
        //自动旋转监听
        myOrientoinListener = new MyOrientoinListener(this);
        //判断系统自动旋转是否打开 0为关闭 1为打开
        int isfullSensor = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (isfullSensor == 1) {
            myOrientoinListener.enable();
        }

    }

    private void initView() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl());

        videoView = findViewById(R.id.video_view);
        fullScreen = findViewById(R.id.fullscreen);
        video_title = findViewById(R.id.video_title);
        video_back = findViewById(R.id.video_back);
        thumb_music = findViewById(R.id.thumb_music);
        mMusicPlayView = findViewById(R.id.music_play_view);
        rl_music = findViewById(R.id.rl_music);
        thumb_music.setImageResource(R.drawable.jzb_music_play);
        // Audio paths get a cover image that turns 360° every 10 seconds, linearly and endlessly.
        // The animation is started later by the player listener, not here.
        if(mPath.endsWith(".mp3")||mPath.endsWith(".m4a")||mPath.endsWith(".mid")||mPath.endsWith(".amr")||mPath.endsWith(".aac")||mPath.endsWith(".wma")||mPath.endsWith(".wav")) {
            // 每10秒顺时针旋转360°，无限循环
            mObjectAnimator = ObjectAnimator.ofFloat(thumb_music, "rotation", 0f, 360f);
            mObjectAnimator.setDuration(10000);
            mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            rl_music.setVisibility(View.VISIBLE);
            isMusic=true;
        }else{
            rl_music.setVisibility(View.GONE);
            isMusic=false;
        }
        video_title.setText(mVideoTitle);
        videoView.setPlayer(player);
        // The player starts as soon as it is prepared, with no further call needed.
        player.setPlayWhenReady(true);
        MediaSource mediaSource;
        Uri videoUri = null;
        boolean computeCache = false;
        if (mPath.startsWith("http")) {
            // 网络url
            String mDirPath = Environment.getExternalStorageDirectory().getPath() + ANDROID_DATA + getPackageName() + FILE_NAME;
            String proxyUrl = ProxyCacheManager.getProxy(OnlineVideoPlayActivity.this,new File(mDirPath)).getProxyUrl(mPath);
            if (proxyUrl.startsWith("file://")) {
                // 已缓存完成，按本地文件播放
                videoUri = Uri.parse(proxyUrl);
                computeCache = true;
            } else {
                videoUri = Uri.parse(proxyUrl);
                computeCache = false;
            }
        } else if (mPath.startsWith("/storage/emulated/")) {
            // 本地物理路径，需要添加file://
            videoUri = Uri.parse("file://" + mPath);
            computeCache = true;
        } else if (mPath.startsWith("file://")) {
            // 本地url
            videoUri = Uri.parse(mPath);
            computeCache = true;
        } else {
            // 其他本地路径或content uri
            videoUri = mPath.startsWith("/") ? Uri.fromFile(new File(mPath)) : Uri.parse(mPath);
            computeCache = true;
        }

        mediaSource = buildMediaSource(videoUri, computeCache);
        // Both flags are false, so prepare keeps the player's current position and state. The seek
        // to mSeekTimeMs follows.
        player.prepare(mediaSource, false, false);
        if (mSeekTimeMs > 0) {
            player.seekTo(mSeekTimeMs);
        }
        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 手动切换横竖屏及全屏
                if(isScreenOrientationPortrait){
                    isScreenOrientationPortrait=false;
                    screenOrientationPortrait = false;
                    screenOrientationLandscape = true;
                    screenOrientationReverseLandscape = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }else{
                    isScreenOrientationPortrait=true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
        video_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the on-screen back button through onBackPressed, so it first leaves
                // landscape before closing.
                onBackPressed();
            }
        });
    }

    private void initEvent() {
        player.addListener(new MyPlayerEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only STATE_READY is handled; buffering and ended states leave the animation as
                // it is.
                if (playbackState == ExoPlayer.STATE_READY) {
                    if(isMusic){
                        // The frequency view is given the player each time it becomes ready.
                        mMusicPlayView.setMediaPlayer(player);
                        if(player.isPlaying()) {
                            // A paused animation is resumed so the cover keeps its angle instead
                            // of restarting from 0°.
                            if (mObjectAnimator.isPaused()) {
                                mObjectAnimator.resume();
                            } else {
                                mObjectAnimator.start();
                            }
                        }else{
                            // Ready but not playing, for example after onPause sets playWhenReady
                            // to false, pauses the cover rotation.
                            mObjectAnimator.pause();
                        }
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                Log.i("error","error:"+e);
                // Only source errors caused by HttpDataSourceException show the network toast;
                // every other error is only logged.
                int type = e.type;
                if (type == ExoPlaybackException.TYPE_SOURCE) {
                    Throwable causeThrowable = e.getSourceException();
                    if (causeThrowable instanceof HttpDataSource.HttpDataSourceException) {
                        ToastUtil.showToast(OnlineVideoPlayActivity.this, "网络异常");
                    }
                }
            }
        });
    }

    /**
     * 切换横竖屏不重新走生命周期方法
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the request stays at reverse landscape if that is what was requested,
        // otherwise it becomes landscape, and the window goes fullscreen. Any other orientation
        // locks the request to portrait and clears fullscreen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
    /**
     * isLocalFile picks a local data source (file or content). Otherwise HTTP is used, with the literal "user-agent"
     * as the User-Agent value. The single source is wrapped in an atomic ConcatenatingMediaSource.
     */
    private MediaSource buildMediaSource(Uri uri, boolean isLocalFile) {
        ProgressiveMediaSource mediaSource;
        if (isLocalFile) {
            DefaultDataSourceFactory localDataSourceFactory = new DefaultDataSourceFactory(this, "user-agent");
            mediaSource = new ProgressiveMediaSource.Factory(localDataSourceFactory).createMediaSource(uri);
        } else {
            DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory("user-agent");
            mediaSource = new ProgressiveMediaSource.Factory(defaultHttpDataSourceFactory).createMediaSource(uri);
        }

        // 可尝试ConcatenatingMediaSource后续视频接着播放
        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource(true, mediaSource);
        return concatenatingMediaSource;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only stops playback; the player is kept until onDestroy.
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped if running, then the player is released and set to null. Any
        // exception is logged so the listener and animator teardown below still runs.
        try {
            if (null != player) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        } catch (Exception e) {
            LogUtils.i(e);
        }
        if(myOrientoinListener != null){
            myOrientoinListener.disable();
        }
        // The animator exists only for audio and is cancelled and dropped so it no longer runs
        // against the view.
        if(isMusic){
            if(mObjectAnimator != null){
                mObjectAnimator.cancel();
                mObjectAnimator = null;
            }
        }
    }
    /**
     * activity返回键退出
     */
    @Override
    public void onBackPressed() {
        // While landscape is requested, back returns to portrait and clears fullscreen. Only a
        // back press in portrait finishes the activity.
        if(isScreenOrientationPortrait){
            isScreenOrientationPortrait=false;
            screenOrientationPortrait = false;
            screenOrientationLandscape = true;
            screenOrientationReverseLandscape = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            Intent intent = new Intent();
            // Returns the position in milliseconds, so stopping at 42 s gives 42000. A caller can
            // pass that back as "seekTimeMs" to resume there.
            intent.putExtra("seekTimeMs", player.getCurrentPosition());
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    /**
     * 监听当前activity滑动横屏
     */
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
            // Auto-rotate is re-read on every event, so sensor changes are ignored once the user
            // turns it off.
            int isfullSensor = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            if (isfullSensor == 1) {
                if (orientation >= 0 && orientation < 45 || orientation > 315) {
                    Log.d(TAG, "设置竖屏:" + getResources().getConfiguration().orientation);
                    if (screenOrientationPortrait) {
                        if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            // Back to portrait: clears the landscape marker and allows either
                            // landscape sector again, while portrait stays blocked until a
                            // landscape request.
                            isScreenOrientationPortrait=false;
                            screenOrientationPortrait = false;
                            screenOrientationLandscape = true;
                            screenOrientationReverseLandscape = true;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        }
                    }
                } else if (orientation > 225 && orientation < 315) {
                    Log.d(TAG, "设置横屏:" + getResources().getConfiguration().orientation);
                    if (screenOrientationLandscape) {
                        if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            // Marks landscape so the fullscreen button and back press return to
                            // portrait first.
                            isScreenOrientationPortrait=true;
                            screenOrientationPortrait = true;
                            screenOrientationLandscape = false;
                            screenOrientationReverseLandscape = true;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    }
                } else if (orientation > 45 && orientation < 135) {
                    Log.d(TAG, "反向横屏:" + getResources().getConfiguration().orientation);
                    if (screenOrientationReverseLandscape) {
                        if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            isScreenOrientationPortrait=true;
                            screenOrientationPortrait = true;
                            screenOrientationLandscape = true;
                            screenOrientationReverseLandscape = false;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    }
                }
            }

        }
    }

}
