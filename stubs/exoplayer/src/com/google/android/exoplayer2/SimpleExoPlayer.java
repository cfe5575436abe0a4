/*
 * Stand-in for ExoPlayer 2 (not served here): a small replacement over android.media.MediaPlayer,
 * with only the members this project calls.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Plays the sources of a MediaSource one after another with a MediaPlayer. */
public class SimpleExoPlayer implements ExoPlayer {
    private final Context context;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private List<ProgressiveMediaSource> sources;
    private int index;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    private int repeatMode = REPEAT_MODE_OFF;
    private long pendingSeekMs;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        // resetState is ignored and playback always restarts at the first source, keeping only a
        // seek not yet applied, whereas ExoPlayer with resetPosition false keeps the current
        // window and position.
        sources = mediaSource.items();
        index = 0;
        if (resetPosition) pendingSeekMs = 0;
        open();
    }

    private void open() {
        closePlayer();
        ProgressiveMediaSource source = sources.get(index);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeekMs > 0) mp.seekTo((int) pendingSeekMs);
            pendingSeekMs = 0;
            if (playWhenReady) mp.start();
            setState(STATE_READY);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (index + 1 < sources.size() || repeatMode == REPEAT_MODE_ALL) {
                index = (index + 1) % sources.size();
                open();
            } else {
                setState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(source, new IOException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        setState(STATE_BUFFERING);
        try {
            if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setDataSource(context, source.uri, source.dataSourceFactory.headers());
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(source, e);
        }
    }

    private void fail(ProgressiveMediaSource source, Exception cause) {
        prepared = false;
        // The move to idle is not announced to listeners here, while ExoPlayer also reports it
        // through onPlayerStateChanged.
        state = STATE_IDLE;
        boolean network = source.uri != null && source.uri.getScheme() != null && source.uri.getScheme().startsWith("http");
        IOException sourceException = network ? new HttpDataSource.HttpDataSourceException(cause)
                : cause instanceof IOException ? (IOException) cause : new IOException(cause);
        ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, sourceException);
        for (EventListener listener : listeners) listener.onPlayerError(error);
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) mediaPlayer.start();
            else mediaPlayer.pause();
        }
        // No event goes out while idle, whereas ExoPlayer reports a change of playWhenReady in any
        // state.
        if (state != STATE_IDLE) setState(state);
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public void seekTo(long positionMs) {
        if (prepared) mediaPlayer.seekTo((int) positionMs);
        else pendingSeekMs = positionMs;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeekMs;
    }

    @Override
    public boolean isPlaying() {
        return prepared && playWhenReady && state == STATE_READY;
    }

    public int getAudioSessionId() {
        return mediaPlayer == null ? 0 : mediaPlayer.getAudioSessionId();
    }

    /** PlayerView hands over its surface here, and null when the surface goes. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void stop() {
        closePlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        closePlayer();
        listeners.clear();
    }

    private void closePlayer() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
    }
}
