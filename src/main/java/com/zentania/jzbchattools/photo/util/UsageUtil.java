/*
 * Static helpers for the photo picker: grid column count and item width from screen metrics, the
 * last segment of a path, and the app's label.
 */
package com.zentania.jzbchattools.photo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zentania.jzbchattools.R;

public class UsageUtil {
    private static final String APP_NAME = "PhotoPicker";

    //计算每一行显示的列数
    public static int getNumColumn(Context context) {
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenDensity = context.getResources().getDisplayMetrics().densityDpi;
        // Pixels divided by dpi is roughly the screen width in inches; e.g. 1080 / 440 is 2, which
        // the floor below raises to 3 columns.
        int numColumn = screenWidth / screenDensity;
        return Math.max(numColumn, 3);
    }

    //根据列数和屏幕宽度来动态设置每个项目图片的大小
    public static int getItemImageWidth(Context context) {
        int numColumn = getNumColumn(context);
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int spaceSize = context.getResources().getDimensionPixelOffset(R.dimen.space_size);
        // Removes the gaps between columns and splits the rest evenly; e.g. 1080 pixels, 3 columns
        // and a 10-pixel space give (1080 - 20) / 3 = 353.
        return (screenWidth - (numColumn - 1) * spaceSize) / numColumn;
    }

    //获取路径中的文件名
    public static String getFileName(String path) {
        if (path != null) {
            // With no slash, lastIndexOf returns -1 and the whole string is kept.
            path = path.substring(path.lastIndexOf("/") + 1);
        } else {
            path = "";
        }
        return path;
    }

    public static String getAppName(Context mContext) {
        String appName = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            appName += ai.loadLabel(mContext.getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
            appName = APP_NAME;
        }
        return appName;
    }
}
