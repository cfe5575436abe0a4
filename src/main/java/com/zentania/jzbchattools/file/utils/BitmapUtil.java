package com.zentania.jzbchattools.file.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnails of images and videos, saved under a folder of the app's data ("/cache/drawing" is the
 * app's cache/drawing).
 */
public class BitmapUtil {
    private static final int THUMB_SIDE = 1080;

    private static File folder(Context context, String dir) {
        return new File(context.getFilesDir().getParent() + dir);
    }

    /** The path of the saved thumbnail name + ext under dir, or "" when there is none. */
    public static String isFileExists(Context context, String dir, String name, String ext) {
        File file = new File(folder(context, dir), name + ext);
        return file.exists() ? file.getPath() : "";
    }

    /** Saves bitmap as dir/name + ext (PNG for ".png", else JPEG at quality); its path, or "". */
    public static String saveFirst(Context context, Bitmap bitmap, int quality, String dir, String name, String ext) {
        if (bitmap == null) return "";
        File folder = folder(context, dir);
        folder.mkdirs();
        File file = new File(folder, name + ext);
        Bitmap.CompressFormat format = ".png".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The image, decoded at a size whose longer side is about 1080 px; null if unreadable. */
    public static Bitmap getPhotoThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIDE) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The video's first frame; null if it can't be read. */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // already released
            }
        }
    }

    /** The video's length in whole seconds; 0 if it can't be read. */
    public static long getLocalVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // already released
            }
        }
    }
}
