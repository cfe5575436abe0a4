/*
 * Stand-in for ExoPlayer 2 (not served here): a small replacement over android.media.MediaPlayer,
 * with only the members this project calls.
 */
package com.google.android.exoplayer2.upstream;

import java.util.Map;

public interface DataSource {
    interface Factory {
        /** Request headers for a network source; empty for a file. */
        Map<String, String> headers();
    }
}
