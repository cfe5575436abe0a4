/*
 * Two helpers for downloads: a HEAD request that reads a file's size from Content-Length, and a
 * text form of a speed.
 */
package com.zentania.jzbdownloadobject.util;

import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载用到的小工具：服务器上文件的大小、下载速度的文字
 */
public class ContentUtil {
    private static final OkHttpClient client = new OkHttpClient();

    /** 服务器上文件的大小（字节），拿不到时为 -1 */
    public static long getNetworkFileSize(String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).head().build()).execute()) {
            String length = response.header("Content-Length");
            // A non-2xx status or a missing header gives -1, and so does any exception, including
            // an unparsable number.
            return response.isSuccessful() && length != null ? Long.parseLong(length) : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** speed：每毫秒的字节数，约等于 KB/s */
    public static String speedFormat(int speed) {
        // For example, 2048 gives "2.00MB/s" and 512 gives "512KB/s".
        if (speed >= 1024) {
            return String.format(Locale.US, "%.2fMB/s", speed / 1024f);
        }
        return speed + "KB/s";
    }
}
