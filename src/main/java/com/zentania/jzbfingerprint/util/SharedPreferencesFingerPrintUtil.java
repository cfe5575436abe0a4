/*
 * Keeps a list of PrintKeyDate records in a named private SharedPreferences file by turning the
 * list into one JSON string with Gson, and reads it back the same way. One editor, made once in
 * the constructor, does every write.
 */
package com.zentania.jzbfingerprint.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences封装工具类
 */

public  class SharedPreferencesFingerPrintUtil {
	 /**管理多个指纹data*/
    public static final String KEY_FINGER_PRINT_URL = "finger_print_url";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * 构造方法
     * @param context
     * @param name
     */
    public SharedPreferencesFingerPrintUtil(Context context, String name){
        preferences= context.getSharedPreferences(name,Context.MODE_PRIVATE);
        // This editor is kept and reused by every setDataList call rather than made per write.
        editor=preferences.edit();
    }


    /**
     * 储存
     * @param key
     * @param datas
     */
    public  void setDataList(String key, List<PrintKeyDate> datas) {
        // A null or empty list returns early, so it can never replace or clear a list saved
        // before.
        if (null == datas || datas.size() <= 0)
            return;
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datas);
        // clear() drops every key in this preferences file, not only the given key, before the new
        // string is put and committed.
        editor.clear();
        editor.putString(key, strJson);
        editor.commit();
    }

    /**
     *	获取
     * @param key
     * @return
     */
    public  List<PrintKeyDate> getDataList(String key) {
        List<PrintKeyDate> datalist=new ArrayList<PrintKeyDate>();
        String dataJson = preferences.getString(key, null);
        // A key with nothing saved gives an empty, non-null list.
        if (null == dataJson) {
            return datalist;
        }
        Gson gson = new Gson();
        datalist = gson.fromJson(dataJson,
                new TypeToken<List<PrintKeyDate>>() {}.getType());
        return datalist;

    }

}
