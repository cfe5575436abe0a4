/*
 * Lays tag TextViews out left to right and wraps them onto new rows. setLabels builds one TextView
 * per stored Tag and keeps the tags and their views in parallel lists, so updateTagView can
 * restyle a tag by position. onMeasure and onLayout run the same row-breaking walk: the first sums
 * row heights when the height is not exact, and the second places each child. Spacing constants
 * are converted from dp to pixels once in the constructor.
 */
package com.torvoLix.jzb.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvoLix.jzb.R;
import com.torvoLix.jzb.bean.Constant;
import com.torvoLix.jzb.bean.Tag;

import java.util.ArrayList;
import java.util.List;

/**自动换行的标签容器
 */
public class LineBreakLayoutMy extends ViewGroup {
     /**
      * Pixel values of the dp spacing constants, fixed at construction.
      */
     private final int LEFT_RIGHT_SPACE;
    private final int ROW_SPACE;
    private final Context mContext;
    private final int RIGHT_OFFSET;

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    /**
     * Read when setLabels creates views, so it must be set before setLabels for taps to be
     * reported.
     */
    private AiTagsAdapter.OnItemClickListener<Tag> mListener;

    public void setOnItemClickListener(AiTagsAdapter.OnItemClickListener<Tag> listener) {
        mListener = listener;
    }

    /**
     * Kept index-aligned with lables and with the child order: entry i of each refers to the same
     * tag.
     */
    private List<TextView> allTagViews;
    private List<Tag> lables;

    public LineBreakLayoutMy(Context context) {
        this(context, null);
    }

