/*
 * getSize widens the line's font metrics so the drawable's height fits around the text's centre,
 * and draw places it midway between the line's top and bottom. Both read the drawable's bounds,
 * which must be set beforehand.
 */
package com.zentania.chat.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan drawn centred on its line, so a large emoji sits in the middle of the text
 * instead of on the baseline.
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        int height = d.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int textHeight = pfm.descent - pfm.ascent;
            int center = pfm.ascent + textHeight / 2;
            // Example: ascent -20 and descent 5 give center -8. A 40 px image then makes ascent
            // min(-20, -28) = -28 and descent max(5, 12) = 12.
            fm.ascent = fm.top = Math.min(pfm.ascent, center - height / 2);
            fm.descent = fm.bottom = Math.max(pfm.descent, center + height / 2);
        }
        return d.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        int transY = top + (bottom - top - d.getBounds().height()) / 2;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
