package com.zentania.media.watermark.codec;

public interface MediaMuxerChangeListener {
    /** The recorded length so far, in seconds. */
    void onMediaInfoListener(int time);

    /** 1: the muxer started, 2: it stopped and the file is complete. */
    void onMediaMuxerChangeListener(int mediaType);
}
