/*
 * Generic RecyclerView adapter that keeps a list of items and can show an optional header view at
 * adapter position 0. Subclasses build and fill item views through onCreate and onBind. While a
 * header is set, getItemViewType, getItemCount and getRealPosition all shift by one, so subclasses
 * get indexes into the list rather than adapter positions. Each bind attaches click and long-click
 * handlers that report that index and its item. On grid and staggered-grid layouts the first row
 * stretches across all spans.
 */
package com.zentania.calendar.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored at construction and left for subclasses to use, for example when inflating item
     * views.
     */
    protected Context context;
    //支持头部Type
    protected final static int TYPE_HEADER = 0;
    protected final static int TYPE_NORMAL = 1;
    protected final static int TYPE_TITLE = 2;
    protected final static int TYPE_HIDE = 3;

    //点击回调
    private OnItemClickListener<T> mListener;
    //长按回调
    private OnItemLongClickListener<T> mLongListener;
    //头部View
    private View mHeaderView;
    /**
     * Set by the three-argument onBindViewHolder just before it delegates to the two-argument one,
     * so onBind can read the payloads of the current bind.
     */
    protected List<Object> payloads;

    /**
     * setData and setListData keep the list they are given by reference, so later outside changes
     * to that list show up here.
     */
    private List<T> listData = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.mLongListener = listener;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports a new row at position 0, which pushes every existing item down one adapter
        // position.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void addData(ArrayList<T> data) {
        // Appends to the current list, so that list must be one that accepts additions.
        listData.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(List<T> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    public void setListData(List<T> listData) {
        // Unlike setData, this sends no notify call; the caller must send one before the
        // RecyclerView shows the new list.
        this.listData = listData;
    }

    @Override
    public int getItemViewType(int position) {
        // With no header every row is a normal item; with a header, only position 0 is the header.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // Each header holder wraps the same View instance.
            return new Holder(mHeaderView);
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        this.payloads = payloads;
        // The super call passes control to the two-argument onBindViewHolder below.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        //如果是头部
        if (type == TYPE_HEADER) {
            return;
        }
        // Removes the header row from the adapter position. For example, with a header, adapter
        // position 3 maps to list index 2.
        final int realPosition = getRealPosition(holder);

        T data = listData.get(realPosition);
        onBind(holder, realPosition, data);

        if (mListener != null) {
            // Holders are recycled, so the listener is set again on every bind and captures this
            // bind's index and item. A JSONException thrown by the callback is printed and not
            // passed on.
            holder.itemView.setOnClickListener(view -> {
                try {
                    mListener.onItemClick(realPosition, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            });
        }
        if (mLongListener != null) {
            holder.itemView.setOnLongClickListener(view -> {
                if (mLongListener != null) {
                    try {
                        mLongListener.onLongClick(realPosition, data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true consumes the long press, so a normal click does not fire after
                // it.
                return true;
            });
        }
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    /**
     * RealPosition is the index into the list, not the adapter position.
     */
    public abstract void onBind(RecyclerView.ViewHolder holder, int RealPosition, T data);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // On a grid the header takes the full span count so it fills a whole row, and every other
        // position takes one span.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // On a staggered grid, the view at layout position 0 is made full-span whether or not a
        // header is set.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // When a header is set, the adapter position is reduced by one to skip the header row.
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, even when a header is set.
        if (listData == null) return 0;
        int count = listData.size();
        if (mHeaderView != null) {
            count += 1;
        }
        return count;
    }

    public List<T> getListData() {
        return listData;
    }

    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View v) {
            super(v);
        }

    }

    public interface OnItemClickListener<T> {
        /**
         * Callbacks may throw JSONException. The adapter catches it and prints it.
         */
        void onItemClick(int position, T data) throws JSONException;
    }

    public interface OnItemLongClickListener<T> {
        void onLongClick(int position, T data) throws JSONException;
    }

}
