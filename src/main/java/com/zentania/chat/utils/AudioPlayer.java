package com.zentania.chat.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one voice message at a time through MediaPlayer. The listener hears true when the clip
 * ends by itself and false when it is stopped or cannot be played; the path of the last clip stays
 * readable after it stops.
 */
public class AudioPlayer {
    private static AudioPlayer sInstance;
    private MediaPlayer mPlayer;
    private String mPath = "";
    private Callback mListener;

    public interface Callback {
        void onCompletion(Boolean isCompleted);
    }

    public static synchronized AudioPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new AudioPlayer();
        }
        return sInstance;
    }

    public void startPlay(Context context, String path, Callback callback) {
        stop(false);
        mPath = path == null ? "" : path;
        mListener = callback;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(mPath);
            mPlayer.setOnCompletionListener(mp -> stop(true));
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                stop(false);
                return true;
            });
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            stop(false);
        }
    }

    public void stopPlay() {
        stop(false);
    }

    private void stop(boolean completed) {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        Callback listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onCompletion(completed);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null;
    }

    public String getPath() {
        return mPath;
    }

    public void cancelListener() {
        mListener = null;
    }
}
