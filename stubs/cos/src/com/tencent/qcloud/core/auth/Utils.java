/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * the signing helpers, computed with javax.crypto.
 */
package com.tencent.qcloud.core.auth;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** The HMAC-SHA1 of source under key; null when it cannot be computed. */
    public static byte[] hmacSha1(String key, String source) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(source.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    public static char[] encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = HEX[(data[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[data[i] & 0xf];
        }
        return out;
    }
}
