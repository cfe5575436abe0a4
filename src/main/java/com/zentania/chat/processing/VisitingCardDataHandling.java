/*
 * Binds a business-card message row. The card name goes into a text view and an avatar into the
 * custom head view, and a tap is reported to the adapter callback as "cardClick" together with the
 * element's click data.
 */
package com.zentania.chat.processing;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.widget.CustomOutsideView;

//名片
public class VisitingCardDataHandling extends BaseHandling{

    /**
     * Holds the avatar view and the name label, which are looked up once when the row is inflated.
     */
    public static class DataViewHolder extends BaseRecyclerViewHolder {
        CustomOutsideView headView;
        TextView tvName;

        public DataViewHolder(View itemView) {
            super(itemView);
            headView = (CustomOutsideView) itemView.findViewById(R.id.custom_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_card_name);
        }
    }

    public static void handling(Context context,DataBean dataBean, DataViewHolder holder, int p, ConversationMessageAdapter.EvenCallBack callBack){
        if (holder != null) {
            handlingGeneral(context, holder, dataBean, p, callBack);
            // With no element only the shared parts from handlingGeneral are bound, and no click
            // listener is set.
            if (dataBean.getElem() == null)
                return;
            // When the avatar is empty, the name is passed to setImageUrl in its place. If the
            // name is also null, an empty string is passed.
            String headPath = dataBean.getElem().getAvatar();
            if(TextUtils.isEmpty(headPath)){
                headPath = dataBean.getElem().getName();
                if(headPath==null){
                    headPath = "";
                }
            }
            holder.tvName.setText(dataBean.getElem().getName());
            holder.headView.setImageUrl(headPath,"",13,dataBean.isShowUserName());

            // linearMessage is passed as both views. The click data is read from the element when
            // the tap happens, not when the row is bound.
            setOnclickListener(holder.linearMessage, holder.linearMessage, p, dataBean, callBack, v -> callBack.even("cardClick",new CallbackBean(p,"", dataBean.getElem().getClickData())));
        }
    }

}
