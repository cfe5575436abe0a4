/*
 * Binds a collected contact-card message into a row. It shows the card's name, draws the avatar
 * from its URL (or from the name when the URL is empty), and sends a "cardClick" event that
 * carries the element's click data.
 */
package com.zentania.chat.processing.collect;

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

public class CollectVisitingCardDataHandling extends BaseHandling {
    public static class DataViewHolder extends BaseRecyclerViewHolder {
        CustomOutsideView headView;
        TextView tvName;

        public DataViewHolder(View view) {
            super(view);
            headView = view.findViewById(R.id.custom_head);
            tvName = view.findViewById(R.id.tv_card_name);
        }
    }

    public static void handling(Context context, final DataBean dataBean, final DataViewHolder holder, final int position, final ConversationMessageAdapter.EvenCallBack callBack) {
        if (holder == null) {
            return;
        }
        if (dataBean.getElem() == null) {
            return;
        }
        //底部展示
        setCollectBottom(position,holder,dataBean,callBack);
        String faceUrl = dataBean.getElem().getAvatar();
        // An empty avatar falls back to the name, and a null name to an empty string, so
        // setImageUrl never gets null.
        if (TextUtils.isEmpty(faceUrl)) {
            faceUrl = dataBean.getElem().getName();
            faceUrl = faceUrl == null ? "" : faceUrl;
        }
        holder.tvName.setText(dataBean.getElem().getName());
        holder.headView.setImageUrl(faceUrl, "", 13, dataBean.isShowUserName());
        // linearMessage is passed as both view arguments of the base-class helper, so the whole
        // bubble is the click target.
        setOnclickListener(holder.linearMessage, holder.linearMessage, position, dataBean, callBack, v -> callBack.even("cardClick", new CallbackBean(position, "", dataBean.getElem().getClickData())));
    }
}
