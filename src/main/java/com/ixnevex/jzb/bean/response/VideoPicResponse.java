/*
 * Wraps one VideoPicData with two status pairs, string rCode/rMsg and int code with a msg string,
 * each read by its own getter.
 */
package com.ixnevex.jzb.bean.response;

public class VideoPicResponse {
    private VideoPicData data;
    private String rCode;
    private String rMsg;
    private int code;
    private String msg;

    public String getrCode() {
        return rCode;
    }

    public String getrMsg() {
        return rMsg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public VideoPicData getData() {
        return data;
    }
}
