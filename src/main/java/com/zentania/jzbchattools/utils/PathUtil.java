/*
 * Turns a media-store content Uri into a file path by querying its DATA column, falling back to
 * the Uri's own path.
 */
package com.zentania.jzbchattools.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a content Uri of the media store.
 */
public class PathUtil {

    public static String getRealPathFromUri(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) return path;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Reached when the query throws, returns no row, or reads a null path.
        return uri.getPath();
    }
}
