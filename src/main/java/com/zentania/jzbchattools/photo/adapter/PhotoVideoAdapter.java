/*
 * Backs a list of media items in which each row shows a thumbnail, a duration label and a
 * selection badge. The badge number is the item's 1-based place in an ordered list of selected
 * paths. select and setDefaultSelected change that list and call notifyDataSetChanged so getView
 * rebinds every visible row. Taps go to the registered listener, with image taps passed through
 * the shared Constant.isFastClick throttle and badge taps not throttled. Badge size and corner
 * come from the ImageData mark settings, with the layout's own placement kept when no mark
 * position is set.
 */
package com.zentania.jzbchattools.photo.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentania.jzbchattools.R;
import com.zentania.jzbchattools.file.util.ThirdUtils;
import com.zentania.jzbchattools.photo.bean.ImageData;
import com.zentania.jzbchattools.photo.config.Constant;
import com.zentania.jzbchattools.photo.model.ImageModel;
import com.ixnevex.ui.util.StateBarUtil;
import com.zentania.jzbchattools.photo.util.VIewUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoVideoAdapter extends BaseAdapter {
    private final List<ImageModel> list;
    private final Context context;
    /**
     * May be null, and setGravity then leaves the badge's layout untouched.
     */
    private ImageData mImageData;
    /**
     * Paths of the selected items in the order they were picked; the order is what gives each
     * badge its number, so it must not be sorted or deduplicated by a set.
     */
    private List<String> mSelectedList = new ArrayList<>();
    private onItemClickListener onItemClickListener;

    public PhotoVideoAdapter(Context context, List<ImageModel> list, ImageData imageData) {
        mSelectedList.clear();
        this.context = context;
        this.list = list;
        this.mImageData = imageData;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public ImageModel getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Toggles by path, not by object: if A and B are selected and A is toggled again, A is removed
     * and B's badge drops from 2 to 1 on the rebind.
     */
    public void select(ImageModel imageModel) {
        if (mSelectedList.contains(imageModel.getPath()))
            mSelectedList.remove(imageModel.getPath());
        else
            mSelectedList.add(imageModel.getPath());
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole selection, keeping the given order and any duplicate entries; indexOf
     * later numbers a duplicated path by its first occurrence.
     */
    public void setDefaultSelected(ArrayList<String> selected) {
        mSelectedList.clear();
        mSelectedList.addAll(selected);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup arg2) {
        final ViewHolder holder;
        final ImageModel item = list.get(i);
        // A new row is inflated only when there is no view to recycle; recycled rows reuse the
        // holder stored in the tag, so every field below is reset on each bind.
        if (view == null) {
            view = View.inflate(context, R.layout.item_photo_video_detail, null);
            holder = new ViewHolder();
            holder.icon = view.findViewById(R.id.child_image);
            holder.tv_select = view.findViewById(R.id.tv_video_select);
            holder.videoTime = view.findViewById(R.id.video_time);
            holder.video_name = view.findViewById(R.id.video_name);
            // Badge layout is applied on both branches because a recycled view may have been set
            // up before mImageData could place it.
            setGravity(holder.tv_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            setGravity(holder.tv_select);
        }

        // Selected rows show the filled badge and their place in mSelectedList, for example index
        // 2 shows "3"; other rows clear the text so a recycled view keeps no old number.
        if (mSelectedList.contains(item.getPath())) {
            holder.tv_select.setBackgroundResource(R.drawable.photo_select);
            int position = mSelectedList.indexOf(item.getPath());
            holder.tv_select.setText((position + 1) + "");
        } else {
            holder.tv_select.setBackgroundResource(R.drawable.photo_unselect);
            holder.tv_select.setText("");
        }

        holder.videoTime.setText(ThirdUtils.timeConversion(item.getDuration()));

        VIewUtil.setViewLayoutParams(context, holder.icon);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_upload_img)
                .skipMemoryCache(false)
                .error(R.drawable.ic_upload_img)
                .centerCrop();
        Glide.with(context).asBitmap().load(item.getPath()).apply(options).into(holder.icon);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image taps are dropped when they come within 1000 ms of the previous throttled
                // call anywhere in the process, since the throttle state is static.
                if (PhotoVideoAdapter.this.onItemClickListener != null && Constant.isFastClick()) {
                    PhotoVideoAdapter.this.onItemClickListener.itemImage(item);
                }
            }
        });
        holder.tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not change the selection here; it changes only when select or
                // setDefaultSelected is called.
                if (PhotoVideoAdapter.this.onItemClickListener != null) {
                    PhotoVideoAdapter.this.onItemClickListener.itemCheck(item);
                }
            }
        });

        return view;
    }

    /**
     * Holds the views found once per inflated row so rebinding avoids repeated findViewById
     * lookups.
     */
    private class ViewHolder {
        ImageView icon;
        TextView tv_select, videoTime, video_name;
    }

    private void setGravity(TextView tv_select) {
        // Runs only when mark and its position are set; the badge is square, using mark size in dp
        // when above 0 and 20 dp otherwise, with 12 dp margins on every side.
        if (mImageData != null && mImageData.getMark() != null && mImageData.getMark().getPosition() != null) {
            String position = mImageData.getMark().getPosition();
            FrameLayout.LayoutParams layoutParams;
            if (mImageData.getMark().getSize() > 0) {
                layoutParams = new FrameLayout.LayoutParams(
                        StateBarUtil.dip2px(context, mImageData.getMark().getSize()),
                        StateBarUtil.dip2px(context, mImageData.getMark().getSize()));
            } else {
                layoutParams = new FrameLayout.LayoutParams(
                        StateBarUtil.dip2px(context, 20),
                        StateBarUtil.dip2px(context, 20));
            }
            layoutParams.setMargins(StateBarUtil.dip2px(context, 12), StateBarUtil.dip2px(context, 12), StateBarUtil.dip2px(
                    context, 12), StateBarUtil.dip2px(context, 12));

            // A position string other than these four leaves the gravity the params were created
            // with.
            if (TextUtils.equals("top_left", position)) {
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            } else if (TextUtils.equals("bottom_left", position)) {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            } else if (TextUtils.equals("top_right", position)) {
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            } else if (TextUtils.equals("bottom_right", position)) {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            }

            tv_select.setLayoutParams(layoutParams);
        }
    }

    /**
     * Callbacks for a tap on the thumbnail and a tap on the selection badge of a row.
     */
    public interface onItemClickListener {
        void itemImage(ImageModel model);

        void itemCheck(ImageModel model);
    }

    /**
     * Passing null silences both tap handlers, since each checks for a listener first.
     */
    public void setonItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /***
     * 缩放动画
     */
    private void addAnimation(View tv_select) {
        // Scale rises from half size to 1.3, then settles back to full size, all within the 150 ms
        // set below.
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(tv_select, "scaleX", vaules),
                ObjectAnimator.ofFloat(tv_select, "scaleY", vaules)
        );
        set.setDuration(150);
        set.start();
    }
}
