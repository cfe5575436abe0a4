/*
 * Generic RecyclerView adapter base that keeps a list of items, an optional header row at position
 * 0, and click and long-click listeners. Subclasses supply onCreate and onBind. onCreateViewHolder
 * wraps the header view in a plain Holder, and onBindViewHolder skips the header, turns the layout
 * position into a list index, calls onBind, then attaches listeners that get that index and item.
 * getItemCount adds one row for a header, and grid layouts give the header a full row. View-type
 * and event-name constants are shared with subclasses and callers.
 */
package com.zentania.chat.base;

import android.content.Context;
import android.support.annotation.NonNull;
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
     * 显示提示
     */
    protected static final int TYPE_TIPS = 100;
    /**
     * 图片、视频播发类型
     */
    protected static final int TYPE_MEDIA = 101;
    /**
     * 转图片、视频播发类型
     */
    public static final int TYPE_PHOTO = 3;
    /**
     * 语音播发类型
     */
    protected static final int TYPE_VOICE = 4;
    /**
     * 视频播放类型
     */
    public static final int TYPE_VIDEO = 5;
    /**
     * 文件播放类型
     */
    protected static final int TYPE_FILE = 6;
    /**
     * 更新文件播放类型
     */
    protected static final int TYPE_FILE_UPDATE = 109;
    /**
     * 文件夹类型
     */
    protected static final int TYPE_FOLDER = 118;
    protected static final int TYPE_GRADE = 119;
    /**
     * 隐藏消息类型
     */
    public static final int TYPE_HIDES = 334;
    protected static final int TYPE_HIDE = 333;

    /**
     * 表情类型
     */
    public static final int TYPE_FACE = 8;
    /**
     * 引用类型消息
     */
    protected static final int TYPE_REPLY_MESSAGE = 107;
    /**
     * 位置消息类型
     */
    protected static final int TYPE_LOCATION = 7;

    protected static final int TYPE_NOTICE = 9;
    protected static final int TYPE_MERGE = 10;
    protected static final int TYPE_NOTICE_CLOSE = 111;
    protected static final int TYPE_NOTICE_CLOSE_STATUS = 117;//头部未读取到数据时显示的
    protected static final int TYPE_VISITING_CARD = 115;
    protected static final int TYPE_INVITE = 112;//邀请
    public static final int TYPE_MARGE_EMOJI = 116;//合并表情集合类型
    /**
     * View type returned for every non-header row, so subclasses' onCreate receives 1 as viewType.
     */
    protected static final int TYPE_TEXT = 1;
    /**
     * Also used as the header's position: getItemViewType compares the position itself with this
     * value.
     */
    protected static final int TYPE_HEADER = 0;


    /**
     * Payloads from the latest three-argument bind, for subclasses to read; null until such a bind
     * happens.
     */
    protected List<Object> payloads;

    public interface OnItemClickListener<T> {
        /**
         * Listener methods may throw JSONException; the adapter catches it and prints the stack
         * trace.
         */
        void onItemClick(int position, T data) throws JSONException;
    }

    public interface OnItemLongClickListener<T> {
        void onLongClick(int position, T data) throws JSONException;
    }

    private OnItemLongClickListener<T> mLongListener;

    private OnItemClickListener<T> mListener;

    protected Context context;
    /**
     * Starts empty; setData and setListData store the caller's list reference, so later changes to
     * that list show up here.
     */
    private List<T> listData = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mLongListener = listener;
    }

    private View mHeaderView;

    public void setHeaderView(View headerView) {
        View oldHeaderView = mHeaderView;
        mHeaderView = headerView;
        // A first header is a new row at 0, which shifts every data row down by one. A null one
        // removes that row, and another view replaces it with a new row.
        if (oldHeaderView == null) {
            if (headerView != null) notifyItemInserted(0);
        } else if (headerView == null) {
            notifyItemRemoved(0);
        } else if (headerView != oldHeaderView) {
            notifyItemRemoved(0);
            notifyItemInserted(0);
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void addItemsAndNotify(List<T> list) {
        // Appends, then notifies a full change, so every visible row is rebound.
        listData.addAll(list);
        notifyDataSetChanged();
    }

    public void addItemsByIndex(int index, List<T> list){
        // index is a list index, not an adapter position, and nothing is notified; the caller must
        // notify the view.
        listData.addAll(index, list);
    }

    public void setData(List<T> listData) {
        setData(listData, true);
    }

    public void setData(List<T> listData, boolean isClean) {
        // Replaces the list reference and rebinds all rows; isClean does not change this.
        this.listData = listData;
        notifyDataSetChanged();
    }

    public void setListData(List<T> listData) {
        setListData(listData, false);
    }

    public void setListData(List<T> listData, boolean isClean) {
        // Replaces the list without notifying, so the view keeps showing old rows until something
        // notifies it.
        this.listData = listData;
    }

    public List<T> getListData() {
        return listData;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every position is TYPE_TEXT; with one, only position 0 is TYPE_HEADER.
        if (mHeaderView == null) {
            return TYPE_TEXT;
        }
        if (position == TYPE_HEADER) {
            return TYPE_HEADER;
        }
        return TYPE_TEXT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header view is wrapped only when the type is the header type and a header is set.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Stored before super, which calls the two-argument onBindViewHolder, so the field is
        // already set when onBind runs.
        this.payloads = payloads;
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //如果是显示HeadView,则什么都不处理
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_HEADER) {
            return;
        }
        // With a header, layout position 3 maps to list index 2; without one it maps to 3.
        int realPosition = getRealPosition(holder);//要考虑头部等因素。以这个位置为准
        T data = this.listData.get(realPosition);

        onBind(holder, realPosition, data);

        if (mListener != null) {
            // Listeners are set again on each bind, replacing those of a recycled holder, so the
            // captured index and item belong to the row just bound.
            holder.itemView.setOnClickListener(v -> {
                try {
                    mListener.onItemClick(realPosition, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
        if (mLongListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                if (mLongListener != null) {
                    try {
                        mLongListener.onLongClick(realPosition, data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true consumes the long press, so it is not also handled as a click.
                return true;
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a layout manager that is already set when the adapter is attached gets the lookup.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // The header gets every span, e.g. 3 in a 3-column grid, while each data row gets 1.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //headerview 独占一行
                    return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid, position 0 is made full-span whether or not it is a header.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            int position = holder.getLayoutPosition();
            if (position == 0) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    /**
     * 获取真实的数据位置
     */
    private int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // With a header, every data row sits one position later than its list index.
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, even when a header is set.
        if (listData == null) {
            return 0;
        }
        int begin = mHeaderView == null ? 0 : 1;
        return listData.size() + begin;
    }

    /**
     * 获得实际的位置
     */
    public int getLastItemIdx(int position) {
        // Without a header, position 5 gives 4; with a header it gives 5.
        return mHeaderView == null ? position - 1 : position;
    }

    /**
     * 创建新的holder
     */
    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    /**
     * 绑定holder
     */
    public abstract void onBind(RecyclerView.ViewHolder holder, int position, T data);

    /**
     * Plain holder used for the header row and as the base of the subclasses' holders.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }


    //点击事件
    public static final String MERGE_CLICK = "mergeClick";//合并消息点击
    public static final String IMAGE_PRESS = "imageClick";//图片消息点击
    public static final String AT_CLICK = "atClick";//at点击
    public static final String COLLECT_CLICK = "collectClick";//收藏消息点击
    public static final String CLICK = "click";//点击
    public static final String EVEN_CLICK = "onClick";//点击
    public static final String EVEN_LONG_PRESS = "onLongClick";//长按
    public static final String URL_PRESS = "urlClick";//URL点击
    //订单状态相关
    public static final String STATUS_HIDE = "hide";//隐藏
    public static final String STATUS_SHOW = "show";//显示
    public static final String STATUS_CANNOT = "cannot";//禁止
    //自定义事件
    public static final String EVEN_CHECK_MODE = "eventCheckMode";//进入多选模式
    public static final String EVEN_CHECK_STATUS_CHANGE = "eventCheckStatus";//多选状态值改变
}
