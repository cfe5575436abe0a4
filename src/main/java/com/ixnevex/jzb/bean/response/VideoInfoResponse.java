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

    /**
     * The rows of the given type. "all" keeps every row, or with isFilter only the rows of the
     * types above.
     */
    public ArrayList<VideoInfoData> filterVideosByType(ArrayList<VideoInfoData> data, String type) {
        ArrayList<VideoInfoData> list = new ArrayList<>();
        for (VideoInfoData item : data) {
            String itemType = item.getVideoTypeStr();
            boolean known = TYPE_LC.equals(itemType) || TYPE_YSY.equals(itemType) || TYPE_STREAM.equals(itemType);
            if ("all".equals(type) ? !isFilter || known : itemType.equals(type)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The type the old list opens on: TYPE_LC when a row has it (the in-page list, whose SDK
     * setup is the cloud's), else TYPE_YSY when a row has it (the Ezviz screen), else "all".
     */
    public String findEnableVideoType(ArrayList<VideoInfoData> data) {
        String found = "all";
        for (VideoInfoData item : data) {
            if (TYPE_LC.equals(item.getVideoTypeStr())) {
                return TYPE_LC;
            }
            if (TYPE_YSY.equals(item.getVideoTypeStr())) {
                found = TYPE_YSY;
            }
        }
        return found;
    }

}
