/*
 * Groups media under one folder path: a name, a cover ImageModel, the list of its items, and for
 * the video folder a count and a path. Equality and hashing use only the path, so sets and maps
 * treat two models of the same folder as one, whatever their other fields hold.
 */
package com.zentania.jzbchattools.photo.model;

import java.util.List;
import java.util.Objects;

/**
 * A folder of images (or the folder of all videos): equal when the paths are.
 */
public class ImageFileModel {
    private String name;
    private String path;
    private ImageModel imageModel;
    private List<ImageModel> list;
    private int videoSize;
    private String videoPath;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setPath(String path) { this.path = path; }
    public ImageModel getImageModel() { return imageModel; }
    public void setImageModel(ImageModel imageModel) { this.imageModel = imageModel; }
    public List<ImageModel> getList() { return list; }
    public void setList(List<ImageModel> list) { this.list = list; }
    public int getVideoSize() { return videoSize; }
    public void setVideoSize(int videoSize) { this.videoSize = videoSize; }
    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }

    @Override
    public boolean equals(Object o) {
        // Two models whose paths are both null count as equal, since Objects.equals(null, null) is
        // true.
        return o instanceof ImageFileModel && Objects.equals(path, ((ImageFileModel) o).path);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals by hashing the same single field; a null path hashes to 0.
        return Objects.hashCode(path);
    }
}
