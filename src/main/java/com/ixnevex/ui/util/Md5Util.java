/*
 * Builds a request signature: the MD5 of a text made from the key-sorted params followed by time,
 * nonce and secret, returned as lower-case hex.
 */
package com.ixnevex.ui.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/** Signs a camera-cloud open API request. */
public class Md5Util {

    /**
     * MD5 in lower-case hex of the params sorted by key as "key:value," followed by
     * "time:…,nonce:…,appSecret:…".
     */
    public static String md5(Map<String, ?> params, long time, String nonce, String secret) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts by key, so {b=2, a=1} with time 5, nonce n and secret s gives
        // "a:1,b:2,time:5,nonce:n,appSecret:s".
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
            text.append(e.getKey()).append(':').append(e.getValue()).append(',');
        }
        text.append("time:").append(time).append(",nonce:").append(nonce).append(",appSecret:").append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a negative byte as its unsigned value in two digits, for example -1
                // as ff, so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
