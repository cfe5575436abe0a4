package com.zentania.jzbchattools.file.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Hands a local file to the app that views its type.
 */
public class ThirdUtils {
    private static ThirdUtils instance;
    private final Context context;

    private ThirdUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ThirdUtils getInstance(Context context) {
        if (instance == null) instance = new ThirdUtils(context);
        return instance;
    }

    /** ACTION_VIEW of the file, with the given mime type or the one its extension names. */
    public static Intent getFileIntent(String path, String type) {
        if (TextUtils.isEmpty(type)) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
            if (type == null) type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(new File(path)), type);
        return intent;
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String timeConversion(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }
}
