/*
 * An ImageSpan whose getDrawable returns the exact Drawable given to its constructor on every
 * call; SpannableStringUtil uses it to place GifDrawable emoji in text.
 */
package com.zentania.chat.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 始终返回构造时传入的Drawable的ImageSpan，用于显示gif表情
 */
public class GifImageSpan extends ImageSpan {
    private Drawable mDrawable = null;
    public GifImageSpan(Drawable d) {
        super(d);
        // Keeps its own reference so getDrawable can return the same instance each time.
        mDrawable = d;
    }

    public GifImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
        mDrawable = d;
    }

    @Override
    public Drawable getDrawable() {
        return mDrawable;
    }

}
