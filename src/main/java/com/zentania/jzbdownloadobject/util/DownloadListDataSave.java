/*
 * Saves and loads lists of DownloadDate as one JSON string per key, in a private SharedPreferences
 * file.
 */
package com.zentania.jzbdownloadobject.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录列表存进 SharedPreferences（Gson 转成 json）
 */
public class DownloadListDataSave {
    private final SharedPreferences preferences;

    public DownloadListDataSave(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setDataList(String key, List<DownloadDate> datas) {
        // commit writes synchronously, so this call blocks until the preferences are stored.
        preferences.edit().putString(key, new Gson().toJson(datas)).commit();
    }

    public List<DownloadDate> getDataList(String key) {
        String json = preferences.getString(key, null);
        // A key that was never saved gives an empty list, not null.
        if (json == null) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the element type, so entries come back as DownloadDate objects
        // rather than maps.
        return new Gson().fromJson(json, new TypeToken<List<DownloadDate>>() {}.getType());
    }
}
