/*
 * Renders a text message followed by an optional row of buttons into one TextView. Each button
 * label becomes a clickable span in the theme color that reports its label through the adapter
 * callback. Long presses on the row or on the text open a popup anchored at the message bubble. A
 * static flag lets the TextView's own click listener skip the tap that a span has already handled.
 */
package com.zentania.chat.processing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zentania.chat.ChatViewModule;
import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.widget.LinkMovementClickMethod;

/**
 * 分级消息
 *
 * */
public class GradeDataHandling extends BaseHandling {

    /**
     * Set by a span click and cleared by the next TextView click, so one tap on a button is not
     * also reported as a plain "click". It is static, so it is shared by every row of this type.
     */
    private static boolean isTouchClick;

    public static void handling(Context context, DataBean data, DataViewHolder holder,
                                int position, ConversationMessageAdapter.EvenCallBack callBack){
        if (holder==null){
            return;
        }
        // Common row setup runs before the element check, so rows without an element still receive
        // it.
        handlingGeneral(context,holder,data,position,callBack);
        final DataBean.ElemDTO elem = data.getElem();
        if (elem==null){
            return;
        }
        // The newline puts the button labels on a line below the message text.
        SpannableStringBuilder builder = new SpannableStringBuilder(elem.getText()+"\n");
        if (elem.getBtns()!=null){
            for (int i=0;i<elem.getBtns().size();i++){
                String click = elem.getBtns().get(i).getText();
                builder.append(click).append("  ");
                // The span range covers the label plus its two trailing spaces. For example,
                // "Hi\n" (3 chars) plus "Yes  " gives a length of 8, so the span runs from 8-3-2=3
                // to 8.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        isTouchClick = true;
                        // An empty label cannot identify a button, so it is reported as a generic
                        // "click" with an empty payload instead of a CallbackBean.
                        if (!TextUtils.isEmpty(click)){
                            callBack.even(click,new CallbackBean(position,""));
                        }else {
                            callBack.even("click","");
                        }

                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Tints the button text with the theme color and removes the default link
                        // underline.
                        ds.setColor(context.getResources().getColor(R.color.theme_color));
                        ds.setUnderlineText(false);
                    }
                }, builder.length() - click.length() - 2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

        }
        // Appends a zero-width space after the last span, outside every span range.
        builder.append("\u200B");

        holder.itemView.setOnLongClickListener(v -> {
            if (callBack==null){
                return true;
            }
            CallbackBean bean = new CallbackBean(position,"");
            Rect rect = new Rect();
            holder.linearMessage.getGlobalVisibleRect(rect);
            // The popup is anchored at the horizontal centre of the bubble. For example, left 100
            // and width 300 give x=250, with the bubble's top and height.
            int x = rect.left+rect.width()/2;
            bean.setPopupLocation(new CallbackBean.PopupLocation(x,rect.top,rect.height()));
            callBack.even("onLongClick",bean);

            return true;
        });
        holder.tvContent.setOnLongClickListener(v -> {
            if (callBack==null){
                return true;
            }
            CallbackBean bean = new CallbackBean(position,"");
            Rect rect = new Rect();
            holder.linearMessage.getGlobalVisibleRect(rect);
            int x = rect.left+rect.width()/2;
            bean.setPopupLocation(new CallbackBean.PopupLocation(x,rect.top,rect.height()));
            callBack.even("onLongClick",bean);
            return true;
        });
        holder.tvContent.setOnClickListener(v -> {
            // Consumes the flag that a span click set, so the tap is not reported twice.
            if (isTouchClick){
                isTouchClick = false;
                return;
            }
            // In multi-select mode, a tap toggles this row's checked state instead of reporting a
            // click.
            if(ChatViewModule.setMultipleMode){
                callBack.even("eventCheckStatus",new CallbackBean(position,""));
            }else {
                callBack.even("click","");
            }
        });
        // Installed so that touches on the text reach the clickable spans.
        holder.tvContent.setMovementMethod(LinkMovementClickMethod.getInstance());
        // A fully transparent highlight hides the background that would otherwise flash on a
        // pressed span.
        holder.tvContent.setHighlightColor(Color.parseColor("#00000000"));
        holder.tvContent.setText(builder);

    }


    public static class DataViewHolder extends BaseRecyclerViewHolder {
        TextView tvContent;
        public DataViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
