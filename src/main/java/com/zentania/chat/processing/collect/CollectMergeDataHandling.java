/*
 * Binds a collected merged-message card: a title plus a nested RecyclerView that lists the
 * abstract lines through a new MargeTextMessageAdapter on each bind. Taps on the title, a nested
 * line or the card container report "mergeClick". In multiple-selection mode, set through the
 * static ChatViewModule.setMultipleMode, taps on a line or the container request the opposite of
 * the current checked state instead. A long press on a nested line reports "onLongClick" with a
 * popup anchor taken from the card's on-screen bounds.
 */
package com.zentania.chat.processing.collect;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zentania.chat.ChatViewModule;
import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.adapter.MargeTextMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;

import java.util.List;
import java.util.Map;

public class CollectMergeDataHandling extends BaseHandling {
    public static void handling(Context context, DataBean mergeMessageBean, Map<String, String> emojiMap, DataViewHolder holder, int realPosition, ConversationMessageAdapter.EvenCallBack callBack){
        if (holder!=null){
            if (mergeMessageBean.getElem()==null) {
                return;
            }
            setCollectBottom(realPosition, holder, mergeMessageBean, callBack);
            //普通给定的标题和内容
            holder.tvTitle.setText(mergeMessageBean.getElem().getTitle());
            List<String> contentList = mergeMessageBean.getElem().getAbstractList();
            // A new adapter per bind drops the previous message's lines from a rebound holder. It
            // also lets the listeners below capture this row's position and message.
            MargeTextMessageAdapter adapter = new MargeTextMessageAdapter(context, emojiMap, mergeMessageBean.getElem().getEmojiWidth());
            adapter.setListData(contentList);
            holder.recyclerView.setAdapter(adapter);
            setOnclickListener(holder.tvTitle, holder.linearMessage, realPosition, mergeMessageBean, callBack, view -> {
                callBack.even("mergeClick", new CallbackBean(realPosition, ""));
            });

            adapter.setOnItemClickListener((holderView2, position2) -> {
                if (ChatViewModule.setMultipleMode){
                    // The value sent is the negated checked flag as a string, e.g. "true" for a
                    // message that is currently unchecked.
                    callBack.even("eventCheckStatus",  new CallbackBean(realPosition, String.valueOf(!mergeMessageBean.isChecked())));
                }else {
                    callBack.even("mergeClick", new CallbackBean(realPosition, ""));
                }
            });
            // A View holds a single OnClickListener, so this one replaces any click listener
            // already on linearMessage, including one the helper call above may have set.
            holder.linearMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ChatViewModule.setMultipleMode){
                        callBack.even("eventCheckStatus",  new CallbackBean(realPosition, String.valueOf(!mergeMessageBean.isChecked())));
                    }else {
                        callBack.even("mergeClick", new CallbackBean(realPosition, ""));
                    }

                }
            });

            adapter.setOnItemLongClickListener((holderView2, position2) -> {
                CallbackBean callbackBean = new CallbackBean(realPosition, "");
                Rect rect = new Rect();
                holder.linearMessage.getGlobalVisibleRect(rect);
                // The anchor is the horizontal centre of the visible card: left 100 and width 300
                // give x 250. The card's top and height are sent along with it.
                int x = rect.left + rect.width()/2;
                CallbackBean.PopupLocation location = new CallbackBean.PopupLocation(x, rect.top, rect.height());
                callbackBean.setPopupLocation(location);
                callBack.even("onLongClick", callbackBean);
            });

        }
    }

    public static class DataViewHolder extends BaseRecyclerViewHolder {
        TextView tvTitle;
        public RecyclerView recyclerView;

        public DataViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            recyclerView = itemView.findViewById(R.id.recycler_view_content);
        }
    }

}
