/*
 * Shows a list of avatar strings, one per row. A string starting with "[" is read as a JSON array
 * of URLs and drawn as a nine-grid composite image. Any other string is treated as a single URL
 * and drawn in a DialogHeadView. Each row shows only one of the two views, and the other is set to
 * GONE.
 */
package com.zentania.generic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.zentania.calendar.base.BaseRecyclerAdapter;
import com.zentania.conversation.widget.NineGridImageView;
import com.zentania.generic.R;
import com.zentania.generic.widget.DialogHeadView;

import java.util.List;

public class HeadsAdapter extends BaseRecyclerAdapter<String> {
    public HeadsAdapter(Context context) {
        super(context);
    }

    @Override public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new HeadsViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_img_item, parent, false));
    }

    /**
     * The cast is unchecked because onCreate only ever produces HeadsViewHolder.
     */
    @Override public void onBind(RecyclerView.ViewHolder h, int p, String bean) {
        if(h==null){return;}
        HeadsViewHolder holder=(HeadsViewHolder) h;
        // a JSON array of URLs is shown as a nine-grid image
        if(bean.startsWith("[")){
            holder.imageView.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.VISIBLE);
            // fastjson turns '["a.png","b.png"]' into a list of two URLs for the grid. Only the
            // leading character decides which view is used.
            List<String> urls= JSONArray.parseArray(bean,String.class);
            holder.gridView.setImageUrls(urls);
        }else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.gridView.setVisibility(View.GONE);
            holder.imageView.setImageUrl(bean);
        }


    }

    /** A tap on a head: its item string (a URL, or a JSON array of URLs for a group). */
    public interface OnItemClickListener extends BaseRecyclerAdapter.OnItemClickListener<String> {
        @Override
        void onItemClick(int position, String url);
    }

    /**
     * Both views come from dialog_img_item, and onBind toggles which one is visible.
     */
    class HeadsViewHolder extends BaseRecyclerAdapter<String>.Holder {
        DialogHeadView imageView;
        NineGridImageView gridView;
        public HeadsViewHolder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.generic_head_view);
            gridView=itemView.findViewById(R.id.nine_grid_view);
        }
    }
}
