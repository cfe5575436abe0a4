package com.zentania.media.play.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The video player view: plays one URL or file with a MediaPlayer onto its surface. One player is
 * current at a time; the static calls act on it. The position of a player released before the end
 * is kept per URL, and the next start of that URL goes on from there.
 */
public class Jzbvd extends FrameLayout implements SurfaceHolder.Callback {
    private static final String PROGRESS = "JZVD_PROGRESS";
    public static boolean isFullScreens;
    private static Jzbvd current;
    private static onBackClickListener backClickListener;

    protected String url;
    protected String title;
    /** 0 video, 1 audio. */
    protected int mediaType;
    protected MediaPlayer mediaPlayer;
    protected SurfaceView surfaceView;
    /** The surface's holder while the surface exists. */
    private SurfaceHolder readyHolder;
    /** True while the current player is prepared and has not completed or failed. */
    private boolean positionValid;

    public interface onBackClickListener {
        void onClickBack();
    }

    public Jzbvd(Context context) {
        this(context, null);
    }

    public Jzbvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(-1, -1));
    }

    public void setUp(String url, int rotation, String title, int mediaType) {
        this.url = url;
        this.title = title;
        this.mediaType = mediaType;
        surfaceView.setRotation(rotation);
        current = this;
    }

    /** With autoStart the media plays at once; otherwise it waits for start(). */
    public void startPlayVideo(boolean autoStart) {
        current = this;
        if (autoStart) {
            start();
        }
    }

    protected void start() {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            int saved = getContext().getSharedPreferences(PROGRESS, Context.MODE_PRIVATE).getInt(url, 0);
            if (saved > 0) mp.seekTo(saved);
            positionValid = true;
            mp.start();
            onStateChanged(true);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            positionValid = false;
            clearSavedProgress(getContext(), url);
            onStateChanged(false);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            positionValid = false;
            onStateChanged(false);
            return true;
        });
        try {
            if (readyHolder != null) mediaPlayer.setDisplay(readyHolder);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onStateChanged(false);
        }
    }

    /** The skin shows whether the media is playing. */
    protected void onStateChanged(boolean playing) {
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private void release() {
        if (mediaPlayer == null) return;
        if (positionValid || mediaPlayer.isPlaying()) {
            getContext().getSharedPreferences(PROGRESS, Context.MODE_PRIVATE).edit()
                    .putInt(url, mediaPlayer.getCurrentPosition()).apply();
        }
        positionValid = false;
        mediaPlayer.release();
        mediaPlayer = null;
        onStateChanged(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        readyHolder = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        readyHolder = null;
        if (mediaPlayer != null) mediaPlayer.setDisplay(null);
    }

    public static void releaseAllVideos() {
        if (current != null) current.release();
    }

    /** Leaves full screen if the player is in it: the back press is then used up. */
    public static boolean backPress() {
        if (isFullScreens) {
            setScreenNormals();
            isFullScreens = false;
            return true;
        }
        return false;
    }

    public static void setScreenFullscreens() {
        if (current == null || !(current.getContext() instanceof Activity)) return;
        Activity activity = (Activity) current.getContext();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setScreenNormals() {
        if (current == null || !(current.getContext() instanceof Activity)) return;
        Activity activity = (Activity) current.getContext();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setonBackClickListener(onBackClickListener listener) {
        backClickListener = listener;
    }

    /** The skin's back button: out of full screen first, then the listener closes the screen. */
    protected static void clickBack() {
        if (backPress()) return;
        if (backClickListener != null) backClickListener.onClickBack();
    }

    public static void clearSavedProgress(Context context, String url) {
        context.getSharedPreferences(PROGRESS, Context.MODE_PRIVATE).edit().remove(url).apply();
    }
}
