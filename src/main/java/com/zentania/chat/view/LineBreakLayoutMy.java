/*
 * Builds one styled TextView per tag and arranges the tags left to right, wrapping to a new row
 * when the next tag would pass the available width minus LEFT_RIGHT_SPACE. setLabels rebuilds
 * every child from the accumulated lables list, and onMeasure and onLayout walk the children with
 * the same wrap rule. When all tags fit on one row, onMeasure trims the trailing gap from the
 * width and records this in RIGHT_OFFSET, which onLayout reads, so it relies on measure running
 * before layout.
 */
package com.zentania.chat.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentania.chat.R;
import com.zentania.chat.bean.Constant;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.utils.MeasureUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:  文字标签流式布局
 */
public class LineBreakLayoutMy extends ViewGroup {
    /**
     * Tags shown as children; kept across calls so addAfter can append, and after setLabels child
     * i matches entry i.
     */
    private List<DataBean.Tag> lables;
    private final Context mContext;
    /**
     * The horizontal gap after each tag and the gap above each row, in pixels converted from dp
     * constants rather than taken from XML attributes.
     */
    private final int LEFT_RIGHT_SPACE;
    private final int ROW_SPACE;

    /**
     * onMeasure resets this to 0 on each pass and sets it to -LEFT_RIGHT_SPACE once all tags fit
     * on one row. The wrap test in onLayout then becomes currentWidth > width, so the last tag,
     * whose right edge equals the trimmed measured width, stays on the same row.
     */
    private int RIGHT_OFFSET;

    public LineBreakLayoutMy(Context context) {
        this(context, null);
    }

