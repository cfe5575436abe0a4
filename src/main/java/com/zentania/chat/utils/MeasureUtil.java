package com.zentania.chat.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Converts between dp and pixels with the display density, and makes the rounded bubble
 * backgrounds of message rows (radius in pixels, colours as Color.parseColor reads them).
 */
public class MeasureUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static GradientDrawable createShapeDrawable(String fillColor, String strokeColor, float radius) {
        return shape(fillColor, strokeColor, new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    /** Rounded at the top corners only: the bubble above a row of buttons. */
    public static GradientDrawable createShapeTopRadiusDrawable(String fillColor, String strokeColor, float radius) {
        return shape(fillColor, strokeColor, new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
    }

    /** Rounded at the bottom corners only. */
    public static GradientDrawable createShapeBottomRadiusDrawable(String fillColor, String strokeColor, float radius) {
        return shape(fillColor, strokeColor, new float[]{0, 0, 0, 0, radius, radius, radius, radius});
    }

    private static GradientDrawable shape(String fillColor, String strokeColor, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setStroke(1, Color.parseColor(strokeColor));
        drawable.setColor(Color.parseColor(fillColor));
        return drawable;
    }
}
