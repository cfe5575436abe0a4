/*
 * Stand-in for ExoPlayer 2 (not served here): a small replacement over android.media.MediaPlayer,
 * with only the members this project calls.
 */
package com.google.android.exoplayer2.trackselection;

/** MediaPlayer picks its own tracks: nothing to select. */
public class DefaultTrackSelector {
}
