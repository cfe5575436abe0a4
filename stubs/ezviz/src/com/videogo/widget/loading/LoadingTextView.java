// Stand-in for the Ezviz camera SDK (not served by a registry; it drives devices): a loading text
// view; the style is kept.
package com.videogo.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoadingTextView extends TextView {
    private int textStyle;

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextStyle(int style) {
        textStyle = style;
    }
}
