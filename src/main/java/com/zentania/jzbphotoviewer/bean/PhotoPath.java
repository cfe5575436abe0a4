/*
 * Serializable value bean for one photo entry: thumbnail and original paths, an id, a flag
 * choosing the original, a loading flag and a file suffix. The adapter reads the paths and flags
 * to pick what to load, writes the loading flag, and uses the suffix to choose the decode route.
 */
package com.zentania.jzbphotoviewer.bean;

import java.io.Serializable;

public class PhotoPath implements Serializable{
    private String abbreviationPath;//缩略图地址
    private String originalPath;//原图地址
    private String photoId;//图片 id
    private boolean isOriginalDrawing;//是否使用原图(默认false->使用缩略图)
    /**
     * The adapter sets this to true on the first load, so it tracks whether the progress bar has
     * already been forced visible for this item.
     */
    private boolean isShowLoading;//是否显示加载动画


    public String getAbbreviationPath() {
        return abbreviationPath;
    }

    public void setAbbreviationPath(String abbreviationPath) {
        this.abbreviationPath = abbreviationPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public boolean isOriginalDrawing() {
        return isOriginalDrawing;
    }

    public void setOriginalDrawing(boolean originalDrawing) {
        isOriginalDrawing = originalDrawing;
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    public void setShowLoading(boolean showLoading) {
        isShowLoading = showLoading;
    }

    /**
     * Read by the adapter: null or empty takes the generic route, any value containing "gif" takes
     * GIF decoding, and everything else takes bitmap decoding.
     */
    private String suffix;

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
