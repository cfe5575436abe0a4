/*
 * A text span that draws the current frame of an AnimatedGifDrawable and drives its animation by
 * posting a Runnable on the TextView. Each run checks that the view's text still holds this span,
 * advances one frame, then schedules itself after that frame's delay. getSize and draw both use
 * whichever frame is current. The drawable passed in must be an AnimatedGifDrawable, since every
 * use casts it to that type.
 */
package com.zentania.chat.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.widget.TextView;

public class AnimatedImageSpan extends DynamicDrawableSpan {

    private Drawable mDrawable;

    public AnimatedImageSpan(Drawable b, final TextView view) {
        mDrawable = b;

        // Advances one frame, then re-posts itself after that frame's delay. The view holds posts
        // while it is detached and runs them when it is attached again. The loop ends once the
        // view's text no longer holds this span.
        view.post(new Runnable() {
            public void run() {
                CharSequence text = view.getText();
                // getSpanStart returns -1 when the span is absent, which ends the loop.
                if (!(text instanceof Spanned) || ((Spanned) text).getSpanStart(AnimatedImageSpan.this) < 0) {
                    return;
                }
                ((AnimatedGifDrawable) mDrawable).nextFrame();
                // A frame delay of 100 ms schedules the next run 100 ms later.
                view.postDelayed(this, ((AnimatedGifDrawable) mDrawable)
                        .getFrameDuration());
            }
        });
    }

    @Override
    public Drawable getDrawable() {
        return ((AnimatedGifDrawable) mDrawable).getDrawable();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        // The image sits wholly above the baseline. For a 60 px tall frame, ascent and top become
        // -60 and descent and bottom become 0, so the line grows to fit it.
        if (fm != null) {
            fm.ascent = -rect.bottom;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        // The width is the frame bounds' right edge, 60 px for a 60×60 frame.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        // save and restore undo the translate, so later drawing on the canvas is not shifted.
        canvas.save();

        // Puts the image's bottom at the line's bottom. ALIGN_BASELINE then raises it by the font
        // descent, so it rests on the baseline.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
