/*
 * Holds a personal-info reply with two code/message pairs, rCode/rMsg and code/msg, and two
 * PersonDataInfo lists, data and list; only data can be replaced.
 */
package com.ixnevex.jzb.bean.response;

import java.util.ArrayList;

/**
 * @brief 用户个人信息数据类
 */
public class UserInfoResponse {
    private String rCode;
    private String code;
    private String rMsg;
    private String msg;


    /**
     * Kept separate from getCode; each returns its own field and neither falls back to the other.
     */
    public String getrCode() {
        return rCode;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getrMsg() {
        return rMsg;
    }

    public ArrayList<PersonDataInfo> getData() {
        return data;
    }

    public void setData(ArrayList<PersonDataInfo> data) {
        this.data = data;
    }

    public ArrayList<PersonDataInfo> getList() {
        return list;
    }

    private ArrayList<PersonDataInfo> data;
    private ArrayList<PersonDataInfo> list;

}
