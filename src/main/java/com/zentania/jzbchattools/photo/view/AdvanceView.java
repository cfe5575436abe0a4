/*
 * Container that fills itself with a ViewPager and hands every public call to the
 * AdvancePagerAdapter built for that pager. The adapter also receives the pager itself. Data, the
 * page-scroll listener and pause or resume requests are all handled in the adapter.
 */
package com.zentania.jzbchattools.photo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zentania.jzbchattools.photo.adapter.AdvancePagerAdapter;
import com.zentania.jzbchattools.photo.bean.Advance;

import java.util.ArrayList;
import java.util.List;

public class AdvanceView extends RelativeLayout {

    private AdvancePagerAdapter adapter;

    private ViewPager viewPager;//用来填充图片视频

    private List<View> views = new ArrayList<>();

    public AdvanceView(Context context) {
        super(context);
        initView();
    }

    public AdvanceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdvanceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // The pager gets its adapter inside the constructor, so the adapter already exists for any
        // later setData or listener call.
        viewPager = new ViewPager(getContext());
        adapter = new AdvancePagerAdapter(getContext(), viewPager);
        viewPager.setAdapter(adapter);
        addView(viewPager, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * 设置视频和图片地址填充
     * @param list
     * @param type
     */
    public void setData(List<Advance> list,int type){
        // The list and type are passed through unchanged; this view keeps no copy of them.
        adapter.setData(list,type);
    }

    /**
     * 设置滑动监听
     * @param listener
     */
    public void setOnPageChangeListener(AdvancePagerAdapter.onPageScrollListener listener) {
        adapter.setOnPageScrollListener(listener);
    }

    /**
     * 设置全部暂停
     */
    public void setPause() {
        adapter.setPause();
    }

    /**
     * 重新播放
     */
    public void setResume(){
        adapter.setResume();
    }

}
