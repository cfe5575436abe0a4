/*
 * Holds the rows of a list adapter and answers the count, item and id lookups from them;
 * subclasses supply getView.
 */
package com.ixnevex.jzb.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of rows: subclasses inflate with {@link #inflater} and read
 * {@link #listData}.
 */
public abstract class ListDataBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> listData = new ArrayList<>();

    public ListDataBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListData(List<T> listData) {
        // A null list becomes a new empty one; any other list is kept as is, not copied, and no
        // redraw is asked for.
        this.listData = listData == null ? new ArrayList<T>() : listData;
    }

    public List<T> getListData() {
        return listData;
    }

    /** Appends rows and redraws the list. */
    public void addList(List<T> list) {
        if (list != null) {
            listData.addAll(list);
        }
        // The list is redrawn even when list is null.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }
}
