package com.zentania.jzbphotoviewer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of strings kept as JSON in a preferences file of the given name.
 */
public class ListDataSave {
    private final SharedPreferences preferences;

    public ListDataSave(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setDataList(String key, List<String> list) {
        preferences.edit().putString(key, new Gson().toJson(list)).apply();
    }

    /** The stored list, or an empty one. */
    public List<String> getDataList(String key) {
        String json = preferences.getString(key, null);
        if (json == null) return new ArrayList<>();
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }
}
