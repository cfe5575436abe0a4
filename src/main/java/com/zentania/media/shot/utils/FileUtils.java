package com.zentania.media.shot.utils;

import android.content.ContentValues;
import android.content.Context;
import java.io.InputStream;
import android.provider.OpenableColumns;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zentania.jzbphotoviewer.util.SharedPreferencesUtil;
import com.zentania.media.watermark.WaterMarkText;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the photo and video screens: where photos, clips and crops go, saving a taken photo,
 * deleting, and the result a capture screen hands back.
 */
public class FileUtils {
    /** Base folder for photos (the page may set it); null means the app's pictures folder. */
    public static String extDirPath;
    /** The current dated folder under extDirPath where taken photos go. */
    public static String extDirPathTime;

    private static String now() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** Makes a new dated photo folder; with save it is remembered for the next start. */
    public static void createNewExtDir(Context context, boolean save) {
        String base = TextUtils.isEmpty(extDirPath)
                ? String.valueOf(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)) : extDirPath;
        File dir = new File(base, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        dir.mkdirs();
        extDirPathTime = dir.getPath();
        if (save) SharedPreferencesUtil.savePhotoData(context, "extDirPathTime", extDirPathTime);
    }

    public static String getOutputOriginalFilePath() {
        if (TextUtils.isEmpty(extDirPathTime)) return null;
        new File(extDirPathTime).mkdirs();
        return new File(extDirPathTime, now() + "_original.jpg").getPath();
    }

    /** Folder of the temporary crop files. */
    public static String getOutputCutFilePathDef() {
        return new File(TextUtils.isEmpty(extDirPathTime) ? String.valueOf(extDirPath) : extDirPathTime, "cut").getPath();
    }

    public static Uri getEditTempUri(Context context) {
        File dir = new File(TextUtils.isEmpty(extDirPathTime) && TextUtils.isEmpty(extDirPath)
                ? new File(String.valueOf(context.getExternalCacheDir()), "cut").getPath() : getOutputCutFilePathDef());
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "cut_" + now() + ".jpg"));
    }

    public static void deleteTempPhotos(Context context, String dirPath) {
        delteFiles(new File(dirPath));
    }

    /** Path of a new photo of the camera screens. */
    public static String getOutputMediaFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "jzb");
        dir.mkdirs();
        return new File(dir, "IMG_" + now() + ".jpg").getPath();
    }

    /** Path of a new clip, without its ending. */
    public static String getUploadVideoName(Context context, boolean inCache) {
        File dir = inCache ? context.getExternalCacheDir() : context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        return new File(dir, "VID_" + now()).getPath();
    }

    /** Writes the camera's JPEG, mirrored for the front camera. */
    public static boolean savePhoto(Context context, String path, String name, byte[] data, boolean front) {
        if (!front) return write(path, data);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap != null && write(path, mirror(bitmap));
    }

    /** Writes the camera's JPEG with the watermark drawn on it, mirrored for the front camera. */
    public static boolean savePhoto(String path, byte[] data, boolean front, WaterMarkText waterMarkText) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) return false;
        Bitmap photo = (front ? mirror(bitmap) : bitmap).copy(Bitmap.Config.ARGB_8888, true);
        waterMarkText.draw(new Canvas(photo), photo.getWidth(), photo.getHeight());
        return write(path, photo);
    }

    private static Bitmap mirror(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static boolean write(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean write(String path, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void delteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delteFiles(child);
        }
        file.delete();
    }

    public static void delteFiles(Context context, File file) {
        delteFiles(file);
    }

    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
            }
        }
        return null;
    }

    /** The media store's content Uri of an image file, added to the store when it isn't there. */
    public static Uri getImageContentUri(Context context, File file) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
            }
        }
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return uri != null ? uri : Uri.fromFile(file);
        }
        // from Android 10 the store takes no paths: the picture is copied in
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) return Uri.fromFile(file);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            Files.copy(file.toPath(), out);
        } catch (IOException e) {
            return Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * The result of a capture screen: "shotObjectStr" holds {path, type (0 photo, 1 video), size}.
     * With mustExist, a file that is gone gives null.
     */
    public static Intent getFileSendIntent(Context context, String path, int type, boolean mustExist) {
        File file = new File(path);
        if (mustExist && !file.isFile()) return null;
        JSONObject shot = new JSONObject();
        try {
            shot.put("path", path);
            shot.put("type", type);
            shot.put("size", file.length());
        } catch (JSONException e) {
            return null;
        }
        return new Intent().putExtra("shotObjectStr", shot.toString());
    }

    // files the user picked: the local path of a picked Uri

    private final Context context;

    private FileUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FileUtils getInstance(Context context) {
        return new FileUtils(context);
    }

    /**
     * A file:// Uri gives its path; a content:// Uri gives the file's "_data" path where the
     * provider has one, else a copy of the content in the cache folder under its display name.
     * Null when it can't be read.
     */
    public String getChooseFileResultPath(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = uri.getLastPathSegment();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex("_data");
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).exists()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0 && cursor.getString(display) != null) name = cursor.getString(display);
            }
        } catch (RuntimeException ignored) {
            // no columns to read: copy the content below
        }
        File copy = new File(context.getCacheDir(), new File(String.valueOf(name)).getName());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
