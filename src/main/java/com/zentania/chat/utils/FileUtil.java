/*
 * Static helpers for local paths: one returns a file's byte length, with 0 for an empty path, a
 * missing file or a directory, and one tests whether a path's last segment contains a given name.
 */
package com.zentania.chat.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class FileUtil {

    /**
     * 获取本地文件的大小
     * @param filePath
     * @return
     */
    public static long getFileSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0L;
        }
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0L;
    }

    /**
     * 判断一个文件是否包含在path中
     * @param path
     * @param fileName
     * @return
     */
    public static boolean getFileContains(String path, String fileName) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // String.split drops trailing empty strings, so "dir/sub/" is tested on "sub"; the test is
        // a substring match, so "photo.jpg" contains "to.j".
        String[] strs = path.split("/");
        String str = strs[strs.length - 1];

        Log.i("str","str---------------------:"+str);
        if(!TextUtils.isEmpty(strs[strs.length - 1]) && strs[strs.length - 1].contains(fileName)) {
            return  true;
        } else {
            return false;
        }

    }
}
