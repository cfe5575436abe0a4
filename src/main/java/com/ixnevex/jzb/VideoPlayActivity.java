/*
 * Shows a live camera view through one of two players chosen once in onCreate from the intent: an
 * LCOpenSDK real-time window, or a MultiSampleVideo player when videoType is "7". The real-time
 * window plays an RTSP stream and offers a quality switch and pan/tilt/zoom buttons; the
 * MultiSampleVideo path plays a stream URL with play/pause and mute buttons. onCreate reads the
 * extras, initView wires the views and the chosen player, and updateOperatorUI applies the
 * portrait or landscape chrome; the lifecycle callbacks then pause, resume or release whichever
 * player is active. Nearly every method branches on isGSYPlayer, so the other path's fields stay
 * null: videoView and mPlayWin in GSY mode, gsyVideoPlayer otherwise. PTZ presses become signed
 * JSON POSTs built in ptzOption, and a Handler blinks a direction arrow and shows network-speed
 * text.
 */
package com.ixnevex.jzb;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.lorreno.opensdk.base.LCOpenSDK_TouchListener;
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal;
import com.lorreno.opensdk.media.PTZControllerInfo;
import com.lorreno.opensdk.media.realtime.LCOpenSDK_PlayRealWindow;
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.uzmap.pkg.uzkit.UZUtility;
import com.videogo.widget.TitleBar;
import com.videogo.widget.loading.LoadingTextView;
import com.ixnevex.jzb.base.BaseActivity;
import com.ixnevex.jzb.bean.request.ControlPTZ;
import com.ixnevex.jzb.bean.request.LCSystem;
import com.ixnevex.jzb.bean.request.PTZParams;
import com.ixnevex.jzb.constant.Const;
import com.ixnevex.okhttp.OkHttpUtils;
import com.ixnevex.okhttp.callback.StringCallback;
import com.ixnevex.ui.MultiSampleVideo;
import com.ixnevex.ui.util.Md5Util;
import com.ixnevex.ui.util.NetWorkSpeedUtils;

import java.util.HashMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import widget.IconTextView;

