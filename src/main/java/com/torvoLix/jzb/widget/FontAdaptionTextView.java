/*
 * Shrinks the text after measuring whenever it wraps onto more than one line, scaling the size by
 * the view width divided by the summed line widths. The last adapted text and width are remembered
 * so the same content at the same width is scaled only once.
 */
package com.torvoLix.jzb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontAdaptionTextView extends TextView {
    private String mAdaptedText;
    private int mAdaptedWidth;

    public FontAdaptionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public FontAdaptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontAdaptionTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        //当文字 超出 一行的时候
        if (measuredWidth != 0 && getLayout().getLineCount() > 1) {
            String text = getText().toString();
            // setTextSize asks for a new layout, so this guard stops repeated shrinking when the
            // next measure pass sees the same text and width.
            if (measuredWidth == mAdaptedWidth && text.equals(mAdaptedText)) {
                return;
            }
            mAdaptedText = text;
            mAdaptedWidth = measuredWidth;
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            float textAllWidth = 0;
            for (int x = 0; x < getLayout().getLineCount(); x++) {
                float lineWidth = getLayout().getLineWidth(x);
                // Padding on both sides is added once per line, not once overall.
                textAllWidth += lineWidth + paddingLeft + paddingRight;
            }
            // e.g. width 300 with lines of 250 and 200 px and 10 px padding each side gives 300 /
            // 490, so a 40 px size becomes about 24.5 px.
            float gains = getMeasuredWidth() / textAllWidth;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, gains * getTextSize());
        }
    }
}
