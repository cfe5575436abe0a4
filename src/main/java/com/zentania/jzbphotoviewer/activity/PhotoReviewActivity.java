/*
 * Shows a swipeable full-screen preview of the PhotoPath list passed by Intent, starting at the
 * requested index. The title shows "current / total". A button loads the original image of the
 * current page. onPageSelected keeps currentItem in step so the button acts on the visible page.
 * Marking an item original hides the button and refreshes the adapter. A loading dialog can be
 * shown or dismissed from outside.
 */
package com.zentania.jzbphotoviewer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentania.jzbphotoviewer.R;
import com.zentania.jzbphotoviewer.adapter.PhotoPagerAdapter;
import com.zentania.jzbphotoviewer.bean.PhotoPath;
import com.zentania.jzbphotoviewer.listener.OnPhotoTapListener;
import com.ixnevex.ui.CustomProgress;
import com.ixnevex.ui.util.StateBarUtil;

import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class PhotoReviewActivity extends Activity implements OnPhotoTapListener {

    /**
     * Keeps two pages on each side of the visible one alive.
     */
    private int offscreenPageLimit = 2;
    private PhotoPagerAdapter mPageAdapter;

    private TextView topTitle;
    private LinearLayout mLookPhotoView;
    private ArrayList<PhotoPath> resultAllList = new ArrayList<>();
    private int currentItem;
    private ViewPager myViewPager;
    private int maxItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_preview);
        // Replaces the field's empty list with the list passed under "extra_all_photos"; the
        // starting index defaults to 0 and the maximum to 9.
        resultAllList = (ArrayList) getIntent().getSerializableExtra("extra_all_photos");
        currentItem = getIntent().getIntExtra("extra_current_item", 0);
        maxItem = getIntent().getIntExtra("extra_max_photos", 9);
        topTitle = (TextView) findViewById(R.id.top_title);
        mLookPhotoView = (LinearLayout) findViewById(R.id.look_photo_view);
        ImageView back = (ImageView) findViewById(R.id.image_back);
        back.setVisibility(View.VISIBLE);
        myViewPager = (ViewPager) findViewById(R.id.vp_photos);
        // The adapter is set before setCurrentItem so the starting index refers to loaded pages.
        getResultAllList();
        myViewPager.setCurrentItem(currentItem);
        myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: viewing index 2 of 5 photos shows 3 and 5; the button follows position,
                // the page at the left edge while dragging.
                topTitle.setText(getString(R.string.image_index, myViewPager.getCurrentItem() + 1, resultAllList.size()));
                if (resultAllList.get(position).isOriginalDrawing()) {
                    mLookPhotoView.setVisibility(View.GONE);
                } else {
                    mLookPhotoView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mLookPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the shared list item, so notifyDataSetChanged lets the adapter
                // rebind the page with the original image.
                resultAllList.get(currentItem).setOriginalDrawing(true);
                mLookPhotoView.setVisibility(View.GONE);
                mPageAdapter.notifyDataSetChanged();
            }
        });

        // Sets the title for the starting page.
        topTitle.setText(getString(R.string.image_index, myViewPager.getCurrentItem() + 1, resultAllList.size()));
        back.setOnClickListener(v -> onBackPressed());
        StateBarUtil.setColor(this, getResources().getColor(R.color.bg_blue), 0);
    }


    private void getResultAllList() {
        mPageAdapter = new PhotoPagerAdapter(resultAllList, this, null, this);
        myViewPager.setAdapter(mPageAdapter);
        myViewPager.setCurrentItem(currentItem);
        myViewPager.setOffscreenPageLimit(offscreenPageLimit);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPageAdapter != null) {
            mPageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPageAdapter != null) {
            //全部图片的适配器
            mPageAdapter.notifyDataSetChanged();
        }
    }

    CustomProgress cDialog;

    /**
     * Dismisses any dialog still showing so only one is tracked, then shows a new one that is
     * cancelable only when isCan is true.
     */
    public void showLoading(String s, boolean isCan) {
        if (null != cDialog && cDialog.isShowing()) {
            cDialog.dismiss();
        }
        cDialog = CustomProgress.show(this, s);
        if (isCan) {
            cDialog.setCancelable(true);
        } else {
            cDialog.setCancelable(false);
        }
    }

    public void dismissLoading() {
        if (null != cDialog) {
            cDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Treats the action bar Up button as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {

    }

}
