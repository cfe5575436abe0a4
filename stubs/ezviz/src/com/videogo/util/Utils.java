// Stand-in for the Ezviz camera SDK (not served by a registry; it drives devices): the tip for an error code.
package com.videogo.util;

import android.content.Context;

public class Utils {
    public static String getErrorTip(Context context, int id, int errCode) {
        return context.getString(id) + " (" + errCode + ")";
    }
}
