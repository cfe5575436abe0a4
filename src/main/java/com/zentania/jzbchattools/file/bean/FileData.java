package com.zentania.jzbchattools.file.bean;

/**
 * One chosen file in the answer to JS; a video also gets a snapshot.
 */
public class FileData {
    private String url;
    private String name;
    private long date;
    private long size;
    private String snapshotPath;
    private int duration;

    public void setUrl(String url) { this.url = url; }
    public void setName(String name) { this.name = name; }
    public void setDate(long date) { this.date = date; }
    public void setSize(long size) { this.size = size; }
    public void setSnapshotPath(String snapshotPath) { this.snapshotPath = snapshotPath; }
    public void setDuration(int duration) { this.duration = duration; }
}
