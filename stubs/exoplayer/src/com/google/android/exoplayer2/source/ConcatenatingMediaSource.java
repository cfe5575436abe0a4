/*
 * Stand-in for ExoPlayer 2 (not served here): a small replacement over android.media.MediaPlayer,
 * with only the members this project calls.
 */
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public final class ConcatenatingMediaSource implements MediaSource {
    private final List<ProgressiveMediaSource> items = new ArrayList<>();

    public ConcatenatingMediaSource(boolean isAtomic, MediaSource... sources) {
        for (MediaSource source : sources) items.addAll(source.items());
    }

    @Override
    public List<ProgressiveMediaSource> items() {
        return items;
    }
}
