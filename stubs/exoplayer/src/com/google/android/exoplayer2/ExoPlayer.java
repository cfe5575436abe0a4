/*
 * Stand-in for ExoPlayer 2 (not served here): a small replacement over android.media.MediaPlayer,
 * with only the members this project calls.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    int STATE_READY = Player.STATE_READY;

    void prepare(MediaSource mediaSource);

    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);
}
