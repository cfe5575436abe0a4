/*
 * Embeds an ExoPlayer video player in a LinearLayout and starts playback as soon as it is built.
 * The given path becomes either a local-file or an HTTP progressive source, and HTTP paths go
 * through a caching proxy first. If a start time is given as "H:M:S" or "M:S", playback seeks
 * there and shows a banner that hides after five seconds or when the user jumps back to zero. The
 * host drives the lifecycle through onResume, onPause and onDestroy, and onDestroy nulls the
 * player so those calls do nothing afterwards. A listener receives page taps and pause notices,
 * and the fullscreen button hands playback over to another activity through the module given to
 * setUZModule.
 */
package com.zentania.media.play.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.zentania.media.JzbMediaPlay;
import com.zentania.media.R;
import com.zentania.media.play.MyPlayerEventListener;
import com.zentania.media.play.activity.OnlineVideoPlayActivity;
import com.zentania.media.play.cache.ProxyCacheManager;
import com.zentania.media.shot.utils.LogUtils;
import com.zentania.jzbchattools.photo.util.ToastUtil;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;

public class MediaPlayView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private PlayerView videoView;
    private ImageView fullScreen;
    private SimpleExoPlayer player;
    /**
     * ANDROID_DATA and FILE_NAME are joined around the package name under the external storage
     * root to form the proxy's cache directory.
     */
    private String ANDROID_DATA = "/Android/data/";
    private String FILE_NAME = "/cache/video-cache";
    private onItemClickListener onItemClickListener;
    private boolean isScreenOrientationPortrait = false;
    private int screenBottomMargin;
    private ConstraintLayout bottom_view;
    /**
     * Starts true, so the first READY state with playWhenReady true does not report a pause; only
     * a switch from playing to paused does.
     */
    private boolean isPause = true;
    private Activity mActivity;
    private String mPath;
    private UZModule mJzbMediaPlay;
    private String mSeekTime;
    private TextView videoSeekTime, videoSeekBack;
    private LinearLayout showSeek;

    /**
     * initView must run before initEvent, because initEvent adds a listener to the player that
     * initView creates.
     */
    public MediaPlayView(Context context, Activity activity, String path, String seekTime, UZModuleContext
            uzModuleContext) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.media_play_view, this, true);
        screenBottomMargin = uzModuleContext.optInt("screenBottomMargin");
        mContext = context;
        mActivity = activity;
        mPath = path;
        mSeekTime = seekTime;
        initView();
        initEvent();
    }

    /**
     * 设置模块
     */
    public void setUZModule(UZModule module) {
        this.mJzbMediaPlay = module;
    }


    private void initView() {
        player = ExoPlayerFactory.newSimpleInstance(mContext, new DefaultTrackSelector(), new DefaultLoadControl());
        videoView = findViewById(R.id.video_view);
        fullScreen = (ImageView) findViewById(R.id.fullscreen);
        bottom_view = (ConstraintLayout) findViewById(R.id.bottom_view);
        videoSeekTime = (TextView) findViewById(R.id.video_seek_time);
        videoSeekBack = (TextView) findViewById(R.id.video_seek_back);
        showSeek = (LinearLayout) findViewById(R.id.show_seek);
        videoView.setPlayer(player);
        player.setPlayWhenReady(true);
        String path = null;
        boolean isLocation = true;
        if (mPath.startsWith("http")) {
            String externalPath = Environment.getExternalStorageDirectory().getPath();
            externalPath = externalPath + ANDROID_DATA + MediaPlayView.this.mContext.getPackageName() + FILE_NAME;
            String proxyUrl = ProxyCacheManager.getProxy(mContext, new File(externalPath)).getProxyUrl(mPath);
            if (proxyUrl.startsWith("file://")) {
                path = proxyUrl;
                isLocation = true;
            } else {
                path = proxyUrl;
                isLocation = false;
            }

        } else {
            if (mPath.startsWith("/")) {
                path = "file://" + mPath;
            } else if (mPath.startsWith("file://")) {
                path = mPath;
            } else {
                path = mPath;
                isLocation = false;
            }
        }

        MediaSource mVideoSource = buildMediaSource(path == null ? null : Uri.parse(path), isLocation);
        videoSeekTime.setText("已为你定位至" + mSeekTime);
        // Passing false for both reset flags keeps the player's current position and state, so the
        // seekTo below applies to this source.
        player.prepare(mVideoSource, false, false);

        // The start time is converted to milliseconds, for example "01:30" gives 90 seconds and so
        // 90000 ms. Unparseable input, or input with a single field, gives 0, which hides the
        // banner and starts from the beginning.
        if (formatTurnSecond(mSeekTime) * 1000 == 0) {
            showSeek.setVisibility(View.GONE);
        } else {
            player.seekTo(formatTurnSecond(mSeekTime) * 1000);
            showSeek.setVisibility(View.VISIBLE);
            // The banner hides itself 5000 ms after being shown, unless the back button has
            // already hidden it.
            showSeek.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSeek.setVisibility(View.GONE);

                }
            }, 5000);
        }

        // The current position is sent in milliseconds. mJzbMediaPlay must have been set through
        // setUZModule before this tap, since the activity is started through it.
        fullScreen.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(mContext, OnlineVideoPlayActivity.class);
            intent.putExtra("videoPath", mPath);
            intent.putExtra("seekTimeMs", player.getCurrentPosition());
            mJzbMediaPlay.startActivityForResult(intent, JzbMediaPlay.ACTIVITY_REQUEST_CODE_C);
        });

        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The second argument is true when the player's controls are hidden at the
                    // moment of the tap.
                    onItemClickListener.onPageClick(isScreenOrientationPortrait, !videoView.isControllerVisible());
                }
            }
        });

        videoSeekBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // Jumps back to the start, undoing the automatic seek, and hides the banner
                    // right away.
                    player.seekTo(0);
                    showSeek.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Only inputs with two or three colon-separated fields are counted; "1:02:03" gives 3600 + 120
     * + 3 = 3723 seconds. Any other field count returns 0, and a non-numeric field is caught and
     * also returns 0.
     */
    public long formatTurnSecond(String time) {
        long result;
        long timeSecond = 0;
        String[] times = time.split(":");
        try {
            if (times.length == 3) {
                timeSecond = Integer.parseInt(times[0]) * (60 * 60L);
                timeSecond = timeSecond + Integer.parseInt(times[1]) * 60L;
                timeSecond = timeSecond + Integer.parseInt(times[2]);
            } else if (times.length == 2) {
                timeSecond = Integer.parseInt(times[0]) * 60L;
                timeSecond = timeSecond + Integer.parseInt(times[1]);
            }
            result = timeSecond;
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * Both branches wrap one progressive source in an atomic ConcatenatingMediaSource. Only the
     * data source factory differs: file reads for local paths, or HTTP with the literal user agent
     * "user-agent".
     */
    private MediaSource buildMediaSource(Uri uri, boolean isLocation) {
        if (isLocation) {
            DataSource.Factory dataSourceFactory = new FileDataSourceFactory();
            // This is the MediaSource representing the media to be played.
            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uri);
            MediaSource mediaSource = new ConcatenatingMediaSource(true, videoSource);
            return mediaSource;
        }
        DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("user-agent");
        // This is the MediaSource representing the media to be played.
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri);
        MediaSource mediaSource = new ConcatenatingMediaSource(true, videoSource);
        return mediaSource;

    }

    /**
     * seekTime is in milliseconds. Zero or a negative value resumes from where playback was
     * paused.
     */
    public void onResume(long seekTime) {
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(true);
        if (seekTime > 0) {
            player.seekTo(seekTime);
        }
    }

    public void onPause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }

    }

    /**
     * Returns an empty string once onDestroy has released the player. Otherwise it returns
     * HH:MM:SS of the current position, with the milliseconds truncated to whole seconds.
     */
    public String getPauseTime() {
        String time = "";
        if (player != null) {
            time = convertSecToTimeString(player.getCurrentPosition() / 1000);
        }
        return time;
    }

    /**
     * Errors during stop or release are only logged. The player is then nulled, so onResume,
     * onPause and getPauseTime skip their work afterwards.
     */
    public void onDestroy() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        } catch (Exception e) {
            LogUtils.i(e);
        }
    }

    private void initEvent() {
        player.addListener(new MyPlayerEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only STATE_READY triggers any action; the ended, buffering and idle states are
                // ignored.
                switch (playbackState) {
                    case Player.STATE_ENDED:
                        break;
                    case Player.STATE_BUFFERING:
                        break;
                    case Player.STATE_READY:
                        // isPause follows playWhenReady on every STATE_READY and starts true.
                        // onVideoPause fires only when READY is reached with playback newly paused.
                        boolean wasPause = isPause;
                        isPause = !playWhenReady;
                        if (isPause && !wasPause && onItemClickListener != null && player != null) {
                            onItemClickListener.onVideoPause(convertSecToTimeString(player.getCurrentPosition() / 1000), mPath);
                        }
                        break;
                    case Player.STATE_IDLE:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlayerError(final ExoPlaybackException error) {
                Log.i("error", "error:" + error);
                // A toast appears only for source errors caused by an HTTP data source failure;
                // every other error is only logged.
                if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                    if (error.getSourceException() instanceof HttpDataSource.HttpDataSourceException) {
                        ToastUtil.showToast(mContext, "网络异常");
                    }
                }
            }

        });
    }

    /**
     * The seconds are split into hours, minutes and seconds, for example 3723 gives 1, 2 and 3,
     * printed as "01:02:03". %02d pads to at least two digits, so 100 hours prints as "100".
     */
    public static String convertSecToTimeString(long timeSec) {
        long hour = timeSec / 3600;
        long second = timeSec % 3600 % 60;
        long minute = timeSec % 3600 / 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    public void setonItemClickListener(onItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Callbacks for the host. onPageClick is sent on taps on the video, and onVideoPause is sent
     * with the formatted position and the original path when playback pauses.
     */
    public interface onItemClickListener {
        void onPageClick(boolean isOrientationPortrait, boolean isShow);

        void onScreenClick(boolean isOrientationPortrait);

        void onVideoPause(String time, String uuid);

    }

    /**
     * Does nothing; the view's click handling is done by the listeners attached in initView.
     */
    @Override
    public void onClick(View v) {
    }
}
