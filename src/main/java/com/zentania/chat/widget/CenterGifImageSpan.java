package com.zentania.chat.widget;

import android.graphics.drawable.Drawable;

/**
 * A centred span for an animated emoji: like CenterImageSpan, but always hands back the drawable
 * it was made with, so the animation keeps its state between draws.
 */
public class CenterGifImageSpan extends CenterImageSpan {
    private final Drawable mDrawable;

    public CenterGifImageSpan(Drawable drawable) {
        super(drawable);
        mDrawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return mDrawable;
    }
}
