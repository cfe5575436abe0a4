/*
 * Stand-in for the hybrid app host engine (not served by any registry): one call of a jsmethod_*, made
 * from the page's JSON object of parameters. Answers go to the listener of the host's UZWebView.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UZModuleContext {

    private final UZWebView mWebView;
    private final String mName;
    private final JSONObject mParams;

    /** name: the module and method called, as "Module.method". */
    public UZModuleContext(UZWebView webView, String name, JSONObject params) {
        mWebView = webView;
        mName = name;
        mParams = params == null ? new JSONObject() : params;
    }

    public String getName() {
        return mName;
    }

    public Activity getContext() {
        return mWebView.getActivity();
    }

    public String makeRealPath(String path) {
        return UZUtility.makeRealPath(getContext(), path);
    }

    public boolean isNull(String key) {
        return mParams.isNull(key);
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String fallback) {
        return mParams.isNull(key) ? fallback : mParams.optString(key, fallback);
    }

    public int optInt(String key) {
        return mParams.optInt(key);
    }

    public int optInt(String key, int fallback) {
        return mParams.optInt(key, fallback);
    }

    public long optLong(String key) {
        return mParams.optLong(key);
    }

    public long optLong(String key, long fallback) {
        return mParams.optLong(key, fallback);
    }

    public double optDouble(String key) {
        return mParams.optDouble(key);
    }

    public double optDouble(String key, double fallback) {
        return mParams.optDouble(key, fallback);
    }

    public boolean optBoolean(String key) {
        return mParams.optBoolean(key);
    }

    public boolean optBoolean(String key, boolean fallback) {
        return mParams.optBoolean(key, fallback);
    }

    public JSONObject optJSONObject(String key) {
        return mParams.optJSONObject(key);
    }

    public JSONArray optJSONArray(String key) {
        return mParams.optJSONArray(key);
    }

    /** An array of strings; null when the key is absent. */
    /** The array's items as strings; callers take them as List<String> or List<Object>. */
    @SuppressWarnings("unchecked")
    public <T> List<T> optArray(String key) {
        JSONArray array = mParams.optJSONArray(key);
        if (array == null) return null;
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add((T) array.optString(i));
        return list;
    }

    public void success(JSONObject ret) {
        success(ret, true);
    }

    /** delete: the page's callback is dropped after this answer; the stand-in hands every answer on. */
    public void success(JSONObject ret, boolean delete) {
        mWebView.answer(this, true, ret);
    }

    public void error(JSONObject err) {
        error(null, err, true);
    }

    public void error(JSONObject err, boolean delete) {
        error(null, err, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        mWebView.answer(this, false, err != null ? err : ret);
    }
}
