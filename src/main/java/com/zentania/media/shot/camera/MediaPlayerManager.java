/*
 * A process-wide holder of one video player. playMedia releases any current player before building
 * a new looping one on the given surface, and that player starts itself once its asynchronous
 * prepare finishes; stopMedia releases the player and forgets it.
 */
package com.zentania.media.shot.camera;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

/**
 * Plays a recorded clip on a surface, looping, until stopMedia.
 */
public class MediaPlayerManager {
    private static MediaPlayerManager instance;
    private MediaPlayer mediaPlayer;

    public static synchronized MediaPlayerManager getInstance(Context context) {
        if (instance == null) instance = new MediaPlayerManager();
        return instance;
    }

    public void playMedia(Surface surface, String path) {
        // Releasing first keeps at most one player alive at a time.
        stopMedia();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(true);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // If setup fails, the half-built player is released and dropped, so nothing plays.
            stopMedia();
        }
    }

    public void stopMedia() {
        if (mediaPlayer == null) return;
        mediaPlayer.release();
        mediaPlayer = null;
    }
}
