/*
 * Plain holder that pairs a key string with a data string, through getters and setters that apply
 * no checks to either value.
 */
package com.zentania.jzbfingerprint.util;

/**
 * 指纹数据的一项：页面给的 key 和它背后的数据（Gson 存进 SharedPreferences）
 */
public class PrintKeyDate {
    private String key;
    private String data;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
