/*
 * Binds a media-call message row. After the shared BaseHandling setup, it fills an optional action
 * button, picks an audio or video icon from the element's path, and sets the caption text. Taps on
 * the button and on the caption are wired through setOnclickListener. Each tap is reported to the
 * adapter's EvenCallBack as an event name plus a CallbackBean carrying realPosition and the click
 * data.
 */
package com.zentania.chat.processing;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;

public class MediaDataHandling extends BaseHandling {

  public static class NormalDataViewHolder extends BaseRecyclerViewHolder {
    LinearLayout llMedia;
    TextView mediaText;
    TextView mediaClick;
    ImageView mediaImageView;

    public NormalDataViewHolder(View itemView) {
      super(itemView);
      llMedia = itemView.findViewById(R.id.ll_media);
      mediaText = itemView.findViewById(R.id.media_text);
      mediaClick = itemView.findViewById(R.id.media_click);
      mediaImageView = itemView.findViewById(R.id.media_img);
    }
  }


  /**
   * handlingGeneral runs before the elem null check, so a message without an element still gets
   * the shared row setup but leaves the button, icon and caption views untouched.
   */
  public static void handling(Context context, DataBean data, NormalDataViewHolder holder, final int realPosition, final ConversationMessageAdapter.EvenCallBack callBack) {
    if (holder != null) {
      handlingGeneral(context, holder, data, realPosition, callBack);
      if (data.getElem() == null) {
        Log.i("PhotoData", "PhotoData");
        return;
      }

      // Only the first button is shown; any further entries are ignored. Visibility is set in both
      // branches because RecyclerView holders are reused for different messages.
      if (data.getElem().getBtns() != null && data.getElem().getBtns().size() > 0) {
        holder.mediaClick.setVisibility(View.VISIBLE);
        holder.mediaClick.setText(data.getElem().getBtns().get(0).getText());
        // Color.parseColor throws IllegalArgumentException when the button color is not a
        // recognized color string.
        holder.mediaClick.setTextColor(Color.parseColor(data.getElem().getBtns().get(0).getColor()));
        setOnclickListener(holder.mediaClick, holder.linearMessage, realPosition, data, callBack, new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            callBack.even(data.getElem().getBtns().get(0).getClick(), new CallbackBean(realPosition, "", data.getElem().getBtns().get(0).getClickData()));
          }
        });
      } else {
        holder.mediaClick.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(data.getElem().getPath())) {
        holder.mediaImageView.setVisibility(View.VISIBLE);
        // Exactly "icon-audio" selects the voice drawable; any other non-empty path selects the
        // video drawable.
        if (data.getElem().getPath().equals("icon-audio")) {
          holder.mediaImageView.setImageResource(R.drawable.meeting_voice);
        } else {
          holder.mediaImageView.setImageResource(R.drawable.meeting_video);
        }
      } else {
        holder.mediaImageView.setVisibility(View.GONE);
      }
      holder.mediaText.setText(data.getElem().getText());
      setOnclickListener(holder.mediaText, holder.linearMessage, realPosition, data, callBack, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Falls back to the event name "elemRecall" when the element has no click name, so a
          // caption tap always reports some event.
          String click = "elemRecall";
          if (!TextUtils.isEmpty(data.getElem().getClick())) {
            click = data.getElem().getClick();
          }
          callBack.even(click, new CallbackBean(realPosition, "", data.getElem().getClickData()));
        }
      });
    }
  }
}
