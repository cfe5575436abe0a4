/*
 * Holds one media item's path, name and time, which are fixed once built. The longer constructor
 * adds size, modification time, duration and a video flag.
 */
package com.zentania.jzbchattools.photo.model;

/**
 * One image or video of the device's media.
 */
public class ImageModel {
    private final String path;
    private final String name;
    private final long time;
    private long fileSize;
    private long lastModifyTime;
    private long duration;
    private boolean isVideo;

    public ImageModel(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
        // Without a later value, the modification time starts equal to the given time, so the
        // short constructor leaves it at zero only when time is zero.
        this.lastModifyTime = time;
    }

    public ImageModel(String path, String name, long time, long fileSize, long lastModifyTime, long duration, boolean isVideo) {
        this(path, name, time);
        this.fileSize = fileSize;
        this.lastModifyTime = lastModifyTime;
        this.duration = duration;
        this.isVideo = isVideo;
    }

    public String getPath() { return path; }
    public String getName() { return name; }
    public long getFileSize() { return fileSize; }
    public long getLastModifyTime() { return lastModifyTime; }
    public long getDuration() { return duration; }
}
