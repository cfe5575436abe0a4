package com.ixnevex.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colouring shared by the modules' screens.
 */
public class StateBarUtil {

    /**
     * Paints the status bar with the colour, darkened by statusBarAlpha (0 keeps the colour, 255
     * makes it black).
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        float keep = 1 - (statusBarAlpha & 0xff) / 255f;
        window.setStatusBarColor(Color.argb(255, (int) (Color.red(color) * keep + 0.5),
                (int) (Color.green(color) * keep + 0.5), (int) (Color.blue(color) * keep + 0.5)));
    }

    /** "rgb(48,106,219)" or "rgba(48,106,219,0.5)" as a colour int. */
    public static int getRgb(String rgb) {
        String[] parts = rgb.substring(rgb.indexOf('(') + 1, rgb.indexOf(')')).split(",");
        int r = Integer.parseInt(parts[0].trim()), g = Integer.parseInt(parts[1].trim()), b = Integer.parseInt(parts[2].trim());
        int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
        return Color.argb(a, r, g, b);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
