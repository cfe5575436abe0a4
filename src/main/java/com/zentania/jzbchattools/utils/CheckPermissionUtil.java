package com.zentania.jzbchattools.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Runtime permissions the module needs.
 */
public class CheckPermissionUtil {
    private static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /** True when both calendar permissions are granted; else asks for them and answers false. */
    public static boolean checkCalendarPermission(Activity activity) {
        for (String permission : CALENDAR) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(CALENDAR, 1);
                return false;
            }
        }
        return true;
    }
}
