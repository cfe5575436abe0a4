/*
 * Supplies the credential map that WakeupUtil.getWakeupParams starts from, with each getter
 * returning a fixed string. The LinkedHashMap keeps appid, key and secret in insertion order.
 */
package com.zentania.volcengine.wakeup.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuthUtil {
    public static Map<String, Object> getParam(){
        Map<String,Object> params = new LinkedHashMap<String, Object>();
        // appid 和appKey
        params.put("appid", getAppId());
        params.put("key", getAk());
        params.put("secret", getSk());
        return params;
    }
    public static String getAppId() {
        return "YOUR_APP_ID";
    }
    public static String getAk() {
        return "YOUR_ACCESS_KEY";
    }
    public static String getSk() {
        return "YOUR_SECRET_KEY";
    }
}
