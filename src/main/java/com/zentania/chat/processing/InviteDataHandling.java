/*
 * Fills an invite card with a title, a description and an image, and reports taps on the card. The
 * image is decoded from an inline PNG data URI when the path has that prefix. Otherwise the path
 * is resolved by EmojiUtil and loaded by Glide, with an error image in both cases. Tapping the
 * card reports "urlClick" with the URL when one is set, and "inviteClick" with the element's click
 * data when it is not.
 */
package com.zentania.chat.processing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.utils.EmojiUtil;

/**
 * 邀请链接
 * */
public class InviteDataHandling extends BaseHandling {

    public static void handling(Context context, DataBean data, DataViewHolder holder,
                                int position, ConversationMessageAdapter.EvenCallBack back){
        if (holder==null){
            return;
        }
        handlingGeneral(context,holder,data,position,back);
        final DataBean.ElemDTO elem = data.getElem();
        if (elem==null){
            return;
        }
        // The element was null-checked just above, so these getElem() calls cannot return null.
        holder.tvTitle.setText(data.getElem().getTitle());
        holder.tvSubtitle.setText(data.getElem().getDescription());
        String path = data.getElem().getPath();
        // Only a PNG data URI takes this branch. Empty paths and every other form go to the
        // EmojiUtil branch.
        if (!TextUtils.isEmpty(path) && path.startsWith("data:image/png;base64,")){
            // Strips the prefix so that only the Base64 payload remains. replace removes every
            // occurrence, not just the leading one.
            String base64= path.replace("data:image/png;base64,","");
            // Glide loads the decoded bytes directly, so no network or file access is needed for
            // inline images.
            byte[] data1= Base64.decode(base64,Base64.NO_PADDING);
            Glide.with(holder.imageView.getContext())
                    .asBitmap()
                    .load(data1)
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA).error(R.mipmap.error_img))
                    .into(holder.imageView);
        }else {
            // The raw path, possibly empty, is turned into a loadable location before Glide
            // receives it.
            String imagePath = EmojiUtil.getInstance().generateRealPath(context,path);
            Glide.with(holder.imageView.getContext())
                    .asBitmap()
                    .load(imagePath)
                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA).error(R.mipmap.error_img))
                    .into(holder.imageView);
        }
        // A non-empty URL takes precedence; the click data is used only when no URL is present.
        if (!TextUtils.isEmpty(data.getElem().getUrl())){//链接
            // The whole message bubble is both the click target and the view passed as the anchor
            // to the shared helper.
            setOnclickListener(holder.linearMessage,holder.linearMessage,
                    position,data,back, v -> back.even("urlClick",new CallbackBean(position,data.getElem().getUrl())));
        }else {
            setOnclickListener(holder.linearMessage,holder.linearMessage,
                    position,data,back, v -> back.even("inviteClick",new CallbackBean(position,"",data.getElem().getClickData())));
        }
    }

    /**
     * Holds the card's image and its two text lines, looked up once when the row view is created.
     */
    public static class DataViewHolder extends BaseRecyclerViewHolder {

        ImageView imageView;
        TextView tvTitle;
        TextView tvSubtitle;

        public DataViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_invite_img);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubtitle = itemView.findViewById(R.id.tv_subtitle);
        }
    }
}
