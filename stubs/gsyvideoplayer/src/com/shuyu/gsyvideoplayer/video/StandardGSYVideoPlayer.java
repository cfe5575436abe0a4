// Stand-in (a small replacement) for GSYVideoPlayer's StandardGSYVideoPlayer (not served by a registry): a
// view that plays one URL with android.media.MediaPlayer on a SurfaceView, with its start,
// fullscreen and back buttons, its title and the GSYSampleCallBack answers.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import java.io.File;
import java.util.Map;

/**
 * Plays one URL with a MediaPlayer of its own, made anew on each start and driven through its
 * states by the player's listeners; unlike GSYVideoPlayer, it has no shared video manager,
 * progress bar or touch gestures.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    private static final int IDLE = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3, ERROR = 4, COMPLETE = 5;

    private final SurfaceView surface;
    private final ImageView startButton, fullscreenButton, backButton;
    private final TextView titleTextView;
    private MediaPlayer player;
    private SurfaceHolder holder;
    private GSYSampleCallBack callBack = new GSYSampleCallBack();
    private String url;
    private String title = "";
    private int state = IDLE;
    private boolean needMute;
    private String playTag = "";
    private int playPosition = -22;
    private boolean touchWidget = true, lockLand, needLockFull, releaseWhenLossAudio = true, rotateViewAuto = true, showFullAnimation;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(-1, -1));
        startButton = button(context, android.R.drawable.ic_media_play, Gravity.CENTER);
        fullscreenButton = button(context, android.R.drawable.ic_menu_crop, Gravity.BOTTOM | Gravity.END);
        backButton = button(context, android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.START);
        titleTextView = new TextView(context);
        addView(titleTextView, new LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        startButton.setOnClickListener(v -> clickStart());
        surface.setOnClickListener(v -> callBack.onClickBlank(url, title, this));
    }

    private ImageView button(Context context, int icon, int gravity) {
        ImageView view = new ImageView(context);
        view.setImageResource(icon);
        addView(view, new LayoutParams(-2, -2, gravity));
        return view;
    }

    /**
     * Only the URL and title are kept; the cache flag, cache path and header map are ignored,
     * whereas GSYVideoPlayer hands the headers and cache settings to its player.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        this.url = url;
        this.title = title == null ? "" : title;
        titleTextView.setText(this.title);
        return true;
    }

    /** Starts the URL, or pauses and resumes what plays. */
    public void clickStart() {
        if (state == PLAYING) {
            onVideoPause();
        } else if (state == PAUSED) {
            onVideoResume();
        } else if (state != PREPARING && url != null) {
            startPlay();
        }
    }

    private void startPlay() {
        releasePlayer();
        player = new MediaPlayer();
        state = PREPARING;
        player.setOnPreparedListener(mp -> {
            state = PLAYING;
            mp.start();
            applyVolume();
            callBack.onPrepared(url, title, this);
        });
        player.setOnCompletionListener(mp -> {
            state = COMPLETE;
            callBack.onAutoComplete(url, title, this);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            state = ERROR;
            callBack.onPlayError(url, title, this);
            return true;
        });
        try {
            player.setDataSource(url);
            if (holder != null) {
                player.setDisplay(holder);
            }
            player.prepareAsync();
        } catch (Exception e) {
            state = ERROR;
            post(() -> callBack.onPlayError(url, title, this));
        }
    }

    public void onVideoPause() {
        if (state == PLAYING) {
            player.pause();
            state = PAUSED;
        }
    }

    public void onVideoResume() {
        if (state == PAUSED) {
            player.start();
            state = PLAYING;
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = IDLE;
    }

    public void release() {
        releasePlayer();
    }

    public boolean isInPlayingState() {
        return state == PREPARING || state == PLAYING || state == PAUSED;
    }

    /**
     * Always this view; GSYVideoPlayer returns the fullscreen player while one is shown.
     */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /** Fills the window with this player; the callback's first extra is the title. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Resizes this same view, while GSYVideoPlayer builds a new player in the window's content
        // and returns that one.
        setLayoutParams(new LayoutParams(-1, -1));
        callBack.onEnterFullscreen(url, title, this);
        return this;
    }

    private void applyVolume() {
        if (player != null) {
            float v = needMute ? 0f : 1f;
            player.setVolume(v, v);
        }
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyVolume();
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack == null ? new GSYSampleCallBack() : callBack;
    }

    public ImageView getStartButton() { return startButton; }
    public ImageView getFullscreenButton() { return fullscreenButton; }
    public ImageView getBackButton() { return backButton; }
    public TextView getTitleTextView() { return titleTextView; }
    public String getPlayTag() { return playTag; }
    public void setPlayTag(String playTag) { this.playTag = playTag; }
    public int getPlayPosition() { return playPosition; }
    public void setPlayPosition(int playPosition) { this.playPosition = playPosition; }
    /**
     * Only stored here; in GSYVideoPlayer these steer gestures, fullscreen locking, audio focus
     * loss, rotation and animation.
     */
    public void setIsTouchWiget(boolean touch) { touchWidget = touch; }
    public void setLockLand(boolean lock) { lockLand = lock; }
    public void setNeedLockFull(boolean lock) { needLockFull = lock; }
    public void setReleaseWhenLossAudio(boolean release) { releaseWhenLossAudio = release; }
    public void setRotateViewAuto(boolean rotate) { rotateViewAuto = rotate; }
    public void setShowFullAnimation(boolean show) { showFullAnimation = show; }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        holder = h;
        if (player != null) {
            player.setDisplay(h);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        holder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
