/*
 * Shows each string as one recall-text row and spaces the rows with a 4 dp bottom margin, which is
 * dropped on the last row so the list ends without a gap.
 */
package com.zentania.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentania.chat.R;
import com.zentania.chat.base.BaseRecyclerAdapter;
import com.zentania.chat.utils.MeasureUtil;

public class RecallTextAdapter extends BaseRecyclerAdapter<String> {

    public RecallTextAdapter(Context mActivity) {
        super(mActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view = LayoutInflater.from(context).inflate(R.layout.item_marge_emoji_recall, parent, false);
        holder = new RecallViewHolder(view);
        return holder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, String data) {
        if (holder == null) {
            return;
        }
        // The margin is set in both branches because holders are recycled, and a row that was last
        // may later be bound in the middle; with 5 items, only layout position 4 gets margin 0.
        if (holder.getLayoutPosition() == getItemCount() - 1) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = 0;
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // dip2px converts 4 dp to pixels for the current screen density.
            layoutParams.bottomMargin = MeasureUtil.dip2px(context, 4.0f);
        }
        ((RecallViewHolder) holder).tvContent.setText(data);
    }

    /**
     * Caches the TextView found by tv_recall.
     */
    class RecallViewHolder extends BaseRecyclerAdapter<String>.Holder {

        TextView tvContent;

        public RecallViewHolder(View view) {
            super(view);
            tvContent = view.findViewById(R.id.tv_recall);
        }
    }

}
