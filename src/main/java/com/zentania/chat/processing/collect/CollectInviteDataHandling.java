/*
 * Binds a collected invite card: the shared collect footer, a title and description, a thumbnail
 * and a click action. The thumbnail comes either from an inline PNG data URI, which is decoded to
 * bytes here, or from a path resolved through EmojiUtil. Both are loaded by Glide with the same
 * options. The click reports a URL event when the element carries a URL, and an invite event with
 * its click data otherwise.
 */
package com.zentania.chat.processing.collect;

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

public class CollectInviteDataHandling extends BaseHandling {
    public static void handling(Context context, DataBean inviteMessageBean, DataViewHolder holder, int realPosition, ConversationMessageAdapter.EvenCallBack callBack){
        if (holder!=null){
            if (inviteMessageBean.getElem()==null) {
                return;
            }
            setCollectBottom(realPosition, holder, inviteMessageBean, callBack);
            //普通给定的标题和内容
            holder.tvTitle.setText(inviteMessageBean.getElem().getTitle());
            holder.tvSubtitle.setText(inviteMessageBean.getElem().getDescription());
            String path = inviteMessageBean.getElem().getPath();
            // For a path such as "data:image/png;base64,<payload>", the prefix is removed and the
            // rest is decoded with Base64.NO_PADDING. Glide then receives raw image bytes rather
            // than a string it would treat as a location to load from.
            if(!TextUtils.isEmpty(path) && path.startsWith("data:image/png;base64,")) {
                String imgBase64 = path.replace("data:image/png;base64,", "");
                byte[] bytes = android.util.Base64.decode(imgBase64, Base64.NO_PADDING); //进行base64解码
                Glide.with(holder.imageView.getContext()).asBitmap()
                        .load(bytes)
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .error(R.mipmap.error_img))
                        .into(holder.imageView);
            } else {
                // Every other path, an empty one included, is passed through generateRealPath
                // before it is loaded.
                String url = EmojiUtil.getInstance().generateRealPath(context, path);
                // DiskCacheStrategy.DATA caches the fetched source data, dontAnimate skips the
                // fade, and error_img is shown when the load fails.
                Glide.with(holder.imageView.getContext()).asBitmap()
                        .load(url)
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .error(R.mipmap.error_img))
                        .into(holder.imageView);
            }

            // A non-empty URL takes priority, and the tap sends "urlClick" carrying that URL.
            // Otherwise the tap sends "inviteClick" with an empty string and the element's click
            // data.
            if(!TextUtils.isEmpty(inviteMessageBean.getElem().getUrl())) {
                setOnclickListener(holder.linearMessage, holder.linearMessage, realPosition, inviteMessageBean, callBack, view -> callBack.even("urlClick", new CallbackBean(realPosition, inviteMessageBean.getElem().getUrl())));
            } else {
                setOnclickListener(holder.linearMessage, holder.linearMessage, realPosition, inviteMessageBean, callBack, view -> {
                    callBack.even("inviteClick", new CallbackBean(realPosition, "", inviteMessageBean.getElem().getClickData()));
                });
            }

        }
    }

    public static class DataViewHolder extends BaseRecyclerViewHolder {
        TextView tvTitle;
        TextView tvSubtitle;
        ImageView imageView;

        public DataViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_invite_img);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubtitle = itemView.findViewById(R.id.tv_subtitle);
        }
    }

}
