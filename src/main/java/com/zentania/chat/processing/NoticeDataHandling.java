/*
 * Binds a notice or tip row in one of three layouts chosen by the element's tipType. Type 1 shows
 * a titled notice card, type 2 shows a tip line whose first button text becomes a tappable
 * coloured span, and any other value shows a plain tip line. Both tip layouts take their
 * background from bgColor, defaulting to "#FFFFFF", and set the time label's margins. The
 * Clickable span and ClickListener carry a button tap back to the EvenCallBack.
 */
package com.zentania.chat.processing;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.widget.LinkMovementClickMethod;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.List;

public class NoticeDataHandling extends BaseHandling {

  public static class NormalDataViewHolder extends BaseRecyclerViewHolder {
    TextView noticeTitle;
    TextView noticeDes;
    TextView noticeName;
    LinearLayout llTips;
    LinearLayout llNotice;
    TextView tvTime;

    public NormalDataViewHolder(View itemView) {
      super(itemView);
      noticeTitle = itemView.findViewById(R.id.notice_title);
      noticeDes = itemView.findViewById(R.id.notice_des);
      noticeName = itemView.findViewById(R.id.notice_name);
      llTips = itemView.findViewById(R.id.ll_tips);
      llNotice = itemView.findViewById(R.id.ll_notice);
      tvTime = itemView.findViewById(R.id.tv_time);
    }
  }


  /**
   * Unlike the other binders, this one never calls handlingGeneral, and a null element returns
   * before the time label or the row listener is set.
   */
  public static void handling(Context context, DataBean data, NormalDataViewHolder holder, final int realPosition, final ConversationMessageAdapter.EvenCallBack callBack) {
    if (holder != null) {
      if (data.getElem() == null) {
        Log.i("NoticeData", "NoticeData");
        return;
      }

      // The time text becomes empty when missing, and its visibility follows isShowTime, so a
      // reused holder does not keep another message's time.
      String timeText = TextUtils.isEmpty(data.getTimeText()) ? "" : data.getTimeText();
      holder.tvTime.setText(timeText);
      holder.tvTime.setVisibility(data.isShowTime() ? View.VISIBLE : View.GONE);

      if (data.getElem().getTipType() == 1) {
        holder.noticeTitle.setText(data.getElem().getTitle());
        holder.noticeDes.setText(data.getElem().getTipText());
        holder.llTips.setVisibility(View.GONE);
        holder.llNotice.setVisibility(View.VISIBLE);

      } else if (data.getElem().getTipType() == 2) {
        holder.llTips.setVisibility(View.VISIBLE);

        String colorBg = data.getElem().getBgColor();
        if (!TextUtils.isEmpty(data.getElem().getBgColor())) {
          colorBg = data.getElem().getBgColor();
        } else {
          colorBg = "#FFFFFF";
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tvTime.getLayoutParams();

        if (colorBg.equals("#00000000")) {
          params.setMargins(0, UZUtility.dipToPix(8), 0, 0);
        } else {
          params.setMargins(0, UZUtility.dipToPix(8), 0, 0);
        }
        holder.tvTime.setLayoutParams(params);

        holder.llTips.setBackgroundColor(Color.parseColor(colorBg));
        holder.llNotice.setVisibility(View.GONE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String text = data.getElem().getTipText();
        builder.append(text);

        builder.append(" ");
        final List<DataBean.ElemDTO.BtnsDTO> buttons = data.getElem().getBtns();
        if (buttons != null && buttons.size() > 0) {
          // The lambda ignores the string it receives and always reports the first button's click
          // name and click data.
          ClickListener clickListener = position -> {
            callBack.even(buttons.get(0).getClick(), new CallbackBean(realPosition, "", buttons.get(0).getClickData()));
          };
          // The first button's text is appended after the tip and made clickable
          builder.append(buttons.get(0).getText());
          // The span covers only the trailing button text. For example, a 13-character tip plus
          // the space gives 14 chars, and a 7-character label makes the span run from 21 - 7 = 14
          // to 21.
          builder.setSpan(new Clickable(clickListener, buttons.get(0).getText(), buttons.get(0).getColor()), builder.length() - buttons.get(0).getText().length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.noticeName.setText(builder);
        // A ClickableSpan only receives taps when its TextView has a movement method that
        // dispatches them, which is why one is set here.
        holder.noticeName.setMovementMethod(LinkMovementClickMethod.getInstance());
      } else {
        holder.llTips.setVisibility(View.VISIBLE);

        String colorBg = data.getElem().getBgColor();
        if (!TextUtils.isEmpty(data.getElem().getBgColor())) {
          colorBg = data.getElem().getBgColor();
        } else {
          colorBg = "#FFFFFF";
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tvTime.getLayoutParams();

        // In this layout the time label also gets a 4dp bottom margin, unless the background is
        // exactly "#00000000".
        if (colorBg.equals("#00000000")) {
          params.setMargins(0, UZUtility.dipToPix(8), 0, 0);
        } else {
          params.setMargins(0, UZUtility.dipToPix(8), 0, UZUtility.dipToPix(4));
        }
        holder.tvTime.setLayoutParams(params);

        holder.llTips.setBackgroundColor(Color.parseColor(colorBg));
        holder.llNotice.setVisibility(View.GONE);
        holder.noticeName.setText(data.getElem().getTipText());
      }
      // This runs for every tipType, but only when the element is present.
      setOnlyOnclickListener(holder.linearMessage, realPosition, data, callBack);
    }
  }

  /**
   * Receives the string stored in the tapped Clickable span.
   */
  public interface ClickListener {
    void click(String position);
  }

  /**
   * One onClick(View) method satisfies both ClickableSpan and View.OnClickListener. The position
   * field holds whatever text the caller passes, which is the button label in handling.
   */
  public static class Clickable extends ClickableSpan implements View.OnClickListener {
    private final ClickListener clickListener;
    private final String position;
    private final String colors;

    public Clickable(ClickListener clickListener, String position, String colors) {
      this.clickListener = clickListener;
      this.position = position;
      this.colors = colors;
    }

    @Override
    public void onClick(View v) {
      clickListener.click(position);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      ds.setColor(Color.parseColor(colors));
      ds.setUnderlineText(false);
    }
  }

}
