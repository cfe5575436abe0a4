/*
 * Grid adapter over a list of ImageModel, optionally led by a camera cell, so when showCamera is
 * set position 0 is the camera and later positions shift by one. The selection is a list of paths
 * in the order they were chosen. select toggles a path, and getView derives each badge's
 * background and, in multi mode, its 1-based number from that path's index. Image taps go to
 * itemImage and badge taps to itemCheck. The adapter does not select on its own; the listener
 * decides whether to call select. Each change calls notifyDataSetChanged so the cells are rebuilt.
 */
package com.zentania.jzbchattools.photo.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.ui.util.StateBarUtil;
import com.zentania.jzbchattools.R;
import com.zentania.jzbchattools.photo.bean.ImageData;
import com.zentania.jzbchattools.photo.model.ImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid of images: tapping an image opens the preview, tapping its badge selects it.
 * In multi mode the badge shows the selection order; a camera cell can lead the grid.
 */
public class MyGridViewAdapter extends BaseAdapter {
    private final Activity context;
    private int itemSize;
    private boolean showCamera;
    private final boolean multi;
    private final ImageData imageData;
    private List<ImageModel> list = new ArrayList<>();
    /**
     * Order matters because the index gives the badge number: after selecting a, b and c and then
     * deselecting a, b shows 1 and c shows 2.
     */
    private final List<String> selected = new ArrayList<>();
    private onItemClickListener listener;

    public MyGridViewAdapter(Activity context, int itemSize, boolean showCamera, boolean multi, ImageData imageData) {
        this.context = context;
        this.itemSize = itemSize;
        this.showCamera = showCamera;
        this.multi = multi;
        this.imageData = imageData;
    }

    public interface onItemClickListener {
        void itemImage(ImageModel imageModel);

        void itemCheck(ImageModel imageModel);
    }

    public void setonItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ImageModel> list) {
        // Null becomes an empty list; otherwise the given list itself is held, so later changes to
        // it show up on the next notifyDataSetChanged.
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setDefaultSelected(ArrayList<String> paths) {
        selected.clear();
        selected.addAll(paths);
        notifyDataSetChanged();
    }

    /** Toggles the image's selection. */
    public void select(ImageModel imageModel) {
        // remove returns false when the path was not selected, and the path is then appended as
        // the newest choice.
        if (!selected.remove(imageModel.getPath())) selected.add(imageModel.getPath());
        notifyDataSetChanged();
    }

    public void setShowCamera(boolean showCamera) {
        // An unchanged flag skips a needless redraw.
        if (this.showCamera == showCamera) return;
        this.showCamera = showCamera;
        notifyDataSetChanged();
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size() + (showCamera ? 1 : 0);
    }

    @Override
    public ImageModel getItem(int position) {
        // The camera cell is the null item, which getView checks to draw the camera icon; with
        // showCamera set, position 3 maps to list.get(2).
        return showCamera ? (position == 0 ? null : list.get(position - 1)) : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is built on every call and convertView is ignored, so a recycled view never
        // carries another item's listeners or badge.
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(-1, -1));
        ImageModel item = getItem(position);
        if (item == null) {
            // The camera cell gets only the icon, with no badge or click listener of its own.
            image.setImageResource(R.drawable.ic_upload_img);
            return cell;
        }
        Glide.with(context).asBitmap().load(new File(item.getPath()))
                .apply(new RequestOptions().placeholder(R.drawable.ic_upload_img).error(R.drawable.default_error).centerCrop())
                .into(image);
        image.setId(R.id.child_image);
        image.setOnClickListener(v -> {
            if (listener != null) listener.itemImage(item);
        });
        TextView badge = new TextView(context);
        badge.setId(R.id.tv_video_select);
        int index = selected.indexOf(item.getPath());
        badge.setBackgroundResource(index >= 0 ? R.drawable.photo_select : R.drawable.photo_unselect);
        badge.setGravity(Gravity.CENTER);
        // In single mode only the selected background shows; in multi mode the number is the index
        // plus one.
        if (index >= 0 && multi) badge.setText(String.valueOf(index + 1));
        // The badge side is the mark size from imageData in dp when it is set and positive,
        // otherwise 20 dp.
        int size = StateBarUtil.dip2px(context, imageData != null && imageData.getMark() != null && imageData.getMark().getSize() > 0
                ? imageData.getMark().getSize() : 20);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        int margin = StateBarUtil.dip2px(context, 6);
        params.setMargins(margin, margin, margin, margin);
        cell.addView(badge, params);
        badge.setOnClickListener(v -> {
            // Each listener captures its own cell's item, so taps report the image that was drawn
            // there.
            if (listener != null) listener.itemCheck(item);
        });
        return cell;
    }
}
