/*
 * Turns the "btns" array of a JS call into ExpandData objects, through one shared instance that
 * holds no state.
 */
package com.zentania.jzbchattools.utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads structured parameters of the JS calls.
 */
public class JsParamsUtil {
    private static final JsParamsUtil INSTANCE = new JsParamsUtil();

    public static JsParamsUtil getInstance() {
        return INSTANCE;
    }

    /** The "btns" array: {title, intent, normalImg, intentData, winName, frameName, script} each. */
    public ArrayList<ExpandData> btns(UZModuleContext moduleContext) {
        ArrayList<ExpandData> list = new ArrayList<>();
        JSONArray btns = moduleContext.optJSONArray("btns");
        // The null check sits in the loop condition, so a null "btns" gives an empty list.
        for (int i = 0; btns != null && i < btns.length(); i++) {
            JSONObject btn = btns.optJSONObject(i);
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            if (btn == null) continue;
            // optString gives "" for a missing key, so absent fields arrive as empty strings, not
            // null.
            list.add(new ExpandData(btn.optString("title"), btn.optString("intent"), btn.optString("normalImg"),
                    btn.optString("intentData"), btn.optString("winName"), btn.optString("frameName"), btn.optString("script")));
        }
        return list;
    }
}