    public LineBreakLayoutMy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBreakLayoutMy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        //dp -> px
        LEFT_RIGHT_SPACE = dip2px(context, Constant.TAG_LEFT_RIGHT_SPACE);
        ROW_SPACE = dip2px(context, Constant.TAG_ROW_SPACE);
        RIGHT_OFFSET = dip2px(context, Constant.TAG_RIGHT_OFFSET);
    }

    //设置要显示的标签
    public void setLabels(List<Tag> tags, boolean isAppend) {
        // Both lists are created together on the first call.
        if (lables == null) {
            lables = new ArrayList<>();
            allTagViews = new ArrayList<>();
        }
        // Views are always rebuilt from scratch; with isAppend the earlier tags are kept and
        // recreated ahead of the new ones.
        removeAllViews();
        allTagViews.clear();

        if (!isAppend && lables.size() > 0) {
            //全部删除, 重新添加
            lables.clear();
            allTagViews.clear();
        }
        // tags must be non-null, since it is passed straight to addAll.
        lables.addAll(tags);

        int labSize = lables.size();
        for (int i = 0; i < labSize; i++) {
            final int pos = i;
            final Tag tag = lables.get(i);
            TextView view = createTagView(getContext(), tag);

            //倒数第二个标签过长时限制其宽度
            String lableName = tag.getText();
            // Only the second-to-last tag is checked; with fewer than two tags nothing is limited.
            if (lables.size() - 2 >= 0 && i == (lables.size() - 2)) {

                //计算单个标签长度是否超过限制
                int textLength = lableName.length() + 1;
                int showTextLength = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.54);
                // Estimates about 35 px per character plus one, e.g. on a 1080 px wide screen the
                // limit is 583 px, so a tag of 16 or more characters (17 × 35 = 595) gets a fixed
                // width of 533 px.
                if (textLength * 35 > showTextLength) {// 每个字大概多少个px
                    //限制标签宽度
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.width = showTextLength - 50;
                    view.setLayoutParams(params);
                }
            }
            if (mListener != null) {
                // pos and tag are captured per view, so the callback reports the tag's index in
                // lables at the time the views were built.
                view.setOnClickListener(v -> mListener.onItemClick(pos, tag));
            }
            addView(view);
            allTagViews.add(view);
        }
    }

    /**
     * Colors and background follow tag.isSelect(); padding is converted from dp on each call.
     */
    private TextView createTagView(Context context, Tag tag) {
        TextView textView = new TextView(context);
        textView.setText(tag.getText());
        boolean isSelect = tag.isSelect();
        Resources resources = context.getResources();

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constant.TAG_TEXT_SIZE);
        textView.setTextColor(resources.getColor(
                isSelect ? R.color.tag_select_color : R.color.tag_def_color));
        textView.setBackground(resources.getDrawable(
                isSelect ? R.drawable.bg_label_select : R.drawable.bg_label_def));

        int horizontal = dip2px(context, Constant.TAG_PADDING_H);
        int vertical = dip2px(context, Constant.TAG_PADDING_V);
        textView.setPadding(horizontal, vertical, horizontal, vertical);
        return textView;
    }

    /**
     * pos indexes both parallel lists, so it must be below the label count; only colors and
     * background change, so no new layout is needed.
     */
    public void updateTagView(int pos, boolean isSelect) {
        lables.get(pos).setSelect(isSelect);
        TextView tagView = allTagViews.get(pos);
        Resources res = mContext.getResources();
        tagView.setTextColor(res.getColor(isSelect ?
                R.color.tag_select_color : R.color.tag_def_color));
        tagView.setBackground(res.getDrawable(isSelect ?
                R.drawable.bg_label_select : R.drawable.bg_label_def));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //测量所有的子View
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        //测量LineBreakLayout
        int noUseHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an EXACTLY height spec the given height is kept; otherwise the height becomes the
        // sum of row heights from the walk below, without being limited by the spec size.
        if (noUseHeightMode != MeasureSpec.EXACTLY) {//非精准测量
            if (getChildCount() <= 0) {//没有子View
                height = 0;
            } else {
                int usedWidth = 0;
                int totalUsedHeight = 0;
                //是否需要另起一行
                boolean additionalLine = true;
                // Walks the label count while reading child i, which relies on children and labels
                // being index-aligned.
                for (int i = 0; i < lables.size(); i++) {
                    //获取到单个View的宽度和高度
                    View childAt = getChildAt(i);
                    int measuredWidth = childAt.getMeasuredWidth();
                    int measuredHeight = childAt.getMeasuredHeight();
                    usedWidth += measuredWidth;
                    // e.g. width 300, 10 px gaps and three 100 px children: running widths reach
                    // 100, 210, then 320 > 280, so the third starts a second row and two rows are
                    // counted.
                    if (usedWidth > width - LEFT_RIGHT_SPACE - RIGHT_OFFSET) {
                        totalUsedHeight += measuredHeight + ROW_SPACE;

                        // A child wider than the row less one gap fills its row alone, so the next
                        // child that fits opens another row.
                        if (measuredWidth > width - LEFT_RIGHT_SPACE) {
                            additionalLine = true;
                        } else {
                            additionalLine = false;
                        }
                        usedWidth = measuredWidth;
                    } else {
                        // Adds a row for the first child, or for a child after an oversized one,
                        // using that child's height.
                        if (additionalLine) {
                            //加上新一行的高度
                            totalUsedHeight += measuredHeight + ROW_SPACE;
                            additionalLine = false;
                        }
                    }
                    // A gap follows every child, including the last one on a row.
                    usedWidth += LEFT_RIGHT_SPACE;
                }
                height = totalUsedHeight;
            }
        }
        //完成测量操作
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int usedWidth = 0;
        //换行后的高度
        int roadHeightCount = 0;
        //是否需要另起一行
        boolean additionalLine = true;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int measuredWidth = childView.getMeasuredWidth();
            int measuredHeight = childView.getMeasuredHeight();

            int right = usedWidth + measuredWidth;
            // Example: at density 2, LEFT_RIGHT_SPACE and RIGHT_OFFSET are 10 px each, so with a
            // width of 720 a child wraps once its right edge would pass 700.
            if ((right > ((r - l) - LEFT_RIGHT_SPACE - RIGHT_OFFSET))) {
                // roadHeightCount is the bottom edge of the current row; each child is placed with
                // its bottom on it.
                roadHeightCount += measuredHeight + ROW_SPACE;

                if (measuredWidth > (r - l) - LEFT_RIGHT_SPACE) {
                    additionalLine = true;
                } else {
                    additionalLine = false;
                }

                // The wrapped child starts at x 0.
                usedWidth = right = measuredWidth;

            } else {
                if (additionalLine) {
                    //加上新一行的高度
                    roadHeightCount += ROW_SPACE + measuredHeight;
                    additionalLine = false;
                }
            }
            childView.layout(right - measuredWidth, roadHeightCount - measuredHeight, right, roadHeightCount);
            // Next child starts one gap to the right of this one.
            usedWidth = right + LEFT_RIGHT_SPACE;
        }
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up, matching PressDrawableHelper.dip2px.
        return (int) (dpValue * scale + 0.5f);
    }
}