/**
 * 实时监控
 */
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Credentials and device address from the intent; ptzOption and loadingStatus pass them
     * through unchanged, and loadingStatus parses ChannelNo with Integer.parseInt, so it must be a
     * decimal integer string or that call throws.
     */
    private String AccessToken;
    private String DeviceSerial;
    private String ChannelNo;
    private String PlayToken;
    private static String TAG = "VideoPlayActivity";
    private String ChannelName;
    /**
     * Starts false, so the first stream loadingStatus opens is requested as standard definition
     * (quality flag 1); each quality-button press flips it and reopens the stream.
     */
    private boolean IsShowHD;
    private TitleBar mLandscapeTitleBar = null;
    private RelativeLayout title_bar;
    private VideoView videoView = null;
    /**
     * Only onConfigurationChanged updates this, so until the first configuration change it stays
     * portrait regardless of how the screen is held.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private String url;
    private LinearLayout mRealPlayControlRl = null;
    private RelativeLayout mRealPlayLoadingRl;
    private LoadingTextView mRealPlayPlayLoading;
    private ImageButton mRealPlayBtn = null;
    private ImageView mRealPlayPlayIv;
    private TextView mRealPlayTipTv;
    private TextView mRealPlayFlowTv;
    private LCOpenSDK_PlayRealWindow mPlayWin;
    private ProgressBar progressBar;
    private TextView failMsg;
    private NetWorkSpeedUtils netWorkSpeedUtils;
    private ImageButton mSoundBtn = null;
    private ImageView mRealPlayPtzDirectionIv;
    private LinearLayout mPtzControlLy = null;
    private RelativeLayout ptz_top_view;
    /**
     * Auto-hides the landscape overlay: started when the landscape title bar is shown, it fires
     * once after 3000 ms and hides the full-screen button and the landscape title bar. The 10 ms
     * ticks do nothing; controlFullscreenBtn cancels it when the user hides the bar by hand.
     */
    CountDownTimer timer = new CountDownTimer(3000, 10) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (mFullscreenFullButton.getVisibility() == View.VISIBLE) {
                mFullscreenFullButton.setVisibility(View.GONE);
            }
            if (mLandscapeTitleBar.getVisibility() == View.VISIBLE) {
                mLandscapeTitleBar.setVisibility(View.GONE);
            }
        }

    };
    /**
     * Measured height of videoView, captured once by the global-layout listener in initView;
     * setRealPlaySvLayout uses it as the portrait height, so it is 0 until the first layout pass
     * has run.
     */
    private int V_P_H = 0;
    /**
     * Starts as ERROR so the first tap on the live window starts a stream; onPlayBegin sets PLAY
     * and onPlayFail sets ERROR, and onControlClick reads it to choose between retrying and
     * toggling the overlay.
     */
    private PlayStatus playStatus = PlayStatus.ERROR;

    private ImageView defaultImg;
    private FrameLayout frLiveWindow;
    private FrameLayout frLiveWindowContent;
    private Button realplay_quality_btn;
    private Button mFullscreenButton;
    private Button mFullscreenFullButton;

    private MultiSampleVideo gsyVideoPlayer;
    /**
     * Set once in onCreate before initView, because initPtzView and initView both branch on it
     * while building the views.
     */
    private boolean isGSYPlayer = false;
    private String mStreamVideoUrl = "";// gsyPlayer 播放链接
    /**
     * Delay in milliseconds before onResume restarts the GSY player, read from the "extraValue1"
     * extra with 300 as the default.
     */
    private int extraValue1;

    /**
     * Once the user toggles sound, setGsyNeedMute(boolean) ignores its argument and applies this
     * stored choice, so restarts keep the user's setting.
     */
    private int gsyNeedMuteFlag = -1;// 0.有声 1.静音 -1.未设置
    public enum PlayStatus {
        PLAY,     //播放
        PAUSE,    //暂停
        ERROR     //失败
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before initView, since initPtzView and initView read isGSYPlayer
        // and ChannelName while building the screen.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            ChannelName = intent.getStringExtra("ChannelName");
            DeviceSerial = intent.getStringExtra("DeviceSerial");
            ChannelNo = intent.getStringExtra("ChannelNo");
            AccessToken = intent.getStringExtra("AccessToken");
            PlayToken = intent.getStringExtra("PlayToken");
            // 播放类型
            String videoType = intent.getStringExtra("videoType");
            // Any videoType other than "7", including a missing extra, selects the LCOpenSDK
            // real-time path.
            isGSYPlayer = !TextUtils.isEmpty(videoType) && videoType.equals("7");
            if (isGSYPlayer) {
                // 播放链接
                mStreamVideoUrl = intent.getStringExtra("url");
            }
        }
        initView();
        updateOperatorUI();
    }

    private Toast mToast;

    /**
     * Reuses a single Toast, so a new message replaces the text of one still on screen instead of
     * queuing behind it.
     */
    private void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        }
        else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    private void initView() {
        // initTitleBar, initLoadingUI and initPtzView must run first: they look up title_bar,
        // mRealPlayTipTv, frLiveWindow, progressBar and failMsg, which the code below
        // dereferences.
        setContentView(R.layout.video_play);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initTitleBar();
        initLoadingUI();
        initPtzView();

        mRealPlayControlRl = (LinearLayout) findViewById(R.id.realplay_control_rl);
        mRealPlayBtn = (ImageButton) findViewById(R.id.realplay_play_btn);
        mSoundBtn = (ImageButton) findViewById(R.id.realplay_sound_btn);
        mRealPlayFlowTv = (TextView) findViewById(R.id.realplay_flow_tv);
        mRealPlayFlowTv.setText("0k/s");

        netWorkSpeedUtils = new NetWorkSpeedUtils(context, handler);


        // Sizes the live-window frame to the full screen width and a fixed 200 dp height for
        // portrait; switchScreenDirection restores the same size when returning from landscape.
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(frLiveWindow.getLayoutParams());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        linearParams.width = dm.widthPixels;
        linearParams.height = UZUtility.dipToPix(200);
        linearParams.setMargins(0, 0, 0, 0);
        frLiveWindow.setLayoutParams(linearParams);

        // In GSY mode the play button toggles playback, the sound button toggles mute, and tapping
        // the tip text (shown after an end or an error) forces a fresh start through
        // controlGsyPlayer(true).
        if (isGSYPlayer) {
            mRealPlayBtn.setVisibility(View.VISIBLE);
            mRealPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controlGsyPlayer();
                }
            });

            mSoundBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGsyNeedMute();
                }
            });
            mRealPlayTipTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    controlGsyPlayer(true);
                }
            });
        } else {
            mSoundBtn.setVisibility(View.INVISIBLE);

        }
        if (isGSYPlayer) {
            // 播放器
            progressBar.setVisibility(View.GONE);
            mRealPlayPlayIv.setVisibility(View.GONE);
            mRealPlayTipTv.setVisibility(View.GONE);
            failMsg.setVisibility(View.GONE);
            // The player is created in code and added to the content frame rather than inflated,
            // and its own control bar is hidden so this screen's buttons drive it.
            gsyVideoPlayer = new MultiSampleVideo(context);
            frLiveWindowContent.addView(gsyVideoPlayer);
            gsyVideoPlayer.hideControlView();
            extraValue1 = getIntent().getIntExtra("extraValue1", 300);
            // onPrepared clears the loading overlay; completion and error both release the player
            // and show a tap-to-retry tip through showGsyPlayTip.
            gsyVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {

                @Override
                public void onClickBlank(String url, Object... objects) {
                    super.onClickBlank(url, objects);
                    controlFullscreenBtn();
                }

                @Override
                public void onPrepared(String url, Object... objects) {
                    super.onPrepared(url, objects);
                    setStopLoading();
                }

                @Override
                public void onAutoComplete(String url, Object... objects) {
                    super.onAutoComplete(url, objects);
                    showGsyPlayTip("播放已结束，可点击重播");
                }

                @Override
                public void onPlayError(String url, Object... objects) {
                    super.onPlayError(url, objects);
                    showGsyPlayTip("播放失败，请点击重试");
                }
            });
        } else {
            videoView = (VideoView) findViewById(R.id.videoView);
            // 获取视频播放VideoView高度
            videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    V_P_H = videoView.getMeasuredHeight();
                }
            });
            // Creates the real-time window inside frLiveWindowContent, issues an initial PTZ move
            // request with a 200 duration, and then opens the stream at once through
            // loadingStatus.
            mPlayWin = new LCOpenSDK_PlayRealWindow();
            mPlayWin.initPlayWindow(this, frLiveWindowContent, 0, false);

            PTZControllerInfo ptz = new PTZControllerInfo();
            ptz.data.token = AccessToken;
            ptz.data.deviceId = DeviceSerial;
            ptz.data.channelId = ChannelNo;
            ptz.data.duration = 200L;
            mPlayWin.controlMovePTZ(ptz);
            loadingStatus(IsShowHD);
            mRealPlayLoadingRl.setVisibility(View.GONE);

            mPlayWin.setTouchListener(new LCOpenSDK_TouchListener() {
                @Override
                public void onWindowLongPressBegin(int id, int x, float rawX, float rawY) {

                }

                @Override
                public void onWindowLongPressEnd(int id) {

                }

                @Override
                public void onWindowMove(int id, float x, float y) {

                }

                @Override
                public void onWindowDBClick(int id, float rawX, float rawY) {

                }

                @Override
                public void onControlClick(int id, float rawX, float rawY) {
                    // A tap after a failure, or before any stream has begun, restarts the stream;
                    // once playing, a tap only toggles the landscape overlay.
                    if (playStatus == PlayStatus.ERROR) {
                        progressBar.setVisibility(View.VISIBLE);
                        loadingStatus(IsShowHD);
                    } else {
                        controlFullscreenBtn();
                    }
                }

                @Override
                public void onWindowActionUp(int id) {

                }

            });

            mPlayWin.setPlayRealListener(new LCOpenSDK_PlayRealListener() {
                @Override
                public void onPlayLoading(int winId) {
                    super.onPlayLoading(winId);
                    Log.i(TAG, "onPlayLoading winID:" + winId);
                    failMsg.setText("");
                }

                @Override
                public void onPlayBegin(int winId, String uuid) {
                    super.onPlayBegin(winId, uuid);
                    Log.i(TAG, "onPlayBegin context:" + uuid);
                    // The spinner is hidden 300 ms after play begins through postDelayed on the
                    // view, which runs on the UI thread, while playStatus switches to PLAY
                    // immediately.
                    progressBar.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE); // This method runs in the same thread as the UI.
                            failMsg.setText("");
                        }
                    }, 300);

                    playStatus = PlayStatus.PLAY;
                }

                // Maps a handful of known error code strings to readable messages and otherwise
                // shows the raw code; code must be non-null because equals is called on it.
                // Setting ERROR makes the next window tap retry.
                @Override
                public void onPlayFail(int winId, String code, int msgId) {
                    super.onPlayFail(winId, code, msgId);
                    Log.i(TAG, "onPlayBegin errorCode:" + code + ",type:" + msgId);
                    progressBar.setVisibility(View.GONE);

                    String msg;
                    if (code.equals("503007")) {
                        msg = "播放失败：" + "已达最大链接数";
                    } else if (code.equals("504000")) {
                        msg = "播放失败：" + "网络不通";
                    } else if (code.equals("503006")) {
                        msg = "播放失败：" + "该用户已限流";
                    } else if (code.equals("403000")) {
                        msg = "播放失败：" + "禁止访问";
                    } else if (code.equals("408000")) {
                        msg = "播放失败：" + "请求超时，请点击重试";
                    } else if (code.equals("503001")) {
                        msg = "播放失败：" + "网络已断开，请点击重试";
                    } else {
                        msg = "播放失败：" + code;
                    }
                    failMsg.setText(msg);
                    playStatus = PlayStatus.ERROR;
                }

                @Override
                public void onResolutionChanged(int winId, int width, int height) {
                    super.onResolutionChanged(winId, width, height);
                    Log.i(TAG, "onResolutionChanged width:" + width + ",height:" + height);
                }

                @Override
                public void onReceiveData(int winId, String context, int len) {
                    super.onReceiveData(winId, context, len);
                }

                @Override
                public void onStreamCallback(int winId, String context, byte[] byInfo, int nLen) {
                    super.onStreamCallback(winId, context, byInfo, nLen);
                    Log.i(TAG, "onStreamCallback context:" + context + ",len:" + nLen);
                }

                @Override
                public void onStreamLogInfo(int winId, String uuid, String errrMsg) {
                    super.onStreamLogInfo(winId, uuid, errrMsg);
                    Log.i(TAG, "onStreamLogInfo context:" + uuid + ",logMessage:" + errrMsg);
                }

                @Override
                public void onIVSInfo(int winId, int ivsDirection) {
                    super.onIVSInfo(winId, ivsDirection);
                    Log.i(TAG, "onIVSInfo ivsDirection:" + ivsDirection);
                }

                @Override
                public void onConnectInfoConfig(int winId, String context, String serverId, String serverReflectIP, int reflectServerPort, int ErrorCode) {
                    super.onConnectInfoConfig(winId, context, serverId, serverReflectIP, reflectServerPort, ErrorCode);
                    Log.i(TAG, "onConnectInfoConfig context:" + context + ",requestId:" + serverId + ",ip:" + serverReflectIP);
                }

                @Override
                public void onProgressStatus(int winId, String uuid, String errrMsg) {
                    super.onProgressStatus(winId, uuid, errrMsg);
                    Log.i(TAG, "onProgressStatus context:" + uuid + ",logMessage:" + errrMsg);
                }

                @Override
                public void onRecordStop(int winId, String uuid, int iLastErrorCode) {
                    super.onRecordStop(winId, uuid, iLastErrorCode);
                    Log.i(TAG, "onRecordStop context:" + uuid + ",error:" + iLastErrorCode);
                }

            });

            mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
            // Returning false leaves the touch unconsumed, so any other touch handling still sees
            // it after the overlay toggles.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    controlFullscreenBtn();
                    return false;
                }
            });
        }
    }

    private void controlFullscreenBtn() {
        // Does nothing in portrait. In landscape it flips the full-screen button and the title bar
        // independently: showing the bar restarts the 3 s hide timer, and hiding it cancels the
        // timer.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mFullscreenFullButton.getVisibility() == View.VISIBLE) {
                mFullscreenFullButton.setVisibility(View.GONE);
            } else {
                mFullscreenFullButton.setVisibility(View.VISIBLE);
            }

            if (mLandscapeTitleBar.getVisibility() == View.VISIBLE) {
                mLandscapeTitleBar.setVisibility(View.GONE);
                timer.cancel();
            } else {
                mLandscapeTitleBar.setVisibility(View.VISIBLE);
                timer.start();
            }
        }
    }

    /**
     * gsyPlayer 播放失败显示
     */
    private void showGsyPlayTip(String s) {
        // Releasing here means the next controlGsyPlayer(true) sees the player as not playing and
        // calls setUpLazy with the URL again before starting.
        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        gsyVideoPlayer.release();
        setLoadingFail(s);
    }

    private void controlGsyPlayer() {
        // Plays when the player is idle and stops when it is playing, based on the current
        // player's isInPlayingState.
        controlGsyPlayer(!isGsyInPlaying());
    }


    /**
     * 控制gsyPlayer
     */
    private void controlGsyPlayer(boolean isPlay) {
        if (gsyVideoPlayer == null) {
            return;
        }
        // The button image reflects the requested state right away, before the player reports
        // anything.
        mRealPlayBtn.setBackgroundResource(isPlay ? R.drawable.play_stop_selector : R.drawable.play_play_selector);
        if (isPlay) {
            // Only an idle player is set up and started, so a repeated play request does not
            // restart a running stream; mute defaults to on unless the user has toggled sound (see
            // setGsyNeedMute).
            if (!isGsyInPlaying()) {
                gsyVideoPlayer.setUpLazy(mStreamVideoUrl, false, null, null, "");
                gsyVideoPlayer.clickStart();
                setGsyNeedMute(true);
            }
            setStartLoading();
        } else {
            // When stopping, clickStart is called only while playing, and release follows in every
            // case, so onPause and onDestroy both leave the player released.
            if (isGsyInPlaying()) {
                gsyVideoPlayer.clickStart();
            }
            setStopLoading();
            gsyVideoPlayer.release();
        }
    }


    private boolean isGsyInPlaying() {
        if (gsyVideoPlayer == null) {
            return false;
        }
        return gsyVideoPlayer.getCurrentPlayer().isInPlayingState();
    }

    private void setGsyNeedMute() {
        // Derives the new state from the player's current mute flag and records it as 1 (muted) or
        // 0 (sound). For example, a muted player becomes unmuted and the flag becomes 0; every
        // later call with true then still unmutes.
        boolean isNeedMute = !gsyVideoPlayer.isNeedMute();
        gsyNeedMuteFlag = isNeedMute ? 1 : 0;
        setGsyNeedMute(isNeedMute);
    }

    private void setGsyNeedMute(boolean isNeedMute) {
        if (gsyVideoPlayer == null) {
            return;
        }
        // The stored flag wins over the argument, so a restart asking for mute keeps the user's
        // last choice.
        if (gsyNeedMuteFlag != -1) {// 切换后保持上一次设置
            isNeedMute = gsyNeedMuteFlag == 1;
        }
        mSoundBtn.setBackgroundResource(isNeedMute ? R.drawable.ezopen_vertical_preview_sound_selector : R.drawable.ezopen_vertical_preview_sound_off_selector);
        gsyVideoPlayer.setNeedMute(isNeedMute);
    }

    private void loadingStatus(boolean openHd) {
        // Always stops audio and the current stream before opening a new one, so a quality switch
        // or retry replaces the stream instead of stacking a second one on the window.
        stop();
        // The quality argument is 0 when HD is requested and 1 otherwise, per the inline note; the
        // device serial is passed in both the device and the second id position.
        LCOpenSDK_ParamReal param = new LCOpenSDK_ParamReal(
                AccessToken,
                DeviceSerial,
                Integer.parseInt(ChannelNo),
                DeviceSerial,
                PlayToken,
                openHd ? 0 : 1,// 0 高清, 1 标清
                false,
                true,
                -1,
                "",
                false);
        mPlayWin.playRtspReal(param);
    }

    public void stop() {
        mPlayWin.stopAudio();
        mPlayWin.stopRtspReal(true);
    }

    /**
     * 播放失败界面
     */
    private void setRealPlayFailUI(String msg) {
        // Shows the error tip and marks the VideoView as stopped so clickPlayOrPause restarts from
        // the URL next time. The full-screen button ends up hidden in either orientation, and the
        // landscape title bar stays visible in landscape.
        updateOrientation();
        setLoadingFail(msg);
        clickVideoPause = true;
        isVideoViewPause = true;
        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mFullscreenFullButton.setVisibility(View.GONE);
        } else {
            mFullscreenFullButton.setVisibility(View.GONE);
        }
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLandscapeTitleBar.setVisibility(View.VISIBLE);
        } else {
            mLandscapeTitleBar.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {

        title_bar = (RelativeLayout) findViewById(R.id.title_bar);

        TextView titleTtv = (TextView) findViewById(R.id.title);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        mLandscapeTitleBar = (TitleBar) findViewById(R.id.title_bar_landscape);
        // The landscape bar uses white text over a dark translucent background and an empty
        // drawable.
        mLandscapeTitleBar.setStyle(Color.rgb(255, 255, 255),
                getResources().getDrawable(R.color.dark_bg_70p),
                getResources().getDrawable(R.drawable.empty_drawable));

        // Without a ChannelName extra both titles keep whatever the layout defines.
        if (ChannelName != null) {
            titleTtv.setText(ChannelName);
            mLandscapeTitleBar.setTitle(ChannelName);
        }
    }

    private void initLoadingUI() {
        mRealPlayLoadingRl = (RelativeLayout) findViewById(R.id.realplay_loading_rl);
        mRealPlayTipTv = (TextView) findViewById(R.id.realplay_tip_tv);
        mRealPlayPlayIv = (ImageView) findViewById(R.id.realplay_play_iv);
        mRealPlayPlayLoading = (LoadingTextView) findViewById(R.id.realplay_loading);
        mRealPlayPlayLoading.setTextStyle(Color.WHITE);
        mRealPlayPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlayOrPause();
            }
        });
    }

    private void initPtzView() {
        mRealPlayPtzDirectionIv = (ImageView) findViewById(R.id.realplay_ptz_direction_iv);

        frLiveWindow = (FrameLayout) findViewById(R.id.fr_live_window);
        frLiveWindowContent = (FrameLayout) findViewById(R.id.fr_live_window_content);
        failMsg = (TextView) findViewById(R.id.fail_msg);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        defaultImg = (ImageView) findViewById(R.id.default_img);
        defaultImg.setVisibility(View.GONE);

        // On API 23 and above the spinner uses a separate indeterminate drawable.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            Drawable loading = context.getApplicationContext().getResources().getDrawable(R.drawable.progress_loading_v23);
            progressBar.setIndeterminateDrawable(loading);
        }

        mPtzControlLy = (LinearLayout) findViewById(R.id.ptz_control_ly);
        ptz_top_view = (RelativeLayout) findViewById(R.id.ptz_top_view);
        realplay_quality_btn = (Button) findViewById(R.id.realplay_quality_btn);
        // GSY mode has no quality switch or PTZ panel; ptz_top_view is set to null so
        // switchScreenDirection's null checks skip it afterward.
        if (isGSYPlayer) {
            realplay_quality_btn.setVisibility(View.INVISIBLE);
            ptz_top_view.setVisibility(View.GONE);
            ptz_top_view = null;
        } else {
            realplay_quality_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the quality, updates the button label and reopens the stream right
                    // away with the new quality.
                    IsShowHD = !IsShowHD;
                    realplay_quality_btn.setText(IsShowHD ? "高清" : "标清");
                    loadingStatus(IsShowHD);
                }
            });
        }

        mFullscreenButton = (Button) findViewById(R.id.fullscreen_button);
        mFullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchScreenDirection();
            }
        });
        mFullscreenFullButton = (Button) findViewById(R.id.fullscreen_full_button);
        mFullscreenFullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchScreenDirection();
            }
        });

        ((IconTextView) findViewById(R.id.ptz_close_btn)).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.ptz_top_btn)).setOnTouchListener(mOnTouchListener);
        ((ImageButton) findViewById(R.id.ptz_bottom_btn)).setOnTouchListener(mOnTouchListener);
        ((ImageButton) findViewById(R.id.ptz_left_btn)).setOnTouchListener(mOnTouchListener);
        ((ImageButton) findViewById(R.id.ptz_right_btn)).setOnTouchListener(mOnTouchListener);
        ((Button) findViewById(R.id.ptz_zoomIn_btn)).setOnTouchListener(mOnTouchListener);
        ((Button) findViewById(R.id.ptz_zoomOut_btn)).setOnTouchListener(mOnTouchListener);
    }

    /**
     * 切换直播画面
     */
    private void switchScreenDirection() {
        // Chooses the direction from the current resource configuration rather than mOrientation.
        // Landscape stretches the live frame to match its parent and hides the PTZ panel; portrait
        // restores screen width by 200 dp and shows the panel again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 切换为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            linearParams.setMargins(0, 0, 0, 0);
            frLiveWindow.setLayoutParams(linearParams);
            if (ptz_top_view != null) {
                ptz_top_view.setVisibility(View.GONE);
            }
        } else {// 切换为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(frLiveWindow.getLayoutParams());
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            linearParams.width = dm.widthPixels;
            linearParams.height = UZUtility.dipToPix(200);
            linearParams.setMargins(0, 0, 0, 0);
            frLiveWindow.setLayoutParams(linearParams);

            if (ptz_top_view != null) {
                ptz_top_view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Message what code shared by setPtzDirectionIv and the Handler for the arrow-blink sequence.
     */
    public static final int MSG_HIDE_PTZ_DIRECTION = 0xCC;

    // 0=上 ; 1 = 下 ; 2=左 ; 3=右
    private void setPtzDirectionIv(int direction) {
        // Places the arrow image against the matching edge of its RelativeLayout parent; any other
        // direction keeps the image and position unchanged but still runs the blink below.
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (direction) {
            case 0:// 上
                mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.up_twinkle);
                relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                relParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mRealPlayPtzDirectionIv.setLayoutParams(relParams);
                break;
            case 1:// 下
                mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.down_twinkle);
                relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                relParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.videoView);
                mRealPlayPtzDirectionIv.setLayoutParams(relParams);
                break;
            case 2:// 左
                mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.left_twinkle);
                relParams.addRule(RelativeLayout.CENTER_VERTICAL);
                relParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mRealPlayPtzDirectionIv.setLayoutParams(relParams);
                break;
            case 3:// 右
                mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.right_twinkle);
                relParams.addRule(RelativeLayout.CENTER_VERTICAL);
                relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mRealPlayPtzDirectionIv.setLayoutParams(relParams);
                break;
            default:
                break;
        }
        mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
        // Dropping pending blink messages first restarts the sequence on every press instead of
        // interleaving two sequences. The first message, with arg1 1, arrives after 500 ms.
        handler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        Message msg = new Message();
        msg.what = MSG_HIDE_PTZ_DIRECTION;
        msg.arg1 = 1;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * Runs on the thread that created the activity, so both cases touch views directly. A what of
     * 10000 must carry a non-null obj, whose text becomes the flow label.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_HIDE_PTZ_DIRECTION:
                    handleHidePtzDirection(msg);
                    break;
                case 10000:// 更新网速
                {
                    mRealPlayFlowTv.setText(msg.obj.toString());
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Direction buttons send a move with plus or minus 1.5 on one axis while pressed, and a move
     * with zero h and v when released. The zoom buttons act only on press, sending a locate with
     * the adjusted zoomLevel. Returning false leaves the event to the button's own handling.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View pressedView, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int id = pressedView.getId();
                    if (id == R.id.ptz_top_btn) {//上
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_up_sel);
                        setPtzDirectionIv(0);
                        ptzOption("move", 0, 1.5, 1);

                    } else if (id == R.id.ptz_bottom_btn) {//下
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_bottom_sel);
                        setPtzDirectionIv(1);
                        ptzOption("move", 0, -1.5, 1);

                    } else if (id == R.id.ptz_left_btn) {//左
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_left_sel);
                        setPtzDirectionIv(2);
                        ptzOption("move", -1.5, 0, 1);

                    } else if (id == R.id.ptz_right_btn) {//右
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_right_sel);
                        setPtzDirectionIv(3);
                        ptzOption("move", 1.5, 0, 1);

                    } else if (id == R.id.ptz_zoomIn_btn) {//放大
                        // Steps the zoom up by 0.1 and clamps it at 1. For example, from 0.95 it
                        // becomes min(1, 1.05) = 1, and once it is at 1 or above it stays there.
                        zoomLevel = zoomLevel >= 1 ? zoomLevel : Math.min(1, zoomLevel + 0.1);
                        ptzOption("locate", 0, 0, zoomLevel);

                    } else if (id == R.id.ptz_zoomOut_btn) {//缩小
                        // Steps the zoom down by 0.1 and clamps it at 0, the mirror of the zoom-in
                        // case.
                        zoomLevel = zoomLevel <= 0 ? zoomLevel : Math.max(0, zoomLevel - 0.1);
                        ptzOption("locate", 0, 0, zoomLevel);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int iid = pressedView.getId();
                    if (iid == R.id.ptz_top_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                        ptzOption("move", 0, 0, 1);
                    } else if (iid == R.id.ptz_bottom_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                        ptzOption("move", 0, 0, 1);

                    } else if (iid == R.id.ptz_left_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                        ptzOption("move", 0, 0, 1);

                    } else if (iid == R.id.ptz_right_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                        ptzOption("move", 0, 0, 1);
                    }
                    break;
            }
            return false;
        }
    };
    /**
     * Zoom level sent with each locate request, kept within 0..1 by the zoom buttons and starting
     * at 0.
     */
    private double zoomLevel = 0;

    // 云台方向提示闪烁，之后隐藏
    private void handleHidePtzDirection(android.os.Message msg) {
        // Walks arg1 through 1, 2, 3, one step every 500 ms. Step 1 hides the arrow, step 2 shows
        // it, and step 3 hides it and ends the chain. Counting the press, the arrow is visible for
        // 0–500 ms, hidden for 500–1000, visible for 1000–1500 and then gone.
        if (handler == null) {
            return;
        }
        handler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        if (msg.arg1 > 2) {
            mRealPlayPtzDirectionIv.setVisibility(View.GONE);
        } else {
            mRealPlayPtzDirectionIv.setVisibility(msg.arg1 == 1 ? View.GONE : View.VISIBLE);

            Message nextMsg = new Message();
            nextMsg.what = MSG_HIDE_PTZ_DIRECTION;
            nextMsg.arg1 = msg.arg1 + 1;
            handler.sendMessageDelayed(nextMsg, 500);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape the back press is consumed with no action, so the user has to return to
        // portrait before leaving.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    /**
     * In portrait the height comes from V_P_H; in landscape it is the full display height. The
     * width is always the display width, and the VideoView is resized only outside GSY mode, where
     * it exists.
     */
    private void setRealPlaySvLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            height = V_P_H;
        } else {
            height = dm.heightPixels;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        mRealPlayLoadingRl.setLayoutParams(layoutParams);
        if (isGSYPlayer == false) {
            videoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * True means the VideoView is stopped and the next clickPlayOrPause will reload it from the
     * URL.
     */
    private boolean clickVideoPause = false;

    /**
     * 播放or暂停
     */
    private void clickPlayOrPause() {
        if (clickVideoPause == true) {
            // stopPlayback discards the loaded media, so resuming must set the URI again before
            // start.
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
            clickVideoPause = false;
            setStartLoading();
        } else {
            // Stopping also marks the view paused, refreshes the chrome, shows the play icon and
            // stops the speed display.
            videoView.stopPlayback();
            clickVideoPause = true;
            isVideoViewPause = true;
            updateOperatorUI();
            setStopLoading();
            netWorkSpeedUtils.stopShowNetSpeed();
        }
    }

    /**
     * 开始加载
     */
    private void setStartLoading() {
        // In GSY mode the play icon is left untouched and the button image is managed by
        // controlGsyPlayer; otherwise the stop icon is shown with the spinner.
        if (isGSYPlayer) {
            mRealPlayLoadingRl.setVisibility(View.VISIBLE);
            mRealPlayPlayLoading.setVisibility(View.VISIBLE);
            mRealPlayTipTv.setVisibility(View.GONE);
        } else {
            mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
            mRealPlayLoadingRl.setVisibility(View.VISIBLE);
            mRealPlayTipTv.setVisibility(View.GONE);
            mRealPlayPlayLoading.setVisibility(View.VISIBLE);
            mRealPlayPlayIv.setVisibility(View.GONE);
        }
    }


    /**
     * 停止加载
     */
    public void setStopLoading() {
        // GSY mode hides the whole overlay; the other path keeps the overlay on a black background
        // and shows the play icon to tap for restart.
        if (isGSYPlayer) {
            mRealPlayLoadingRl.setVisibility(View.GONE);
            mRealPlayPlayLoading.setVisibility(View.GONE);
            mRealPlayTipTv.setVisibility(View.GONE);
        } else {
            videoView.setBackgroundColor(context.getResources().getColor(R.color.pureblack));
            mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
            mRealPlayLoadingRl.setVisibility(View.VISIBLE);
            mRealPlayTipTv.setVisibility(View.GONE);
            mRealPlayPlayLoading.setVisibility(View.GONE);
            mRealPlayPlayIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载失败
     */
    public void setLoadingFail(String error) {
        // Both paths show the overlay with the error text and hide the spinner; only the non-GSY
        // path also hides the play icon.
        if (isGSYPlayer) {
            mRealPlayLoadingRl.setVisibility(View.VISIBLE);
            mRealPlayPlayLoading.setVisibility(View.GONE);
            mRealPlayTipTv.setVisibility(View.VISIBLE);
            mRealPlayTipTv.setText(error);
        } else {
            mRealPlayLoadingRl.setVisibility(View.VISIBLE);
            mRealPlayTipTv.setVisibility(View.VISIBLE);
            mRealPlayTipTv.setText(error);
            mRealPlayPlayLoading.setVisibility(View.GONE);
            mRealPlayPlayIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GSY mode stops and releases the player; the VideoView is paused only if it had actually
        // started.
        if (isGSYPlayer) {
            controlGsyPlayer(false);
        } else {
            if (!isVideoViewPause) {
                videoView.pause();
                setStopLoading();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGSYPlayer) {
            if (gsyVideoPlayer != null) {
                // The GSY restart is deferred by extraValue1 ms and returns early, so the
                // VideoView branch below never runs in GSY mode while the player exists.
                gsyVideoPlayer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controlGsyPlayer(true);
                    }
                }, extraValue1);
                return;
            }
        }
        if (!isVideoViewPause) {
            videoView.start();
            setStartLoading();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isGSYPlayer) {
            controlGsyPlayer(false);
        } else {
            // Stops the stream and tears down the real-time window; in GSY mode
            // controlGsyPlayer(false) releases the player instead.
            mPlayWin.stopRtspReal(true);
            mPlayWin.uninitPlayWindow();
        }
    }

    /**
     * Starts true and becomes false only in VideoViewListener.onPrepared, so onPause, onResume and
     * updateOrientation treat the VideoView as stopped until it has prepared.
     */
    private boolean isVideoViewPause = true;

    private class VideoViewListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
        @Override
        public void onCompletion(MediaPlayer mp) {

        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            videoView.stopPlayback();
            String errorMessage = "视频播放失败(" + what + ")";
            if (what == 100) {
                errorMessage = "网络服务错误";
            } else if (what == 1) {
                if (extra == -1004) {
                    errorMessage = "网络访问失败";
                } else if (extra == -110) {
                    errorMessage = "网络超时";
                }
            }
            setRealPlayFailUI(errorMessage);
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Marks playback as live, clears the black background, starts the network-speed
            // display and swaps to the stop icon before refreshing the chrome.
            isVideoViewPause = false;
            videoView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

            netWorkSpeedUtils.startShowNetSpeed();

            mRealPlayLoadingRl.setVisibility(View.GONE);
            mRealPlayFlowTv.setVisibility(View.VISIBLE);
            mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
            updateOperatorUI();
        }
    }

    private void updateOperatorUI() {
        // 竖屏、横屏样式的变化
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen(false);
            updateOrientation();
            title_bar.setVisibility(View.VISIBLE);
            mLandscapeTitleBar.setVisibility(View.GONE);
            mFullscreenFullButton.setVisibility(View.GONE);
            mRealPlayControlRl.setVisibility(View.VISIBLE);
        } else {
            fullScreen(true);
            title_bar.setVisibility(View.GONE);
            mRealPlayControlRl.setVisibility(View.GONE);
            mLandscapeTitleBar.setVisibility(View.VISIBLE);
            mFullscreenFullButton.setVisibility(View.VISIBLE);
            timer.start();
        }
    }

    private void fullScreen(boolean enable) {
        // The fullscreen flag is set through the window attributes, and FLAG_LAYOUT_IN_SCREEN is
        // added or cleared alongside it.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // mOrientation must be updated before onOrientationChanged, since the layout and chrome
        // updates both branch on it.
        mOrientation = newConfig.orientation;
        onOrientationChanged();
        super.onConfigurationChanged(newConfig);
    }

    private void updateOrientation() {
        // A playing VideoView or a landscape screen selects sensor orientation; a stopped view in
        // portrait selects fixed portrait. The choice is handed to setOrientation.
        if (!isVideoViewPause) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            return;
        }

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    private void onOrientationChanged() {
        setRealPlaySvLayout();
        updateOperatorUI();
    }

    private void setOrientation(int orientation) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.realplay_play_btn ||
                id == R.id.realplay_full_play_btn) {

        } else if (id == R.id.realplay_play_iv) {

        }
    }

    /**
     * 云台控制接口
     */
    private void ptzOption(String operation, double h, double v, double z) {
        // Builds the request from two parts: params carrying the device, operation and h/v/z
        // values, and a system block carrying the app id, version, nonce, time in seconds and
        // signature.
        ControlPTZ controlPTZ = new ControlPTZ();

        PTZParams params = new PTZParams();
        params.setToken(AccessToken);
        params.setDeviceId(DeviceSerial);
        params.setChannelId(ChannelNo);
        params.setOperation(operation);//操作
        params.setH(h);
        params.setV(v);
        params.setZ(z);
        params.setDuration("last");


        LCSystem system = new LCSystem();
        system.setAppId(Const.LC_APPID);
        system.setVer("2.0");
        String nounce = UUID.randomUUID().toString();
        system.setNonce(nounce);
        // Time is in whole seconds, e.g. 12345678 ms becomes 12345, and the same value goes into
        // both the system block and the signature.
        long time = System.currentTimeMillis() / 1000;
        system.setTime(time + "");

        //作签名
        HashMap<String, Object> signMap = new HashMap<>();
        signMap.put("token", AccessToken);
        signMap.put("deviceId", DeviceSerial);
        signMap.put("channelId", ChannelNo);
        signMap.put("operation", operation);
        signMap.put("h", h);
        signMap.put("v", v);
        signMap.put("z", z);
        signMap.put("duration", "last");

        String md5 = Md5Util.md5(signMap, time, nounce, Const.LC_SECRET);

        system.setSign(md5);

        controlPTZ.setParams(params);
        controlPTZ.setSystem(system);
        controlPTZ.setId("987654321");//业务唯一标识ID

        String CONTENT = new Gson().toJson(controlPTZ);

        String url = Const.LC_HOST + "controlPTZ";
        Log.d("controlPTZ==", url);

        // Posts the JSON body with the app token header; the response is only logged, and failures
        // are reported through showError and the log.
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("token", Const.getToekn(context))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(CONTENT)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {


                    }

                    @Override
                    public void onAfter(int id) {

                    }

                    @Override
                    public void onError(Call call, Exception error, int id) {
                        error.printStackTrace();
                        showError(error, "");
                        Log.d("controlPTZ==", error.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("controlPTZ", response);

                    }
                });


    }
}
