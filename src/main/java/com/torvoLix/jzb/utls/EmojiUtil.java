package com.torvoLix.jzb.utls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.uzmap.pkg.uzkit.UZUtility;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmojiUtil {
    private static EmojiUtil instance;
    /**
     * Static, so the value last set applies to every caller of the singleton.
     */
    private static UZWidgetInfo mWidgetInfo;

    /**
     * 获得单例对象
     */
    public static EmojiUtil getInstance() {
        if (instance == null) {
            synchronized (EmojiUtil.class) {
                if (instance == null) {
                    instance = new EmojiUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 给widgetInfo赋值
     */
    public void setWidgetInfo(UZWidgetInfo uzWidgetInfo) {
        mWidgetInfo = uzWidgetInfo;
    }

    /**
     * 根据图片路径生成bitmap
     */
    public Bitmap generateBitmap(Context context, String thumbImg) {
        //路径判空
        String path = UZUtility.makeRealPath(thumbImg, mWidgetInfo);
        // Null, empty or all-whitespace resolved paths give no bitmap.
        if (isBlank(path)) {
            return null;
        }

        InputStream inputStream;
        try {
            //assets中的文件先复制到缓存目录
            if (path.contains("android_asset")) {
                // The cache file is named by the lowercased last path segment, e.g. a resolved
                // path ending in /img/Smile.png is cached as smile.png, replacing any earlier copy
                // of that name.
                String dstPath = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
                File cacheFile = new File(context.getExternalCacheDir(), dstPath);
                thumbImg = cacheFile.getAbsolutePath();
                inputStream = UZUtility.guessInputStream(path);
                // copy closes the asset stream, so the decode below opens a fresh stream on the
                // cached file.
                copy(inputStream, cacheFile);
            } else if (path.contains("file://")) {
                thumbImg = substringAfter(path);
            }
            // For a path with neither marker, the original argument, not the resolved path, is
            // opened here.
            inputStream = UZUtility.guessInputStream(thumbImg);
            try {
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }

        } catch (IOException e) {
            // The caller only sees null for any read or copy failure.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 截取file://之后的路径
     */
    private String substringAfter(String srcStr) {
        if (TextUtils.isEmpty(srcStr)) {
            return srcStr;
        }
        int index = srcStr.indexOf("file://");
        // generateBitmap only calls this with a path containing the marker, so the empty-string
        // branch is not taken from there.
        if (index == -1) {
            return "";
        } else {
            return srcStr.substring(index + "file://".length());
        }
    }

    /**
     * 判空
     */
    private boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 流的copy
     */
    private void copy(InputStream inputStream, File targetFile) throws IOException {
        OutputStream outputStream = null;
        try {
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            // FileOutputStream truncates an existing file, so the target always ends up holding
            // only the new bytes.
            outputStream = new FileOutputStream(targetFile);
            byte[] buff = new byte[1024];

            // A null input stream leaves an empty target file.
            if (inputStream != null) {
                while (true) {
                    int n = inputStream.read(buff);
                    if (n == -1) {
                        break;
                    }
                    outputStream.write(buff, 0, n);
                }
            }
        } finally {
            // Nested finally so the output stream is still closed if closing the input stream
            // throws.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
    }

}
