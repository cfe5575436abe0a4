/*
 * Stand-in for ExoPlayer 2 (not served here): a small replacement over android.media.MediaPlayer,
 * with only the members this project calls.
 */
package com.google.android.exoplayer2.upstream;

import java.util.Collections;
import java.util.Map;

public class FileDataSourceFactory implements DataSource.Factory {
    @Override
    public Map<String, String> headers() {
        return Collections.emptyMap();
    }
}
