package com.zentania.generic.utils;

import android.os.Handler;
import android.os.Looper;

import com.uzmap.pkg.uzkit.UZUtility;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;
import com.zentania.generic.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class GenericUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The page's path (fs://, widget://, cache:// or a plain one) as a file path of the app. */
    public static String generatePath(String path, UZWidgetInfo widgetInfo) {
        return UZUtility.makeRealPath(path, widgetInfo);
    }

    /**
     * POSTs params as JSON to url with the user's token in the "token" header. The body of a 2xx
     * answer goes to onResponse, anything else (no connection, another status) to onError; both
     * on the main thread.
     */
    public static void CustomHttpRequest(String url, String token, JSONObject params, StringCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .header("token", token == null ? "" : token)
                .post(RequestBody.create(JSON, params.toString()))
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        MAIN.post(() -> callback.onResponse(body, 0));
                    } else {
                        IOException e = new IOException("HTTP " + response.code() + " " + body);
                        MAIN.post(() -> callback.onError(call, e, 0));
                    }
                } catch (IOException e) {
                    MAIN.post(() -> callback.onError(call, e, 0));
                } finally {
                    response.close();
                }
            }
        });
    }
}
