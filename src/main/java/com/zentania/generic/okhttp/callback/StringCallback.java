package com.zentania.generic.okhttp.callback;

import okhttp3.Call;

/**
 * The answer of one HTTP request as text, handed over on the main thread; id tells requests of
 * one callback apart.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
