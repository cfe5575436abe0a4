/*
 * Shows a list of strings, one TextView row each, inflated from the item_txt layout.
 */
package com.midalix.jzb;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentania.calendar.base.BaseRecyclerAdapter;

public class TxtAdapter extends BaseRecyclerAdapter<String> {


    public TxtAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself.
        return new TxtViewHolder(LayoutInflater.from(context).inflate(R.layout.item_txt, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, String pageBean) {
        if (viewHolder == null) {
            return;
        }
        // The cast holds because onCreate only ever creates TxtViewHolder instances.
        TxtViewHolder holder = (TxtViewHolder) viewHolder;
        holder.textView.setText(pageBean);
    }

    public class TxtViewHolder extends Holder {
        TextView textView;

        public TxtViewHolder(View itemView) {
            super(itemView);
            // The row's TextView is looked up once here, so binding only sets its text.
            textView = (TextView) itemView.findViewById(R.id.tv_id);
        }
    }
}
