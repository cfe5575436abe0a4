// Stand-in for GSYVideoPlayer's IjkPlayerManager (not served by a registry): the replacement plays
// through android.media.MediaPlayer, so only the log level is kept.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
