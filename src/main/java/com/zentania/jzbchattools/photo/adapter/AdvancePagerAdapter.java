/*
 * Feeds a ViewPager with ad pages that loop endlessly. setData builds one view per ad, either a
 * video view or an image view, and pads the list with a copy of the last ad in front and a copy of
 * the first ad at the end. The adapter registers itself as the pager's page-change listener. Once
 * scrolling settles, onPageScrollStateChanged jumps from a padding copy to the real page it
 * mirrors, pauses the video left behind and starts the one now shown. A finished video advances
 * the pager by one page, and setPause/setResume pass through to the visible video.
 */
package com.zentania.jzbchattools.photo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zentania.jzbchattools.photo.bean.Advance;
import com.zentania.jzbchattools.photo.view.AdvanceImageView;
import com.zentania.jzbchattools.photo.view.AdvanceVideoView;

import java.util.ArrayList;
import java.util.List;

public class AdvancePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

    /**
     * Pager pages in order; with more than one ad, index 0 and index size+1 are the padding
     * copies, and indexes 1..size hold the ads themselves.
     */
    private List<View> list = new ArrayList<>();
    private Context context;
    private List<Advance> datas;


    private ViewPager viewPager;

    /**
     * Milliseconds counted since the last page change; reset to 0 whenever the pager settles.
     */
    private int current = 0;

    private int time = 5000;

    private Thread thread;

    private boolean pause;
    /**
     * Pager index that was current when the pager last settled, or -1 before the first settle;
     * used to find the video to pause after a move.
     */
    private int lastPosition = -1;

    private boolean showAddLog = false;

    public AdvancePagerAdapter(Context context, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
    }

    /**
     * 设置广告数据
     */
    public void setData(List<Advance> advances,int currentItem){
        // currentItem is a pager index, not an ad index: with 3 ads, passing 1 marks ad 0 as
        // selected and shows page 1. Null or empty input returns early and leaves the previous
        // views in place.
        if(advances == null){
            return;
        }
        int size = advances.size();
        if(size == 0){
            return;
        }

        this.datas = advances;

        list.clear();
        // Leading padding copy of the last ad; with a single ad it is the only page, and no
        // trailing copy or setCurrentItem follows, so the pager stays on index 0.
        addView(advances.get(size-1),false);
        if(size>1){
            if(showAddLog) {
                Log.e("img-log", "start========>");
            }
            for(int i=0;i<size;i++){
                boolean isSelected = (currentItem-1) == i;
                addView(advances.get(i),isSelected);

            }

            if(showAddLog) {
                Log.e("img-log", "end========>");
            }
            addView(advances.get(0),false);
        }
        // Removing first keeps repeated setData calls from registering this adapter twice, which
        // would deliver every page event twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);

        notifyDataSetChanged();

        if(size>1) {
            viewPager.setCurrentItem(currentItem);
        }

        //启动视频
        if(list.get(viewPager.getCurrentItem()) instanceof AdvanceVideoView){
            ((AdvanceVideoView)list.get(viewPager.getCurrentItem())).setVideo(mp -> {
                // When the video finishes, the pager moves to the next page with animation; the
                // settle handler then wraps if that page is a padding copy.
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
            });
        }
    }

    private void addView(Advance advance,boolean isSelected){
        // Type "1" makes a video page; any other type makes an image page, and only image pages
        // receive the selected flag.
        if(advance.type.equals("1")) {
            AdvanceVideoView advanceVideoView = new AdvanceVideoView(context);
            advanceVideoView.setImage(advance.path);
            list.add(advanceVideoView);
        }else{
            if(showAddLog) {
                Log.e("img-log", "advance.path=" + advance.path);
            }

            AdvanceImageView advanceImageView = new AdvanceImageView(context);
            advanceImageView.setImage(advance.path,isSelected);
            list.add(advanceImageView);
        }
    }

    /**
     * 启动计时器
     */
    private void startTimer(){
        if(thread != null && (!thread.isInterrupted())) {
            thread.interrupt();
            thread = null;
        }
        thread = new Thread(()->{
            while (thread != null && (!thread.isInterrupted())){
                try {
                    Thread.sleep(1000);

                    if(!pause && !(list.get(viewPager.getCurrentItem()) instanceof AdvanceVideoView)) {
                        current += 1000;
                    }
                    if (current >= time) {
                        viewPager.post(() -> {
                            viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
                        });
                        current = 0;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged discard and re-instantiate every
        // page, so a new view list from setData replaces the old pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are created once in setData and handed out here; destroyItem only detaches them
        // from the container.
        View itemView = list.get(position);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Reports the pager's current item, not the position argument, which during a drag is the
        // leftmost visible page.
        if(onPageScrollListener != null){
            onPageScrollListener.pageScrolled(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageSelected(int position) {
        if(onPageScrollListener != null){
            onPageScrollListener.pageSelected(position);
        }

        int currentItem = viewPager.getCurrentItem();
        // Maps the pager index to an ad index, wrapping at the padding copies: with 3 ads, index 0
        // gives 2 (last ad), index 4 gives 0 (first ad), and index 2 gives 1.
        int lastSelectIndex = currentItem - 1;
        if(lastSelectIndex < 0){
            lastSelectIndex = datas.size()-1;
        }else if(lastSelectIndex >= datas.size()){
            lastSelectIndex = 0;
        }
        View view = list.get(currentItem);
        if(view instanceof AdvanceImageView){
            AdvanceImageView imageView = (AdvanceImageView) view;
            imageView.updateImage(datas.get(lastSelectIndex).path);
        }else if(view instanceof AdvanceVideoView){
            ((AdvanceVideoView)view).updateImage(datas.get(lastSelectIndex).path);
        }

    }

    private onPageScrollListener onPageScrollListener;
    public interface onPageScrollListener{
        void pageScrolled(int position);

        void pageSelected(int postion);
    }


    public void setOnPageScrollListener(AdvancePagerAdapter.onPageScrollListener onPageScrollListener) {
        this.onPageScrollListener = onPageScrollListener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Acts only once the pager has come to rest, and never for a single page, which has no
        // padding to wrap.
        if (state == ViewPager.SCROLL_STATE_IDLE && list.size()>1) {

            //先停止以前播放的内容
            if(lastPosition != -1 && lastPosition!=viewPager.getCurrentItem()) {
                if(list.get(lastPosition) instanceof AdvanceVideoView) {
                    ((AdvanceVideoView) list.get(lastPosition)).setPause();
                }
            }


            // Jumping without animation hides the wrap: with 3 ads, settling on 0 moves to 3 and
            // settling on 4 moves to 1, the real pages that show the same ads.
            if (viewPager.getCurrentItem() < 1) {
                int count = datas.size();
                viewPager.setCurrentItem(count, false);
            } else if (viewPager.getCurrentItem() > datas.size()) {
                viewPager.setCurrentItem(1, false);
            }

            current = 0;

            if(list.get(viewPager.getCurrentItem()) instanceof AdvanceVideoView){
                ((AdvanceVideoView) list.get(viewPager.getCurrentItem())).setVideo(mp -> {
                    viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);});
            }
            // Recorded after any wrap jump, so it holds the real page index rather than a padding
            // copy.
            lastPosition = viewPager.getCurrentItem();
        }
    }

    /**
     * Sets the pause flag and pauses the visible page if it is a video.
     */
    public void setPause(){
        pause = true;

        // The size check keeps getCurrentItem from indexing an empty list before setData has
        // supplied ads.
        if(list.size()>0 && list.get(viewPager.getCurrentItem()) instanceof AdvanceVideoView){
            ((AdvanceVideoView) list.get(viewPager.getCurrentItem())).setPause();
        }
    }

    public void setResume(){
        pause = false;
        if(list.size()>0 && list.get(viewPager.getCurrentItem()) instanceof AdvanceVideoView){
            ((AdvanceVideoView) list.get(viewPager.getCurrentItem())).setRestart();
        }
    }
}
