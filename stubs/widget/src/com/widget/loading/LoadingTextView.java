/*
 * Stand-in for the third-party loading text view (com.widget.loading, not served by any registry):
 * a plain TextView that shows its loading text; setTextStyle takes the text colour.
 */
package com.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoadingTextView extends TextView {

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextStyle(int color) {
        setTextColor(color);
    }
}
