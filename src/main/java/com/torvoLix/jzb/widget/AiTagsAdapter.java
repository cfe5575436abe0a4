/*
 * Shows Tag texts in a RecyclerView; tapping a row removes that tag from the list and then passes
 * its position and object to the registered listener. The adapter works directly on the list
 * handed to setListData, so inserts and removals change that caller's list.
 */
package com.torvoLix.jzb.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvoLix.jzb.R;
import com.torvoLix.jzb.bean.Tag;

import java.util.ArrayList;
import java.util.List;

public class AiTagsAdapter extends RecyclerView.Adapter<AiTagsAdapter.TagViewHolder> {
    private final Context context;

    public interface OnItemClickListener<T>{
        void onItemClick(int position, T item);
    }

    private OnItemClickListener<Tag> mListener;
    public void setOnItemClickListener(OnItemClickListener<Tag> listener){
        mListener = listener;
    }

    /**
     * Null until setListData runs; getItemCount reads it directly, so the list must be set before
     * the adapter is attached.
     */
    private List<Tag> listData;

    public AiTagsAdapter(Context context) {
        this.context = context;
    }

    public void setListData(List<Tag> lisData) {
        listData = lisData == null ? new ArrayList<>() : lisData;
    }

    public void addItemByPos(int pos, Tag tag) {
        listData.add(pos, tag);
        notifyItemInserted(pos);
        // Rebinds every row from pos to the end so shifted rows pick up their new positions; e.g.
        // inserting at 2 into a list that is now 5 long refreshes rows 2 to 4.
        notifyItemRangeChanged(pos, listData.size() - pos);
    }

    public List<Tag> getListData() {
        return listData;
    }

    public void removeItemByPos(int pos) {
        listData.remove(pos);
        notifyItemRemoved(pos);
        // Same rebinding after a removal; e.g. removing at 1 from a list now 4 long refreshes rows
        // 1 to 3.
        notifyItemRangeChanged(pos, listData.size() - pos);
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tag_item2, viewGroup, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder tagViewHolder, final int i) {
        if(tagViewHolder == null) return;
        Tag tag = listData.get(i);
        tagViewHolder.tvTag.setText(tag.getText());
        // Rows bound while no listener is set get no click handler, so setOnItemClickListener must
        // come before binding.
        if(mListener == null) return;
        tagViewHolder.itemView.setOnClickListener((v)->{
            // The tag is removed first, so the listener sees the list already without it.
            removeItemByPos(i);
            mListener.onItemClick(i, tag);
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTag;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }
}
