/*
 * Generic reply envelope: a code and msg string plus two lists of T, data and list, with getters
 * only; subclasses fix T.
 */
package com.ixnevex.jzb.bean.response;

import java.util.ArrayList;

/**
 * @brief 公用的结果 范型
 */
public class BaseResponse<T> {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    private ArrayList<T> data;

    public ArrayList<T> getData() {
        return data;
    }
    private ArrayList<T> list;

    public ArrayList<T> getList() {
        return list;
    }
}
