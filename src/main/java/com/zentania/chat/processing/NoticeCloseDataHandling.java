/*
 * Binds a closed-notice row. After the shared BaseHandling setup, it shows the element's title,
 * treating null as empty. A tap on the title is reported as a "click" event whose CallbackBean
 * carries realPosition and the element's task id.
 */
package com.zentania.chat.processing;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;

public class NoticeCloseDataHandling extends BaseHandling {

  public static class DataViewHolder extends BaseRecyclerViewHolder {
    TextView tvTitle;

    public DataViewHolder(View itemView) {
      super(itemView);
      tvTitle = itemView.findViewById(R.id.tv_title);
    }
  }


  public static void handling(Context context, DataBean data, DataViewHolder holder, final int realPosition, final ConversationMessageAdapter.EvenCallBack callBack) {
    if (holder != null) {
      // Shared setup runs even when the element is missing; only the title and its listener depend
      // on elem.
      handlingGeneral(context, holder, data, realPosition, callBack);
      if (data.getElem() == null) {
        return;
      }
      holder.tvTitle.setText(data.getElem().getTitle() == null ? "" : data.getElem().getTitle());

      setOnclickListener(holder.tvTitle, holder.linearMessage, realPosition, data, callBack,
          v -> callBack.even("click", new CallbackBean(realPosition, data.getElem().getTaskId())));

    }
  }
}
