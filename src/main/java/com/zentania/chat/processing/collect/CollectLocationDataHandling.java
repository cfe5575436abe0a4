/*
 * Binds a collected location message: the shared collect footer, a map snapshot loaded by Glide
 * with a spinner over it, a one- or two-line place description, and the optional cui bar. The
 * progress bar is made visible just before the load. The request listener hides it on both success
 * and failure, so it shows only while Glide is working. The description is split on '|' into a
 * name and a detailed line. Tapping the image reports "locationClick" through the adapter
 * callback.
 */
package com.zentania.chat.processing.collect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;

public class CollectLocationDataHandling extends BaseHandling {

    /**
     * Expects a non-null messageBean; a null holder turns the call into a no-op.
     */
    public static void handling(Context context, DataBean messageBean, NormalDataViewHolder holder, int realPosition, ConversationMessageAdapter.EvenCallBack callBack){
        if (holder!=null){
            // With no element nothing is bound and no click is attached; the log line only marks
            // that this happened.
            if (messageBean.getElem()==null) {
                Log.i("LocationData", "LocationData");
                return;
            }
            setCollectBottom(realPosition, holder, messageBean, callBack);
            // On API 23 and above the spinner uses progress_loading_v23; older versions keep
            // whatever drawable the layout gives it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Drawable progerssDrawable = context.getApplicationContext().getResources().getDrawable(R.drawable.progress_loading_v23);
                holder.progressBar.setIndeterminateDrawable(progerssDrawable); //设置样式
            }
            setOnclickListener(holder.imageView, holder.linearMessage, realPosition, messageBean, callBack, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.even("locationClick", new CallbackBean(realPosition, ""));
                }
            });
            // The default image serves as both the placeholder while loading and the error image,
            // so the card never shows an empty frame. DATA caches the downloaded source.
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.msg_image_default)
                    .placeholder(R.mipmap.msg_image_default)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            holder.progressBar.setVisibility(View.VISIBLE);
            // The request is bound to the context passed in rather than to the image view, and the
            // element's path is used as the model exactly as given.
            Glide.with(context).asBitmap().load(messageBean.getElem().getPath())
                    .apply(options)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.imageView);
            // "Park|12 Main St" gives two parts, so both lines are shown. "Park|" gives one part,
            // because split drops trailing empty strings, so only the name is shown. "A|B|C" gives
            // three parts, and "|" gives none; both hide the two lines. A description without '|'
            // is shown whole as the name.
            if(messageBean.getElem().getDesc().contains("|")) {
                String[] arr = messageBean.getElem().getDesc().split("\\|");
                if(arr.length == 2) {
                    holder.locationName.setText(arr[0]);
                    holder.locationNameDetailed.setText(arr[1]);
                    holder.locationName.setVisibility(View.VISIBLE);
                    holder.locationNameDetailed.setVisibility(View.VISIBLE);
                } else if(arr.length == 1) {
                    holder.locationName.setText(arr[0]);
                    holder.locationName.setVisibility(View.VISIBLE);
                    holder.locationNameDetailed.setVisibility(View.GONE);
                } else {
                    holder.locationName.setVisibility(View.GONE);
                    holder.locationNameDetailed.setVisibility(View.GONE);
                }
            } else {
                holder.locationName.setText(messageBean.getElem().getDesc());
                holder.locationName.setVisibility(View.VISIBLE);
                holder.locationNameDetailed.setVisibility(View.GONE);
            }

            // The cui bar and its right arrow appear whenever a cui message exists. The divider
            // line and text appear only when at-names are present as well, after handlerCuiMessage
            // has filled tvCui.
            if(messageBean.getCuiMessage() != null) {
                if(messageBean.getAtNames() != null) {
                    handlerCuiMessage(context, holder.linearMessage, holder.tvCui, messageBean, realPosition, callBack);
                    holder.viewCui.setVisibility(View.VISIBLE);
                    holder.ivCuiRight.setVisibility(View.VISIBLE);
                    holder.viewCuiLine.setVisibility(View.VISIBLE);
                    holder.tvCui.setVisibility(View.VISIBLE);
                } else {
                    holder.viewCui.setVisibility(View.VISIBLE);
                    holder.ivCuiRight.setVisibility(View.VISIBLE);
                    holder.viewCuiLine.setVisibility(View.GONE);
                    holder.tvCui.setVisibility(View.GONE);
                }
            } else {
                holder.viewCui.setVisibility(View.GONE);
                holder.ivCuiRight.setVisibility(View.GONE);
            }
        }
    }

    public static class NormalDataViewHolder extends BaseRecyclerViewHolder {
        ProgressBar progressBar;
        ImageView imageView;
        CardView LocationCardView;
        TextView locationName;
        TextView locationNameDetailed;
        ImageView ivCuiRight;

        public NormalDataViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.location_view);
            LocationCardView = itemView.findViewById(R.id.location_cardview);
            progressBar = itemView.findViewById(R.id.loading_location_progress);
            locationName = itemView.findViewById(R.id.location_name);
            locationNameDetailed = itemView.findViewById(R.id.location_name_detailed);
            ivCuiRight = itemView.findViewById(R.id.iv_cui_right);
        }
    }



}
