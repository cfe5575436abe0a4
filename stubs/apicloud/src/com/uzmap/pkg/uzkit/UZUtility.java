/*
 * Stand-in for the hybrid app host engine (not served by any registry): the host's helpers for sizes,
 * colours and paths. fs://, widget:// and cache:// are folders of the app (files/fs, files/widget, the
 * cache folder); file:// and plain paths stay as they are.
 */
package com.uzmap.pkg.uzkit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class UZUtility {

    private static Context sContext;

    /** The host gives its app context at start, for the paths of guessInputStream. */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int dipToPix(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int parseCssColor(String color) {
        return Color.parseColor(color);
    }

    public static String makeRealPath(String path, UZWidgetInfo widgetInfo) {
        return makeRealPath(widgetInfo.context, path);
    }

    public static String makeRealPath(Context context, String path) {
        if (path == null) return null;
        String[][] schemes = {{"fs://", "fs"}, {"widget://", "widget"}};
        for (String[] scheme : schemes) {
            if (path.startsWith(scheme[0])) {
                return new File(context.getFilesDir(), scheme[1] + "/" + path.substring(scheme[0].length())).getPath();
            }
        }
        if (path.startsWith("cache://")) return new File(context.getCacheDir(), path.substring(8)).getPath();
        if (path.startsWith("file://")) return path.substring(7);
        return path;
    }

    /** Opens a local path (after makeRealPath) or an http(s) URL; IOException when it can't be read. */
    public static InputStream guessInputStream(String path) throws IOException {
        if (path.startsWith("http://") || path.startsWith("https://")) return new URL(path).openStream();
        return new FileInputStream(makeRealPath(sContext, path));
    }
}
