// Stand-in for the Ezviz camera SDK (not served by a registry; it drives devices): a title bar: a plain
// row with its title, in the text colour and background it is styled with.
package com.videogo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    private final TextView title;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        addView(title, new LayoutParams(-2, -2, Gravity.CENTER));
    }

    public void setStyle(int textColor, Drawable background, Drawable shadow) {
        title.setTextColor(textColor);
        setBackground(background);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }
}
