package com.zentania.jzbchattools.photo.bean;

/**
 * One picked image or video in the answer to JS: its path, its thumbnail and, for a video, its
 * details and snapshot (left out for an image).
 */
public class PhotoPath {
    private String path;
    private String abbreviationPath;
    private String url;
    private String name;
    private Long date;
    private Long size;
    private String snapshotPath;
    private Long duration;

    public void setPath(String path) { this.path = path; }
    public void setAbbreviationPath(String abbreviationPath) { this.abbreviationPath = abbreviationPath; }
    public void setUrl(String url) { this.url = url; }
    public void setName(String name) { this.name = name; }
    public void setDate(long date) { this.date = date; }
    public void setSize(long size) { this.size = size; }
    public void setSnapshotPath(String snapshotPath) { this.snapshotPath = snapshotPath; }
    public void setDuration(long duration) { this.duration = duration; }
}
