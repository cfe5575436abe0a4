/*
 * A ViewPager adapter that shows a list of emoji entries, split into pages of up to 1000. Each
 * page inflates a grid layout and adds separately inflated header and footer views, all tinted
 * with the given background colour. The grid is backed by a GridExpressionAdapter built over the
 * adapter's shared list. setData swaps the list contents and notifies both adapters, and
 * getItemPosition returning POSITION_NONE makes the pager rebuild pages after that. Taps pass the
 * tapped entry's localUrl, fileUrl and name to the listener, while long presses and touches go to
 * an EmotionPreview.
 */
package com.mibefen.jzb.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.mibefen.jzb.bean.UserMultiResponse;
import com.mibefen.jzb.util.BitmapUtils;
import com.mibefen.jzb.view.EmotionPreview;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzkit.UZUtility;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

public class ExpressionPagerAdapter extends PagerAdapter {

    /**
     * getCount divides by this and rounds up: 0 entries give 0 pages, 1 to 1000 give 1 page, and
     * 1001 give 2.
     */
    private static final int NO_OF_EMOTICONS_PER_PAGE = 1000;
    private Context mContext;

    /**
     * Reassigned on every instantiateItem, so it refers only to the most recently created page's
     * adapter, which is what setData refreshes.
     */
    private GridExpressionAdapter mGridExpressionAdapter;

    private BitmapUtils mBitmapUtils;

    private int mBgColor;

    private GridExpressionAdapter.KeyClickListener mListener;

    /**
     * This same instance is handed to each page's adapter and preview, and setData empties and
     * refills it rather than assigning a new list.
     */
    private ArrayList<UserMultiResponse.EmojisDTO> mEmotions = new ArrayList<>();

    public ExpressionPagerAdapter(Context context, BitmapUtils bitmapUtils, GridExpressionAdapter.KeyClickListener listener, int bgColor) {
        mContext = context;
        this.mBgColor = bgColor;
       this.mBitmapUtils = bitmapUtils;
        this.mListener = listener;
    }

    /**
     * data must be non-null, because addAll throws on null after the old entries are already
     * cleared.
     */
    public void setData(ArrayList<UserMultiResponse.EmojisDTO> data) {
        mEmotions.clear();
        mEmotions.addAll(data);
        this.notifyDataSetChanged();
        if (mGridExpressionAdapter != null) {
            mGridExpressionAdapter.notifyDataSetChanged();
        }
    }

    private GridViewWithHeaderAndFooter grid;

    @Override
    public int getCount() {
        return (int) Math.ceil((double) mEmotions.size() / NO_OF_EMOTICONS_PER_PAGE);
    }

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged, returning POSITION_NONE makes ViewPager destroy every
        // current page and instantiate it again.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        int resLayout = UZResourcesIDFinder.getResLayoutID("mo_jzbchatbox_expression");
        View rootView = View.inflate(mContext, resLayout, null);

        int in_resLayout = UZResourcesIDFinder.getResLayoutID("mo_jzbchatbox_expression_header");
        View in_rooView = View.inflate(mContext, in_resLayout, null);

        int in_resLayoutFooter = UZResourcesIDFinder.getResLayoutID("mo_jzbchatbox_expression_footer");
        View in_rooViewFooter = View.inflate(mContext, in_resLayoutFooter, null);

        grid = (GridViewWithHeaderAndFooter) rootView.findViewById(UZResourcesIDFinder.getResIdID("emoticons_grid"));

        RelativeLayout header = (RelativeLayout) in_rooView.findViewById(UZResourcesIDFinder.getResIdID("emoticons_header"));
        RelativeLayout footer = (RelativeLayout) in_rooViewFooter.findViewById(UZResourcesIDFinder.getResIdID("emoticons_footer"));

        // Header and footer are attached before setAdapter is called further down.
        grid.addHeaderView(in_rooView);
        grid.addFooterView(in_rooViewFooter);

        // Asks the grid's parents, including the pager, not to intercept its touch events.
        grid.requestDisallowInterceptTouchEvent(true);

        grid.setBackgroundColor(mBgColor);
        header.setBackgroundColor(mBgColor);
        footer.setBackgroundColor(mBgColor);

        // Adds 12dp of horizontal padding and no vertical padding.
        grid.setPadding(UZUtility.dipToPix(12), 0, UZUtility.dipToPix(12), 0);

        mGridExpressionAdapter = new GridExpressionAdapter(mContext, mEmotions, position, mListener, grid);

        grid.setAdapter(mGridExpressionAdapter);
        ((ViewPager) container).addView(rootView);

        EmotionPreview preview = new EmotionPreview(mContext, mEmotions);

        grid.setOnItemLongClickListener(preview);
        grid.setOnTouchListener(preview);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPos, long id) {

                // Positions at or past the list end are ignored instead of reaching get and
                // throwing.
                if (itemPos < mEmotions.size())
                mListener.onItemClick(itemPos,mEmotions.get(itemPos).localUrl,mEmotions.get(itemPos).fileUrl,mEmotions.get(itemPos).name);

            }
        });
        // The root view is also the page key, which isViewFromObject checks by identity and
        // destroyItem removes from the pager.
        return rootView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

}
