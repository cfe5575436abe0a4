package com.zentania.conversation.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentania.conversation.R;

import java.util.List;

/**
 * The header of the conversation list: a search box, a row of top items (the list's first
 * entries, by position) and an optional hint bar shown while the list is being loaded.
 */
public class CustomSearchView extends LinearLayout {

    public interface DataCallback {
        void search(String keyword);

        void onClickItem(int position);

        void onClickHintView();
    }

    private final EditText mSearch;
    private final LinearLayout mTopItems;
    private final TextView mInitHint;
    private DataCallback mCallback;
    private boolean mSimpleMode;

    public CustomSearchView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.conversation_search_view, this, true);
        mSearch = findViewById(R.id.et_search);
        mTopItems = findViewById(R.id.ll_top_items);
        mInitHint = findViewById(R.id.tv_init_hint);
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mCallback != null) mCallback.search(s.toString());
            }
        });
        mInitHint.setOnClickListener(v -> {
            if (mCallback != null) mCallback.onClickHintView();
        });
    }

    public void setCallback(DataCallback callback) {
        mCallback = callback;
    }

    /** One entry per item text; a tap reports the item's position. */
    public void setShowTopItems(List<?> items) {
        mTopItems.removeAllViews();
        if (items == null) return;
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(String.valueOf(items.get(i)));
            item.setPadding(24, 12, 24, 12);
            item.setOnClickListener(v -> {
                if (mCallback != null) mCallback.onClickItem(position);
            });
            mTopItems.addView(item);
        }
        switchSimpleMode(mSimpleMode);
    }

    /** The simple mode shows the list alone: the top items are hidden. */
    public void switchSimpleMode(boolean simpleMode) {
        mSimpleMode = simpleMode;
        mTopItems.setVisibility(simpleMode || mTopItems.getChildCount() == 0 ? GONE : VISIBLE);
    }

    public void switchSearchView(boolean show) {
        mSearch.setVisibility(show ? VISIBLE : GONE);
    }

    /** Colours are CSS-like "#RRGGBB" strings; an empty one keeps the current colour. */
    public void showInitView(Context context, boolean show, String text, String bgColor, String textColor) {
        mInitHint.setVisibility(show ? VISIBLE : GONE);
        mInitHint.setText(text);
        if (!TextUtils.isEmpty(bgColor)) mInitHint.setBackgroundColor(Color.parseColor(bgColor));
        if (!TextUtils.isEmpty(textColor)) mInitHint.setTextColor(Color.parseColor(textColor));
    }
}