    public LineBreakLayoutMy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBreakLayoutMy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LineBreakLayoutMy);
        LEFT_RIGHT_SPACE = MeasureUtil.dip2px(context, Constant.TAG_LEFT_RIGHT_SPACE);
        ROW_SPACE = MeasureUtil.dip2px(context, Constant.TAG_ROW_SPACE);
        // Starts at 5 dp, but onMeasure overwrites it before any layout pass reads it.
        RIGHT_OFFSET = MeasureUtil.dip2px(context, 5.0F);
        array.recycle();
    }


    /**
     * 设置标签数据
     *
     * @param labels 标签列表
     */
    public void setLabels(List<DataBean.Tag> labels, boolean addAfter) {
        if (lables == null) lables = new ArrayList<>();
        // All children are recreated on each call, so appended batches are rebuilt together with
        // earlier tags.
        removeAllViews();
        if(!addAfter && lables.size() >0)lables.clear();
        lables.addAll(labels);
        int size = lables.size();
        for (int i = 0; i < size; i++) {
            DataBean.Tag tag = lables.get(i);
            TextView child = createTagView(getContext(), tag);
            String text = tag.getText();
            // 倒数第二个标签的文字过长时限制宽度
            if(lables.size()-2>=0 && i == lables.size()-2) {
                final int oneLength = 35;
    
                // Estimates 35 pixels per character plus one against 54% of the screen width; e.g.
                // on a 1080-pixel screen a 19-character tag needs 700 > 583 and is fixed at 533
                // pixels wide.
                int needLength = (text.length()+1) * oneLength;
                int mMaxLength = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.54);
                if (needLength > mMaxLength) {
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int maxWidth = mMaxLength - 50; // 减去左右边距
                    params.width = maxWidth;
                    child.setLayoutParams(params);
                }
            }
            addView(child);
        }
    }

    /**
     * 创建标签视图
     *
     * @param lable 标签
     * @return 标签文字控件
     */
    private TextView createTagView(Context context, DataBean.Tag lable) {
        // Text size is in sp, the padding is converted from dp and applied on all four sides, and
        // the background is the bg_label drawable.
        TextView child = new TextView(context);
        child.setText(lable.getText());
        Resources res = context.getResources();
        child.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constant.TAG_TEXT_SIZE);

        child.setTextColor(res.getColor(R.color.theme_color));
        child.setBackground(res.getDrawable(R.drawable.bg_label));
        int padding = MeasureUtil.dip2px(context, Constant.TAG_PADDING);
        child.setPadding(padding, padding, padding, padding);

        return child;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0, height = 0;
        // Reset on each pass, so a single-row offset from an earlier pass does not carry into one
        // that ends with several rows.
        RIGHT_OFFSET = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int visibleHeight = MeasureSpec.getSize(heightMeasureSpec);
        int visibleWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            width = visibleWidth;
            height = visibleHeight;
        } else {
            int childCount = getChildCount();
            if (childCount <= 0) {
                width = height = 0;
            } else {
                int currentWidth = 0, singleWidth = 0;
                boolean hasNewLine = true;
                View child;
                int w, h;

                // Walks by lables count, which matches the child count because setLabels adds one
                // child per tag.
                for (int i = 0; i < lables.size(); i++) {
                    child = getChildAt(i);
                    w = child.getMeasuredWidth(); // measureChild 之后才有值
                    h = child.getMeasuredHeight(); // measureChild 之后才有值

                    currentWidth += w;

                    // 一行的宽度超过父控件给的宽度，需要分布摆放
                    if (currentWidth > visibleWidth - LEFT_RIGHT_SPACE) {
                        // A wrapping tag opens a row and adds its height plus ROW_SPACE; after any
                        // wrap, singleWidth stays at -1.
                        height += h + ROW_SPACE;
                        if (w > visibleWidth - LEFT_RIGHT_SPACE) hasNewLine = true;
                        else hasNewLine = false;
                        currentWidth = w;

                        if (singleWidth != -1) {
                            singleWidth = -1;
                        }
                    } else {
                        // The first fitting tag after a fresh start adds the first row's height,
                        // so that row also has ROW_SPACE above it.
                        if (hasNewLine) {
                            height += h + ROW_SPACE;
                            hasNewLine = false;
                        }

                        if (singleWidth != -1) {
                            singleWidth += w + LEFT_RIGHT_SPACE;
                        }
                    }
                    currentWidth += LEFT_RIGHT_SPACE;
                } // for

                if (singleWidth > 0) {
                    if (visibleWidth > singleWidth) {
                        // Example: two 100-pixel tags with 10-pixel gaps in 300 pixels give
                        // singleWidth 220, width 210 and RIGHT_OFFSET -10; onLayout's limit is
                        // then 210 - 10 + 10 = 210, so the second tag, ending at 210, stays on the
                        // first row.
                        RIGHT_OFFSET = -LEFT_RIGHT_SPACE;
                        width = singleWidth - LEFT_RIGHT_SPACE;
                    } else {
                        width = visibleWidth;
                    }
                } else {
                    width = visibleWidth;
                }
            } // else
        } // else

        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? visibleWidth : width,
                heightMode == MeasureSpec.EXACTLY ? visibleHeight : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentWidth = 0, currentHeight = 0;
        int childCount = getChildCount();
        boolean hasNewLine = true;
        View child;
        int w, h;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            w = child.getMeasuredWidth();
            h = child.getMeasuredHeight();

            currentWidth += w;
            // RIGHT_OFFSET is 0 unless onMeasure widened the row for the single-row case. The
            // oversized check below leaves it out.
            if(currentWidth > r - l - LEFT_RIGHT_SPACE - RIGHT_OFFSET){
                currentHeight += h + ROW_SPACE; // 换行了，记得加上 ROW_SPACE
                // The oversized check uses the plain limit, so a tag wider than the row alone is
                // judged as in onMeasure.
                if(w > r - l - LEFT_RIGHT_SPACE)
                        hasNewLine = true;
                else
                        hasNewLine = false;
                currentWidth = w;
            } else{
                if (hasNewLine) {
                    currentHeight += ROW_SPACE + h;
                    hasNewLine = false;
                }
            }

            // Each tag's right edge is at currentWidth and its bottom at the row's bottom edge.
            child.layout(currentWidth - w, currentHeight - h, currentWidth, currentHeight);
            currentWidth += LEFT_RIGHT_SPACE;
        }
    }
}
