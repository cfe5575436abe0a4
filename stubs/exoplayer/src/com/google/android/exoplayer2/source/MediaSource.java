/*
 * Stand-in for ExoPlayer 2 (not served here): a small replacement over android.media.MediaPlayer,
 * with only the members this project calls.
 */
package com.google.android.exoplayer2.source;

import java.util.List;

public interface MediaSource {
    /** The single sources to play, in order. */
    List<ProgressiveMediaSource> items();
}
