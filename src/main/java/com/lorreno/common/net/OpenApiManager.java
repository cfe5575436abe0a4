/*
 * Builds URLs for a device's local HTTP service and sends it JSON POST requests through
 * OpenHttpSend.executeIot. Each public method takes the device host, substitutes it for the %s in
 * a URL template with String.format, and passes the shared TIME_OUT. The device-info call passes
 * the parsed response to a new c.a and returns that object's a field. The other two calls send a
 * filled map and discard the response, so callers learn of failure only through BusinessException.
 */
package com.lorreno.common.net;

import com.google.gson.JsonObject;
import com.lorreno.opensdk.data.c;

import java.util.HashMap;

public class OpenApiManager {

    private static int DMS_TIME_OUT = 45000;
    /**
     * Passed as the timeout argument of every request made in this class.
     */
    private static int TIME_OUT = 45000;

    public static class IOT {
        private static String PREFIX = "http://";

        private static String THING_HOST = "%s:13015/things";
        private static String VERSION = "/v1";
        public static String IOT_REG_CLOUD_HOST = "iotaccess.easy4ipcloud.com";
        public static int IOT_REG_CLOUD_PORT = 10001;

        /**
         * 获取设备信息
         */
        public static String GET_IOTDEVICEINFO_BYHOTSPORT = PREFIX + THING_HOST + VERSION + "/deviceinfo/get";
        /**
         * 配置服务器信息
         */
        public static String REGSERVER_CONF = PREFIX + THING_HOST + VERSION + "/dcs/cloud/regserver/conf";
        /**
         * 配置热点信息
         */
        public static String WIRELESS_WIFI_SET = PREFIX + THING_HOST + VERSION + "/wireless/wifi/set";
        /**
         * 设备心跳
         */
        public static String KEEPALIVE = PREFIX + THING_HOST + VERSION + "/dcs/keepalive";
        /**
         * 设备登录
         */
        public static String DEVICE_LOGIN = PREFIX + THING_HOST + VERSION + "/dcs/login";
        /**
         * These are bare method names rather than URL templates, and no method here formats or
         * sends them.
         */
        public static String BIND_DEVICE = "iot.manager.BindDevice";
        public static String GET_DEVICEINFO_FORBIND = "iot.manager.GetDeviceInfoForBind";

    }


    /**
     * 获取设备信息
     *
     * @throws BusinessException
     */
    public static c getIotDeviceInfoByHotsPort(String thing_host) throws BusinessException {
        // A null body is replaced with an empty map in executeIot, so this request posts {}.
        JsonObject jsonObject = OpenHttpSend.executeIot(null, String.format(IOT.GET_IOTDEVICEINFO_BYHOTSPORT, thing_host), TIME_OUT);
        c.a infoParser = new c.a();
        infoParser.a(jsonObject);
        return infoParser.a;
    }

    /**
     * 配置服务器信息
     *
     * @throws BusinessException
     */
    public static void regserverConf(String thing_host) throws BusinessException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The registration host and port are read from the IOT constants, so changing those
        // constants changes what every device is told.
        map.put("addr", IOT.IOT_REG_CLOUD_HOST);
        map.put("port", IOT.IOT_REG_CLOUD_PORT);
        OpenHttpSend.executeIot(map, String.format(IOT.REGSERVER_CONF, thing_host), TIME_OUT);
    }

    /**
     * 配置热点信息
     *
     * @throws BusinessException
     */
    public static void setIotNetworkInfo(String thing_host, String ssid, String password, String encryption) throws BusinessException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("SSID", ssid);
        map.put("BSSID", ssid);
        map.put("encryption", encryption);
        map.put("password", password);
        // The response is discarded; a completed call without an exception is treated as success.
        OpenHttpSend.executeIot(map, String.format(IOT.WIRELESS_WIFI_SET, thing_host), TIME_OUT);
    }
}
