/*
 * Posts a map as JSON to a URL and returns the reply as a Gson JsonObject, logging the URL on the
 * way. Network-type IOExceptions become a BusinessException with code NET_ERROR_CODE and a fixed
 * message, and any other failure is wrapped in a BusinessException. An empty reply yields an empty
 * JsonObject rather than null.
 */
package com.lorreno.common.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorreno.common.log.Logger;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * OpenApi网络发送
 */
public class OpenHttpSend {

    private static final String TAG = OpenHttpSend.class.getSimpleName();
    /**
     * Error code given to BusinessException when the cause is one of the connection, DNS, SSL or
     * socket exceptions listed in doPost.
     */
    public static final int NET_ERROR_CODE = -1;

    /**
     * OpenApi接口调用
     *
     * @throws BusinessException
     */
    public static JsonObject executeIot(Map<String, Object> body, String url, int timeout) throws BusinessException {
        // Without this, Gson would serialize a null map as the literal null instead of {}.
        if (body == null) {
            body = new HashMap<>();
        }
        Logger.i(TAG, "request url::" + url);

        JsonObject result = doPost(url, body, timeout);
        Logger.i(TAG, "response url::" + url + "\n" + "response result：" + result.toString());
        if (result == null)
            throw new BusinessException("openApi response is null");
        return result;
    }

    /**
     * post请求
     *
     * @param url  API接口
     * @param text 请求参数
     * @return JsonObject
     * @throws BusinessException
     */
    private static JsonObject doPost(String url, Map<String, Object> text, int timeout) throws BusinessException {
        Gson gson = new Gson();
        String temp = gson.toJson(text);
        JsonObject resultObject = new JsonObject();
        try {
            Logger.i(TAG, "reqest: " + url);

            String s = OpenHttpClient.post(url, temp, "application/json", "OpenApi", timeout);
            // An empty or null reply leaves resultObject as the empty object created above, so
            // callers get {} rather than null.
            if (!TextUtils.isEmpty(s)) {
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(s);
                // A reply that parses to an array or a primitive makes getAsJsonObject throw, and
                // that exception is wrapped by the Throwable branch below.
                resultObject = element.getAsJsonObject();
            }
        } catch (IOException e) {
            BusinessException error = new BusinessException(e);
            // Only these exception types get the network message and code -1; any other
            // IOException keeps whatever BusinessException(e) sets.
            if (e instanceof ConnectTimeoutException
                    || e instanceof SocketTimeoutException
                    || e instanceof UnknownHostException
                    || e instanceof UnknownServiceException
                    || e instanceof SSLException
                    || e instanceof SocketException) {
                error.errorDescription = "操作失败，请检查网络";
                error.errorCode = NET_ERROR_CODE;
            }
            throw error;
        } catch (Throwable e) {
            throw new BusinessException(e);
        }
        return resultObject;
    }

    /**
     * post请求
     *
     * @param url  API接口
     * @param text 请求参数
     * @return JsonObject
     * @throws BusinessException
     */
    private static JsonObject doPost(String url, String text, int timeout) throws BusinessException {
        Gson gson = new Gson();
        String temp = text;
        JsonObject resultObject = new JsonObject();
        try {
            Logger.i(TAG, "reqest: " + url);

            String s = OpenHttpClient.post(url, temp, "application/json", "OpenApi", timeout);
            if (!TextUtils.isEmpty(s)) {
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(s);
                resultObject = element.getAsJsonObject();
            }
        } catch (IOException e) {
            BusinessException error = new BusinessException(e);
            if (e instanceof ConnectTimeoutException
                    || e instanceof SocketTimeoutException
                    || e instanceof UnknownHostException
                    || e instanceof UnknownServiceException
                    || e instanceof SSLException
                    || e instanceof SocketException) {
                error.errorDescription = "操作失败，请检查网络";
                error.errorCode = NET_ERROR_CODE;
            }
            throw error;
        } catch (Throwable e) {
            throw new BusinessException(e);
        }
        return resultObject;
    }

}
