package com.zentania.chat.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays a list's items out in rows, left to right, starting a new row when the next item does not
 * fit the width. At most maxLines rows are shown; when items are left over, the listener hears
 * true (the caller then shows its "more" view), else false.
 */
public class FlexboxLayoutManagerCustom extends RecyclerView.LayoutManager {

    public interface OnOverflowListener {
        void onOverflow(boolean overflow);
    }

    private final int maxLines;
    private final OnOverflowListener listener;

    public FlexboxLayoutManagerCustom(Context context, int maxLines, OnOverflowListener listener) {
        this.maxLines = maxLines;
        this.listener = listener;
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        int line = 1;
        boolean overflow = false;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            if (left + w > getPaddingLeft() + width && left > getPaddingLeft()) {
                line++;
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            if (line > maxLines) {
                removeAndRecycleView(child, recycler);
                overflow = true;
                break;
            }
            layoutDecorated(child, left, top, left + w, top + h);
            left += w;
            rowHeight = Math.max(rowHeight, h);
        }
        if (listener != null) {
            listener.onOverflow(overflow);
        }
    }
}
