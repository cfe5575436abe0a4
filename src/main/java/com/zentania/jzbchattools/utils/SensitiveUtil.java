package com.zentania.jzbchattools.utils;

import android.text.TextUtils;

import com.uzmap.pkg.uzkit.UZUtility;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/**
 * Resolves the host's paths (fs://, widget://) of the sensitive-word files.
 */
public class SensitiveUtil {
    private static final SensitiveUtil INSTANCE = new SensitiveUtil();
    private UZWidgetInfo widgetInfo;

    public static SensitiveUtil getInstance() {
        return INSTANCE;
    }

    public void setWidgetInfo(UZWidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
    }

    /** The real path of a host path; "" for an empty one. */
    public String generateRealPath(String path) {
        if (TextUtils.isEmpty(path)) return "";
        return UZUtility.makeRealPath(path, widgetInfo);
    }
}
