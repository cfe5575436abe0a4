package com.ixnevex.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Answers of a request, all on the main thread: onBefore when it goes out, then onResponse with
 * the body of a 2xx answer or onError, then onAfter.
 */
public abstract class StringCallback {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
