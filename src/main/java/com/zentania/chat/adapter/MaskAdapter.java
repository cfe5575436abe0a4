/*
 * Shows each string item as the text of one conversation_bg_item row: onCreate inflates the row
 * and onBind writes the string into its TextView, with no other per-item logic.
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

public class MaskAdapter extends BaseRecyclerAdapter<String> {
    public MaskAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view = LayoutInflater.from(context).inflate(R.layout.conversation_bg_item, parent, false);
        holder = new MaskViewHolder(view);
        return holder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, String data) {
        // A null holder is ignored; otherwise the cast expects a MaskViewHolder from onCreate.
        if (holder == null) {
            return;
        }
        ((MaskViewHolder) holder).tvContent.setText(data);
    }

    /**
     * Caches the row's content TextView found by tv_content.
     */
    class MaskViewHolder extends BaseRecyclerAdapter<String>.Holder {

        TextView tvContent;

        public MaskViewHolder(View view) {
            super(view);
            tvContent = view.findViewById(R.id.tv_content);
        }
    }

}
