/*
 * Lets a TextView's ClickableSpans be tapped, while any other touch returns false and goes on to
 * the view's own listeners. One shared instance comes from getInstance. onTouchEvent maps the
 * touch to a character offset of the layout and consumes it only over a link.
 */
package com.zentania.chat.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the links (ClickableSpans) of a message text be tapped, while a touch anywhere else in the
 * text is left to the TextView's own click and long-click listeners.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {
    private static LinkMovementClickMethod sInstance;

    public static LinkMovementClickMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkMovementClickMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Move and cancel events return false at once.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Touch point in layout coordinates: padding is taken off and scroll added, e.g. x 120
        // with 16 padding and no scroll gives 104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        // getOffsetForHorizontal snaps a touch in the blank space right of a line to its last
        // character, so the getLineRight test keeps that touch from hitting a link there.
        if (links.length == 0 || x > layout.getLineRight(line)) {
            return false;
        }
        // DOWN over a link is consumed so that the UP comes back here, and only the UP calls
        // onClick, on the first span found.
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
        }
        return true;
    }
}
