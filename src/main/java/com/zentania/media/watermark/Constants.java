package com.zentania.media.watermark;

/**
 * What the device's cameras offer, found when the watermark camera view is made.
 */
public class Constants {
    public static boolean isSupportFrontCamera;
    public static boolean isSupportFlashCamera;
}
