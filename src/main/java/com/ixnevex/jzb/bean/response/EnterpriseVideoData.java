/*
 * Carries one company camera record: ids, type, sort, name and status, plus the keys, channel,
 * device serial, token and url used to play it, and an is265 flag. Apart from the play token and
 * play type, every field is read-only here. Callers compare the type through isVideoType rather
 * than reading the raw string.
 */
package com.ixnevex.jzb.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

public class EnterpriseVideoData implements Parcelable {
    private String videoid;
    private String videotype;
    private String videosort;
    private String videoname;
    private int videostatus;
    private String playToken;
    private String comid;

    private String appKey;
    private String appSecret;
    private String channelNo;
    private String deviceSerial;
    private String accessToken;
    private String url;
    private int is265;
    
    /**
     * Starts at -1; only setPlayType changes it.
     */
    private int playType = -1;


    public String getVideoid() {
        return videoid;
    }

    public String getVideotype() {
        return videotype;
    }

    /**
     * Uses String.equals, so the match is exact and case-sensitive and videotype must be non-null;
     * e.g. videotype "2" matches "2" but not " 2".
     */
    public boolean isVideoType(String type) {
        return videotype.equals(type);
    }

    public String getVideosort() {
        return videosort;
    }

    public String getVideoname() {
        return videoname;
    }

    public String getComid() {
        return comid;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUrl() {
        return url;
    }

    public int getIs265() {
        return is265;
    }

    public int getVideostatus() {
        return videostatus;
    }

    public String getPlayToken() {
        return playToken;
    }

    public void setPlayToken(String playToken) {
        this.playToken = playToken;
    }
    
    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { }
}
