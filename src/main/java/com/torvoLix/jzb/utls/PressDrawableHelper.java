/*
 * Builds rounded two-state backgrounds: a StateListDrawable that shows the press color while
 * pressed and the normal color otherwise, both with the same corner radii given in dp and
 * converted to pixels. Colors go through Color.parseColor, which throws IllegalArgumentException
 * for a string it cannot parse.
 */
package com.torvoLix.jzb.utls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class PressDrawableHelper {
    public static StateListDrawable createPressDrawable(Context context, String pressColor, String normalColor,
                                                        float topLeftRadius,float topRightRadius,float bottomRightRadius,float bottomLeftRadius){
        StateListDrawable stateListDrawable = new StateListDrawable();

        //按压效果
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(pressColor));
        //每个圆角需要x、y两个半径
        float[] radiusDimen = {
                dip2px(context, topLeftRadius), dip2px(context, topLeftRadius),
                dip2px(context, topRightRadius), dip2px(context, topRightRadius),
                dip2px(context, bottomRightRadius), dip2px(context, bottomRightRadius),
                dip2px(context, bottomLeftRadius), dip2px(context, bottomLeftRadius)
        };
        gradientDrawable.setCornerRadii(radiusDimen);
        // Added before the empty state set because StateListDrawable uses the first matching entry
        // and an empty set matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);

        //正常效果
        GradientDrawable defaultGradientDrawable = new GradientDrawable();
        defaultGradientDrawable.setColor(Color.parseColor(normalColor));
        defaultGradientDrawable.setCornerRadii(radiusDimen);
        stateListDrawable.addState(new int[]{}, defaultGradientDrawable);

        return stateListDrawable;
    }

    public static int dip2px(Context context , float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up for positive values, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int)(dpValue * scale + 0.5f);
    }
    public static int px2dip(Context context , float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // e.g. 45 px at density 3 gives 15 + 0.5, truncated to 15 dp.
        return (int) (pxValue / scale + 0.5f);
    }

}
