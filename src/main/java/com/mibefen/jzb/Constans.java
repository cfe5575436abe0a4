package com.mibefen.jzb;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a bar in and out. Deltas are fractions of the view's own size: the bar leaves from where
 * it is to (toX, toY), and comes in from one height below to (toX, toY).
 */
public class Constans {

    private static final long DURATION = 200;

    public static void setGone(final View view, float fromX, float toX, float toY) {
        TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toY);
        out.setDuration(DURATION);
        view.startAnimation(out);
        view.setVisibility(View.GONE);
    }

    public static void setVisible(View view, float fromX, float toX, float toY) {
        TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, toY);
        in.setDuration(DURATION);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(in);
    }
}
