/*
 * Holds one picture record: photo id, the video id and video type it belongs to, and the image
 * URL, all read-only.
 */
package com.ixnevex.jzb.bean.response;

public class VideoPicData {
    private String photoid;
    private String videoid;
    private String videotype;
    private String urlImg;

    public String getVideotype() {
        return videotype;
    }

    public String getPhotoid() {
        return photoid;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getUrlImg() {
        return urlImg;
    }
}
