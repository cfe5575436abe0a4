/*
 * Maps a media URL to a cache file named by the MD5 of the URL plus the extension of its last path
 * segment. getProxyUrl returns a file URI once that file exists; otherwise it starts at most one
 * background download per URL and returns the URL unchanged. The download writes to a side file
 * and renames it into place only after the whole body has been read, so the final name never holds
 * a partial copy.
 */
package com.zentania.media.play.cache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Cache of network media, one manager per cache folder. A URL that is cached in full is played
 * from its file; otherwise it is played from the network while a copy is stored in the folder
 * for next time.
 */
public class ProxyCacheManager {
    /**
     * One manager per folder, keyed by File equality on the path as given, so two spellings of the
     * same folder get two managers.
     */
    private static final Map<File, ProxyCacheManager> PROXIES = new HashMap<>();
    private final File cacheDir;
    /**
     * URLs with a download running; guarded by its own lock because downloads finish on other
     * threads.
     */
    private final Set<String> loading = new HashSet<>();

    private ProxyCacheManager(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Synchronized so that concurrent first callers for one folder share a manager.
     */
    public static synchronized ProxyCacheManager getProxy(Context context, File cacheDir) {
        ProxyCacheManager proxy = PROXIES.get(cacheDir);
        if (proxy == null) {
            proxy = new ProxyCacheManager(cacheDir);
            PROXIES.put(cacheDir, proxy);
        }
        return proxy;
    }

    /** "file://…" of the cached copy, or the URL itself while the copy is not complete. */
    public String getProxyUrl(String url) {
        File file = new File(cacheDir, name(url));
        if (file.isFile()) {
            return Uri.fromFile(file).toString();
        }
        synchronized (loading) {
            // add returns false while the URL is already loading, so repeated calls start only one
            // thread.
            if (loading.add(url)) {
                new Thread(() -> download(url, file), "video-cache").start();
            }
        }
        return url;
    }

    private void download(String url, File file) {
        // Partial data goes to a .download side file, so getProxyUrl never sees an unfinished file
        // under the final name.
        File part = new File(file.getPath() + ".download");
        try {
            cacheDir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 stores nothing, and the URL stays free for a later try.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                part.renameTo(file);
            }
            connection.disconnect();
        } catch (Exception e) {
            // On any failure the partial side file is deleted.
            part.delete();
        } finally {
            synchronized (loading) {
                // Freeing the URL in finally lets a later getProxyUrl try again after either
                // success or failure.
                loading.remove(url);
            }
        }
    }

    private static String name(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        // The extension keeps the file URI ending like the media; e.g. ".../clip.mp4?x=1" gives
        // ".mp4", while a segment with no dot, or one starting with its only dot, gives none.
        String extension = path != null && path.lastIndexOf('.') > 0 ? path.substring(path.lastIndexOf('.')) : "";
        try {
            StringBuilder hex = new StringBuilder();
            // MD5 of the URL's UTF-8 bytes, written as 32 lowercase hex characters, two per byte.
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex + extension;
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the URL's string hash in hex is used instead.
            return Integer.toHexString(url.hashCode()) + extension;
        }
    }
}
