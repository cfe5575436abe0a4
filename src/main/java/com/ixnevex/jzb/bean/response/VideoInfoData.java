/*
 * Holds one camera entry that may arrive in either of two field layouts. The isEnterprise flag,
 * set through setEnterpriseFlag, picks the layout: channel name, channel number, access token,
 * device serial, video id and type read the lower-case company fields when it is true and the
 * capitalized ones when false. getStreamVideoUrl likewise returns url for a company entry and the
 * cloudurl inside params otherwise. Play token, play type, the status message with its replay
 * flag, and the device list can be changed after creation.
 */
package com.ixnevex.jzb.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @brief 视频信息数据类
 */
public class VideoInfoData implements Parcelable {
    private String Id;
    private String ChannelName;
    private String ChannelNo;
    private String HTML5URL;
    private String ImageUrl;
    private String AccessToken;
    private String DeviceSerial;
    private int definition;
    private int videoType;
    private String videoId;

    private String appKey;
    private String appSecret;
    private String playToken;
    private Params params;

    private boolean isEnterprise;
    private String videoid;
    private String videotype;
    private String videosort;
    private String videoname;
    private String channelNo;
    private String deviceSerial;
    private String accessToken;
    private int is265;
    private String url; // 企业视频直播地址
    /**
     * Starts at -1; only setPlayType changes it.
     */
    private int playType = -1;
    private String comid;
    private int videostatus;
    /**
     * Starts empty rather than null, so it can be shown without a null check before any status is
     * set.
     */
    private String playStatusMsg = "";
    private boolean needReplay = false;
    private List<DeviceList> deviceList;

    public boolean isEnterprise() {
        return isEnterprise;
    }

    public void setEnterpriseFlag(boolean enterprise) {
        isEnterprise = enterprise;
    }

    public int getVideoType() {
        // A company entry keeps its type as a string, which is parsed here, e.g. "7" gives 7; a
        // non-numeric or null string makes Integer.parseInt throw.
        return isEnterprise ? Integer.parseInt(videotype) : videoType;
    }

    public String getVideoTypeStr() {
        // Mirror of getVideoType for the other layout: the int 2 becomes "2".
        return isEnterprise ? videotype : String.valueOf(videoType);
    }

    public boolean isVideoType(String type) {
        // Reads only the int videoType field, whatever the enterprise flag is; e.g. videoType 3
        // matches "3".
        return String.valueOf(videoType).equals(type);
    }

    public String getId() {
        return Id;
    }

    public String getChannelName() {
        return isEnterprise ? videoname : ChannelName;
    }

    public String getChannelNo() {
        return isEnterprise ? channelNo : ChannelNo;
    }

    public String getHTML5URL() {
        return HTML5URL;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getAccessToken() {
        return isEnterprise ? accessToken : AccessToken;
    }

    public String getDeviceSerial() {
        return isEnterprise ? deviceSerial : DeviceSerial;
    }

    public String getVideoId() {
        return isEnterprise ? videoid : videoId;
    }

    public int getIs265() {
        return is265;
    }

    public int getVideoStatus() {
        return videostatus;
    }


    public int getDefinition() {
        return definition;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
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


    public String getPlayStatusMsg() {
        return playStatusMsg;
    }

    public void setPlayStatusMsg(String playStatusMsg, boolean replay) {
        // Message and replay flag are always set together, so each new message also overwrites
        // needReplay with the given value.
        this.playStatusMsg = playStatusMsg;
        this.needReplay = replay;
    }

    public boolean getNeedReplay() {
        return this.needReplay;
    }

    public List<DeviceList> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceList> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public Params getParams(){
        return this.params;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Company entries return url directly; otherwise the cloud address inside params, or null when
     * params is absent.
     */
    public String getStreamVideoUrl() {
        if (this.isEnterprise){
            return this.url;
        } else {
            if (params != null){
                return params.getCloudUrl();
            }
            return null;
        }
    }

    /**
     * Pairs a device id with its own play token, separate from the entry's playToken field.
     */
    public static class DeviceList{
        String deviceId;
        String playToken;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getPlayToken() {
            return playToken;
        }

        public void setPlayToken(String playToken) {
            this.playToken = playToken;
        }
    }
    
    private static class Params{
        private String cloudurl;

        public String getCloudUrl() {
            return cloudurl;
        }
    }

}
