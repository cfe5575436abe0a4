/*
 * Binds a merged-messages row: a title plus a nested RecyclerView listing the element's abstract
 * lines through a MargeTextMessageAdapter created on each bind. Taps on the title, on a nested
 * line or on the row report "mergeClick". The nested-line and row taps instead report
 * "eventCheckStatus" with the toggled checked state when ChatViewModule.setMultipleMode is on at
 * tap time. A long press on a nested line reports "onLongClick" with a popup anchor taken from the
 * row's on-screen bounds.
 */
package com.zentania.chat.processing;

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

public class MergeDataHandling extends BaseHandling {
  public static class DataViewHolder extends BaseRecyclerViewHolder {
    TextView tvTitle;
    public RecyclerView recyclerView;

    public DataViewHolder(View itemView) {
      super(itemView);
      tvTitle = itemView.findViewById(R.id.tv_title);
      recyclerView = itemView.findViewById(R.id.recycler_view_content);
    }
  }


  public static void handling(Context context, DataBean data, Map<String, String> mapHeads, DataViewHolder holder, final int realPosition, final ConversationMessageAdapter.EvenCallBack callBack) {
    if (holder != null) {
      handlingGeneral(context, holder, data, realPosition, callBack);
      if (data.getElem() == null) {
        return;
      }

      holder.tvTitle.setText(data.getElem().getTitle());
      List<String> list = data.getElem().getAbstractList();
      final MargeTextMessageAdapter adapter = new MargeTextMessageAdapter(context, mapHeads, data.getElem().getEmojiWidth());
      adapter.setListData(list);
      holder.recyclerView.setAdapter(adapter);
      setOnclickListener(holder.tvTitle, holder.linearMessage, realPosition, data, callBack, v -> callBack.even("mergeClick", new CallbackBean(realPosition, "")));
      // Whichever nested line is tapped, the event refers to the whole message at realPosition.
      adapter.setOnItemClickListener((position, model) -> {
        if (ChatViewModule.setMultipleMode) {
          // The payload is the negated checked flag as text, e.g. isChecked() true sends "false".
          callBack.even("eventCheckStatus", new CallbackBean(realPosition, String.valueOf(!data.isChecked())));
        } else {
          callBack.even("mergeClick", new CallbackBean(realPosition, ""));
        }
      });


      // This is set after setOnclickListener, and a View holds one OnClickListener, so it replaces
      // any listener placed on linearMessage earlier in this bind.
      holder.linearMessage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (ChatViewModule.setMultipleMode) {
            callBack.even("eventCheckStatus", new CallbackBean(realPosition, String.valueOf(!data.isChecked())));
          } else {
            callBack.even("mergeClick", new CallbackBean(realPosition, ""));
          }
        }
      });

      adapter.setOnItemLongClickListener((position, model) -> {
        CallbackBean bean = new CallbackBean(realPosition, "");
        Rect rect = new Rect();
        holder.linearMessage.getGlobalVisibleRect(rect);
        // The anchor is the horizontal centre and top edge of the row's visible area, e.g. left
        // 100 and width 400 give popX 300; the visible height travels with it.
        int popX = rect.left + (rect.width() / 2);
        int popY = rect.top;
        bean.setPopupLocation(new CallbackBean.PopupLocation(popX, popY, rect.height()));
        callBack.even("onLongClick", bean);
      });
    }
  }

}
