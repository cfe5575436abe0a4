/*
 * One centred line of text that follows a SmartRefreshLayout refresh header through its states.
 * onStateChanged picks the text for each RefreshState, and onFinish shows success or failure
 * before handing over to SimpleComponent. mTextPulling is shared by the constructor,
 * setTextPulling and the pull states.
 */
package com.zentania.conversation.widget.refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.zentania.conversation.R;

/**
 * The pull-to-refresh header of the conversation list: one line of text that follows the
 * refresh state. The page sets the text shown while pulling (its "refreshHint").
 */
public class ClassicsHeader extends SimpleComponent implements RefreshHeader {

    private final TextView mTitleText;
    /**
     * Shown for None and PullDownToRefresh; starts as the resource string until setTextPulling
     * replaces it.
     */
    private String mTextPulling;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mTextPulling = context.getString(R.string.conversation_refresh_pulling);
        mTitleText = new TextView(context);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setText(mTextPulling);
        // The header is 60 dp high, converted to pixels.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(context, 60));
        addView(mTitleText, lp);
    }

    private static int dp(Context context, int dp) {
        // Rounds to the nearest pixel: 60 dp at density 2.625 gives 157.5 + 0.5, so 158.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public ClassicsHeader setTextPulling(String text) {
        mTextPulling = text;
        // The shown text changes at once, whatever the state, and this is returned for chaining.
        mTitleText.setText(text);
        return this;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            // None also puts the pulling text back, so the next pull starts with it.
            case None:
            case PullDownToRefresh:
                mTitleText.setText(mTextPulling);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(R.string.conversation_refresh_release);
                break;
            case Refreshing:
            // Both states show the refreshing text.
            case RefreshReleased:
                mTitleText.setText(R.string.conversation_refresh_refreshing);
                break;
            // Other states keep the text as it is, such as the result text from onFinish.
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mTitleText.setText(success ? R.string.conversation_refresh_finish : R.string.conversation_refresh_failed);
        super.onFinish(refreshLayout, success);
        // Under the RefreshHeader contract, the returned 500 is the milliseconds the finished
        // header stays shown before it closes.
        return 500;
    }
}
