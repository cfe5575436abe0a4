/*
 * A lazily created singleton that maps emoji tokens to drawable resource ids, kept in insertion
 * order by a LinkedHashMap. getFaceId returns -1 for any name not in the map.
 */
package com.zentania.chat.view;

import com.zentania.chat.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 *  表情管理类
 */
public class FaceManager {

    private static FaceManager instance;
    private Map<String, Integer> mFaceMap;
    private FaceManager() {
        initFaceMap();
    }

    public static FaceManager getInstance() {
        if (instance == null) {
            instance = new FaceManager();
        }
        return instance;
    }

    private void initFaceMap() {
        mFaceMap = new LinkedHashMap<>();

        // Only the token "[OK]" is registered.
        mFaceMap.put("[OK]", R.mipmap.ok);
    }

    public int getFaceId(String faceName) {
        if (mFaceMap.containsKey(faceName)) {
            return mFaceMap.get(faceName);
        }
        return -1;
    }

}
