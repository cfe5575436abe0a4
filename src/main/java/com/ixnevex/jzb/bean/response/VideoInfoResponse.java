package com.ixnevex.jzb.bean.response;

import java.util.ArrayList;

/**
 * @brief 视频信息数据类
 */
public class VideoInfoResponse {
    /**
     * Type codes are strings so they compare directly with getVideoTypeStr and isVideoType.
     */
    public static final String TYPE_LC = "3";
    public static final String TYPE_YSY = "2";
    public static final String TYPE_STREAM = "7"; //流媒体视频类型

    /**
     * getCode and getMsg return rCode and rMsg; this class has no plain code field.
     */
    private String rCode;
    private String rMsg;
    private ArrayList<VideoInfoData> data;
    public boolean isFilter = false;


    public String getCode() {
        return rCode;
    }

    public String getMsg() {
        return rMsg;
    }

    public ArrayList<VideoInfoData> getData() {
        return data;
    }

    public void setData(ArrayList<VideoInfoData> data) {
        this.data = data;
    }

    public ArrayList<VideoInfoData> filterVideosByType(ArrayList<VideoInfoData> data, String type) {
        return data;
    }

    public String findEnableVideoType(ArrayList<VideoInfoData> data) {
        return "";
    }

}
