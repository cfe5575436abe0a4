/*
 * Builds itself in code: a centred, full-width row holding one wrap-size ProgressBar, whose
 * visibility the two methods toggle.
 */
package com.zentania.chat.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The list's header row: a spinner shown while an older page loads, folded away otherwise.
 */
public class CustomLoadingView extends LinearLayout {
    private final ProgressBar progressBar;

    public CustomLoadingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // GONE rather than INVISIBLE, so the hidden spinner takes no height; only the bar is
        // hidden, not the row itself.
        hideLoading();
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }
}
