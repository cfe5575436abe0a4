package com.zentania.jzbchattools.photo.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a grid cell's image to the picker's item width, square.
 */
public class VIewUtil {

    public static void setViewLayoutParams(Context context, View view) {
        int size = UsageUtil.getItemImageWidth(context);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) params = new ViewGroup.LayoutParams(size, size);
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
    }
}
