// Stand-in for the camera-cloud SDK (not served by a registry; it drives devices): the SDK's HTTP client:
// posts a body and answers the response's text.
package com.lorreno.common.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OpenHttpClient {
    public static String post(String url, String body, String contentType, String userAgent, int timeout) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).build();
        Request request = new Request.Builder().url(url).header("User-Agent", userAgent)
                .post(RequestBody.create(MediaType.parse(contentType), body)).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body() == null ? "" : response.body().string();
        }
    }
}
