/*
 * Fetches each file listed in an HttpInfo and writes it under that file's folder and name. Urls
 * starting with http or https go through an async OkHttp call; any other url is read as a local
 * file on a new thread. Every path ends in save, which copies the stream and posts progress and
 * the path to the main looper, or in fail, which posts a null path. Files run independently, so
 * their callbacks may interleave.
 */
package com.midalix.jzb.okhttplib;

import android.os.Handler;
import android.os.Looper;

import com.midalix.jzb.okhttplib.bean.DownloadFileInfo;
import com.midalix.jzb.okhttplib.callback.ProgressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files over OkHttp into their folder, telling progress and the end on the main thread.
 * A url that is a local path (or file://) is copied the same way.
 */
public class OkHttpUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;
    private final Object tag;

    private OkHttpUtil(OkHttpClient client, Object tag) {
        this.client = client;
        this.tag = tag;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder {
        private int readTimeout = 30;

        /** In seconds. */
        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /** tag marks the calls of whoever asked. */
        public OkHttpUtil build(Object tag) {
            // Each build makes a new OkHttpClient, and the tag is attached to every request this
            // instance sends.
            return new OkHttpUtil(new OkHttpClient.Builder().readTimeout(readTimeout, TimeUnit.SECONDS).build(), tag);
        }
    }

    public void doDownloadFileAsync(HttpInfo info) {
        for (DownloadFileInfo file : info.downloadFiles) {
            if (file.url.startsWith("http://") || file.url.startsWith("https://")) {
                Request request = new Request.Builder().url(file.url).tag(tag).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        fail(file, info, e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The finally block closes the response on every path, including the early
                        // return on a non-2xx code.
                        try {
                            if (!response.isSuccessful()) {
                                fail(file, info, "HTTP " + response.code());
                                return;
                            }
                            // contentLength is -1 when no length is sent, and save then posts 0%
                            // progress until the end.
                            save(file, info, response.body().byteStream(), response.body().contentLength());
                        } finally {
                            response.close();
                        }
                    }
                });
            } else {
                File src = new File(file.url.startsWith("file://") ? file.url.substring(7) : file.url);
                new Thread(() -> {
                    try {
                        save(file, info, new FileInputStream(src), src.length());
                    } catch (IOException e) {
                        fail(file, info, e.toString());
                    }
                }).start();
            }
        }
    }

    private void save(DownloadFileInfo file, HttpInfo info, InputStream in, long total) {
        File dir = new File(file.saveFileDir);
        // The mkdirs result isn't checked; if the folder is missing, opening the output throws and
        // the download fails.
        dir.mkdirs();
        File out = new File(dir, file.saveFileName);
        ProgressCallback callback = file.progressCallback;
        try (InputStream input = in; OutputStream output = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            long written = 0;
            int last = -1;
            int n;
            while ((n = input.read(buf)) != -1) {
                output.write(buf, 0, n);
                written += n;
                // Progress is posted only when the percent changes and is below 100. With a total
                // of 20000 and full 8192-byte reads, the posts are 40 and 81, and the final 100
                // with done comes after the loop.
                int percent = total > 0 ? (int) (written * 100 / total) : 0;
                if (percent != last && percent < 100) {
                    last = percent;
                    long bytes = written;
                    MAIN.post(() -> callback.onProgressMain(percent, bytes, total, false));
                }
            }
            long bytes = written;
            MAIN.post(() -> callback.onProgressMain(100, bytes, total, true));
        } catch (IOException e) {
            fail(file, info, e.toString());
            return;
        }
        // The path is posted after the 100% call, so it arrives after the progress is finished. An
        // I/O error returns before this point and reports through fail instead.
        MAIN.post(() -> callback.onResponseMain(out.getPath(), info));
    }

    private void fail(DownloadFileInfo file, HttpInfo info, String detail) {
        // All files of one info share retDetail, so a later failure overwrites an earlier reason.
        info.retDetail = detail;
        MAIN.post(() -> file.progressCallback.onResponseMain(null, info));
    }
}
