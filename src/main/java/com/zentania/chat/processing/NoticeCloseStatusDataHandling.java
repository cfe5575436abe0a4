/*
 * Binds a closed-notice row that can carry up to two action buttons below its title. The title
 * comes from the element, but the buttons come from the message's own btns list. Each button tap
 * reports that button's click name and click data, with realPosition, through the EvenCallBack.
 * Dividers and the button bar are shown or hidden to match the number of buttons.
 */
package com.zentania.chat.processing;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;

public class NoticeCloseStatusDataHandling extends BaseHandling {

  public static class DataViewHolder extends BaseRecyclerViewHolder {
    TextView tvTitle,tvLeft,tvRight;
    View viewLine,viewLine2,viewButton;

    public DataViewHolder(View itemView) {
      super(itemView);
      tvTitle = itemView.findViewById(R.id.tv_title);
      tvLeft = itemView.findViewById(R.id.tv_left);
      viewLine = itemView.findViewById(R.id.view_line);
      viewLine2 = itemView.findViewById(R.id.view_line2);
      tvRight = itemView.findViewById(R.id.tv_right);
      viewButton= itemView.findViewById(R.id.linear_notice_button);
    }
  }


  public static void handling(Context context, DataBean data, DataViewHolder holder, final int realPosition, final ConversationMessageAdapter.EvenCallBack callBack) {
    if (holder != null) {
      // Shared setup runs before the elem null check, so it applies even to messages without an
      // element.
      handlingGeneral(context, holder, data, realPosition, callBack);
      if (data.getElem() == null) {
        return;
      }
      holder.tvTitle.setText(data.getElem().getTitle() == null ? "" : data.getElem().getTitle());

      // Unlike the button taps, the title tap sends a bare empty string as payload, so no position
      // reaches the receiver.
      setOnclickListener(holder.tvTitle, holder.linearMessage, realPosition, data, callBack,
          v -> callBack.even("click", ""));
      // With zero buttons the whole bar is hidden. With exactly one, only the left label shows and
      // the second divider is hidden. With two or more, the labels come from entries 0 and 1, and
      // later entries are never displayed.
      if (data.getBtns()!=null&&data.getBtns().size()>0) {
        holder.viewLine.setVisibility(View.VISIBLE);
        holder.viewButton.setVisibility(View.VISIBLE);
        if (data.getBtns().size() == 1) {
          holder.viewLine2.setVisibility(View.GONE);
          holder.tvLeft.setVisibility(View.VISIBLE);
          holder.tvRight.setVisibility(View.GONE);
          holder.tvLeft.setText(data.getBtns().get(0).getText());
          // Color.parseColor throws IllegalArgumentException when a button color is not a valid
          // color string, which aborts the bind.
          holder.tvLeft.setTextColor(Color.parseColor(data.getBtns().get(0).getColor()));
          setOnclickListener(holder.tvLeft, holder.linearMessage, realPosition, data, callBack, v -> {
            callBack.even(data.getBtns().get(0).getClick(), new CallbackBean(realPosition, "", data.getBtns().get(0).getClickData()));
          });
        } else {
          holder.viewLine2.setVisibility(View.VISIBLE);
          holder.tvLeft.setVisibility(View.VISIBLE);
          holder.tvRight.setVisibility(View.VISIBLE);
          holder.tvLeft.setText(data.getBtns().get(0).getText());
          holder.tvLeft.setTextColor(Color.parseColor(data.getBtns().get(0).getColor()));
          holder.tvRight.setText(data.getBtns().get(1).getText());
          holder.tvRight.setTextColor(Color.parseColor(data.getBtns().get(1).getColor()));
          setOnclickListener(holder.tvLeft, holder.linearMessage, realPosition, data, callBack, v -> {
            callBack.even(data.getBtns().get(0).getClick(), new CallbackBean(realPosition, "", data.getBtns().get(0).getClickData()));
          });

          setOnclickListener(holder.tvRight, holder.linearMessage, realPosition, data, callBack, v -> {
            callBack.even(data.getBtns().get(1).getClick(), new CallbackBean(realPosition, "", data.getBtns().get(1).getClickData()));
          });
        }
      }else {
        holder.viewLine2.setVisibility(View.GONE);
        holder.viewLine.setVisibility(View.GONE);
        holder.viewButton.setVisibility(View.GONE);
      }

    }
  }
}
