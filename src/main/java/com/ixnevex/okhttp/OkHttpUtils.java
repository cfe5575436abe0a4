/*
 * Builds a POST with a string body, runs it asynchronously on a shared client and hands the result
 * to a StringCallback on the main thread. PostStringBuilder collects URL, headers, media type and
 * body into a RequestCall; timeouts set there apply to that call alone. The callback sees onBefore
 * on the calling thread, then on the main thread either onError or onResponse, followed by
 * onAfter.
 */
package com.ixnevex.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.ixnevex.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a string body over okhttp3 and hands the answer to a {@link StringCallback} on the main
 * thread: {@code OkHttpUtils.postString().url(u).addHeader(k, v).mediaType(t).content(s).build()
 * .connTimeOut(ms).execute(callback)}.
 */
public class OkHttpUtils {

    /**
     * One shared client; each call derives a builder from it, so calls share its connection pool
     * and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static class PostStringBuilder {
        private final Request.Builder request = new Request.Builder();
        /**
         * Used when mediaType is not called; content likewise defaults to an empty body.
         */
        private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
        private String content = "";

        public PostStringBuilder url(String url) {
            request.url(url);
            return this;
        }

        public PostStringBuilder addHeader(String name, String value) {
            // A null value is sent as an empty header because okhttp's addHeader does not accept
            // null.
            request.addHeader(name, value == null ? "" : value);
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            // The request is fixed here; later builder calls do not change this RequestCall.
            return new RequestCall(request.post(RequestBody.create(mediaType, content)).build());
        }
    }

    public static class RequestCall {
        private final Request request;
        /**
         * 0 means unset: execute then keeps the client's own timeout for that phase.
         */
        private long conn, read, write;

        RequestCall(Request request) {
            this.request = request;
        }

        public RequestCall connTimeOut(long ms) {
            conn = ms;
            return this;
        }

        public RequestCall readTimeOut(long ms) {
            read = ms;
            return this;
        }

        public RequestCall writeTimeOut(long ms) {
            write = ms;
            return this;
        }

        public void execute(final StringCallback callback) {
            // newBuilder copies the shared client's settings, so these timeouts apply to this call
            // without changing CLIENT.
            OkHttpClient.Builder b = CLIENT.newBuilder();
            if (conn > 0) b.connectTimeout(conn, TimeUnit.MILLISECONDS);
            if (read > 0) b.readTimeout(read, TimeUnit.MILLISECONDS);
            if (write > 0) b.writeTimeout(write, TimeUnit.MILLISECONDS);
            // onBefore runs on the calling thread before the call is queued; the id passed is 0
            // throughout.
            callback.onBefore(request, 0);
            b.build().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    MAIN.post(() -> {
                        callback.onError(call, e, 0);
                        callback.onAfter(0);
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    String body = null;
                    Exception error = null;
                    try {
                        // A non-2xx status, e.g. 404, becomes an IOException naming the code and
                        // goes to onError like a network failure.
                        if (response.isSuccessful()) {
                            body = response.body().string();
                        } else {
                            error = new IOException("request failed, response's code is: " + response.code());
                        }
                    } catch (IOException e) {
                        error = e;
                    } finally {
                        // The response is closed in every case, also after a failed body read.
                        response.close();
                    }
                    final String text = body;
                    final Exception e = error;
                    // onAfter follows whichever of onError or onResponse ran, both on the main
                    // thread.
                    MAIN.post(() -> {
                        if (e != null) {
                            callback.onError(call, e, 0);
                        } else {
                            callback.onResponse(text, 0);
                        }
                        callback.onAfter(0);
                    });
                }
            });
        }
    }
}
