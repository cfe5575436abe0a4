/*
 * Draws up to nine member faces as a square grid. setImageUrls replaces every child with a new
 * ImageView loaded by Glide; columns() derives the grid from the child count; onMeasure makes the
 * view a square as wide as it is given and every cell the same size; onLayout places cells row by
 * row from the top left.
 */
package com.zentania.conversation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zentania.conversation.R;

import java.util.List;

/**
 * A group avatar: up to nine member faces in a square grid (one face fills it, two to four make
 * 2 x 2, five to nine make 3 x 3).
 */
public class NineGridImageView extends ViewGroup {

    /**
     * URLs past the ninth are ignored.
     */
    private static final int MAX = 9;
    /**
     * Pixels between neighbouring cells.
     */
    private static final int GAP = 2;

    public NineGridImageView(Context context) {
        super(context);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrls(List<String> urls) {
        removeAllViews();
        if (urls == null) return;
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(R.mipmap.error_img);
        // A list of twelve URLs shows its first nine.
        for (int i = 0; i < urls.size() && i < MAX; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image);
            Glide.with(getContext()).load(urls.get(i).trim()).apply(options).into(image);
        }
    }

    private int columns() {
        int count = getChildCount();
        // Zero or one child gives 1 column, two to four give 2, five to nine give 3.
        return count <= 1 ? 1 : count <= 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int columns = columns();
        // Width 100 with 3 columns gives (100 - 2 * 2) / 3 = 32 per cell; max keeps it at 0 when
        // the width is smaller than the gaps.
        int cell = Math.max((size - GAP * (columns - 1)) / columns, 0);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // The height spec is ignored, so the view is always as tall as it is wide.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            // Index to column and row: with 3 columns and 32-pixel cells, child 4 sits at column
            // 1, row 1, so its top left is (34, 34).
            int left = (i % columns) * (cell + GAP);
            int top = (i / columns) * (cell + GAP);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
