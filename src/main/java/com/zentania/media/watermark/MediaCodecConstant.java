package com.zentania.media.watermark;

/**
 * Stop flags of the recording: set when the audio or the video encoder has been told to end.
 */
public class MediaCodecConstant {
    public static volatile boolean audioStop = true;
    public static volatile boolean videoStop = true;
}
