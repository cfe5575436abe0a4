/*
 * Stores one String or one List as Gson JSON under a key in a private SharedPreferences file, and
 * reads it back. Every write calls editor.clear() before putString, so a file holds at most one
 * key: saving "videoMessage" wipes any other key in the same file. The editor is made once in the
 * constructor and reused by every write, and commit() writes synchronously. Reads return "" or an
 * empty list when the key is absent.
 */
package com.zentania.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreference帮助类,可以支持保存字符串、集合
 */
public class SharedPreferenceMessageUtils {
   //图片消息
    public static final String FILE_PHOTO_NAME = "message_chat_photo";
    public static final String SHARE_USER_PHOTO_MESSAGE = "photoMessage";
    //视频消息
    public static final String FILE_VIDEO_NAME = "message_chat_video";
    public static final String SHARE_USER_VIDEO_MESSAGE = "videoMessage";


    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SharedPreferenceMessageUtils(Context context, String filename) {
        preferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * A null value is ignored and the stored data is kept. The string is stored JSON-quoted, so hi
     * is saved as "hi" with the quotes.
     */
    public void setDataString(String key, String value) {
        if (value == null)
            return;
        //将Json存储到SharedPreference文件
        String jsonString = new Gson().toJson(value);
        //先将之前存储的清除
        editor.clear();
        editor.putString(key, jsonString);
        editor.commit();
    }

    /**
     * 取出保存在缓存中的json字符串,然后反序列化转成字符串,没有时返回空字符串
     */
    public String getDataString(String key) {
        String json = preferences.getString(key, null);
        if (json == null)
            return "";
        Gson gson = new Gson();
        // Gson parses the quoted JSON form back into the raw string.
        String s = gson.fromJson(json, new TypeToken<String>() {
        }.getType());
        return s;
    }

    public <T> void setDataList(String key, List<T> list) {
        // A null or empty list is ignored, so it never erases stored data; clearDataList does
        // that.
        if (list == null || list.size() <= 0)
            return;
        //将list存储到SharedPreference文件
        String jsonString = new Gson().toJson(list);
        //先将之前存储的清除
        editor.clear();
        editor.putString(key, jsonString);
        editor.commit();
    }

    public <T> void clearDataList(String key) {
        //先将之前存储的清除
        editor.clear();
        editor.commit();
    }


    /**
     * 取出保存在缓存中的json字符串,然后反序列化转成对应的List集合,适用于保存批量数据到缓存
     */
    public <T> List<T> getDataList(String key) {
        List<T> datalist = new ArrayList<T>();
        //获取指定的key对应的List数据
        String json = preferences.getString(key, null);
        if (json == null)
            return datalist;

        Gson gson = new Gson();
        // The type token carries only the type variable T, so Gson picks element types from the
        // JSON alone. JSON objects come back in Gson's default map form.
        datalist = gson.fromJson(json, new TypeToken<List<T>>() {
        }.getType());
        return datalist;
    }

}
