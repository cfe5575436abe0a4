// Stand-in for the Ezviz camera SDK (not served by a registry; it drives devices): a horizontal list; the
// stand-in is a plain list that shows all its rows.
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalListView extends InScrollListView {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
