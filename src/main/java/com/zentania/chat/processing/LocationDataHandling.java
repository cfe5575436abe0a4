/*
 * Binds a location message: a map image in a card, a loading spinner and one or two text lines.
 * The spinner is shown before the Glide request and hidden by the request listener on both success
 * and failure. The description is split on "|" into a place name and a detail line. Tapping the
 * card reports "locationClick" with the row position.
 */
package com.zentania.chat.processing;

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
import com.zentania.chat.utils.ImageUtil;

/**
 * 位置消息
 * */
public class LocationDataHandling extends BaseHandling {


    public static void handling(Context context, DataBean data, NormalDataViewHolder holder,
                                int realPosition, ConversationMessageAdapter.EvenCallBack callBack){
        if (holder==null){
            return;
        }
        handlingGeneral(context, holder, data,realPosition,callBack);
        final DataBean.ElemDTO elem = data.getElem();
        if (elem==null){
            // Logs the missing element and leaves the row with only the common setup.
            Log.i("LocationData","LocationData");
            return;
        }
        // On API 23 and above, the spinner uses a dedicated indeterminate drawable resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Drawable drawable = context.getApplicationContext().getResources().getDrawable(R.drawable.progress_loading_v23);
            holder.progressBar.setIndeterminateDrawable(drawable);
        }
        // The card, not the whole bubble, is the tap target; linearMessage is passed along to the
        // shared helper.
        setOnclickListener(holder.LocationCardView,holder.linearMessage,realPosition,data,callBack, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.even("locationClick",new CallbackBean(realPosition,""));
            }
        });
       //图片大小处理
        if (!data.isRecorder){
            // Skipped when isRecorder is set, so those rows keep the image and card sizes they
            // already have.
            ImageUtil.setWidthAndHeightLocation(context,holder.imageView,0,0.5);
            ImageUtil.setWidthAndHeightLocation(context,holder.LocationCardView,0,0.7);
        }
        // The same default image serves as placeholder and error image. DATA caching stores the
        // fetched source data on disk.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.msg_image_default)
                .placeholder(R.mipmap.msg_image_default)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        // Made visible before the request starts; it stays visible until one of the listener
        // callbacks below runs.
        holder.progressBar.setVisibility(View.VISIBLE);
        Glide.with(context)
                .asBitmap()
                .load(data.getElem().getPath())
                .apply(options)
                .listener(new RequestListener<Bitmap>() {


                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on to apply the error image to the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide place the bitmap into the image view as
                        // usual.
                        return false;
                    }
                })
                .into(holder.imageView);
        // Without a separator, the whole description becomes the name and the detail line is
        // hidden.
        if (!data.getElem().getDesc().contains("|")){
            holder.locationName.setText(data.getElem().getDesc());
            holder.locationName.setVisibility(View.VISIBLE);
            holder.locationNameDetailed.setVisibility(View.GONE);
        }else{
            // The pipe is escaped because split takes a regex, and trailing empty parts are
            // dropped. For example, "Park|1 Main St" gives 2 parts, "Park|" gives 1, and "|" gives
            // 0.
            String[] strArray = data.getElem().getDesc().split("\\|");
            if(strArray.length==2){
                holder.locationName.setText(strArray[0]);//获取位置名字
                holder.locationNameDetailed.setText(strArray[1]);//获取位置具体信息
                holder.locationName.setVisibility(View.VISIBLE);
                holder.locationNameDetailed.setVisibility(View.VISIBLE);
            }else if(strArray.length==1){
                holder.locationName.setText(strArray[0]);
                holder.locationName.setVisibility(View.VISIBLE);
                holder.locationNameDetailed.setVisibility(View.GONE);
            }else{
                holder.locationName.setVisibility(View.GONE);
                holder.locationNameDetailed.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Holds the location row's views, looked up once when the row view is created.
     */
    public static class NormalDataViewHolder extends BaseRecyclerViewHolder {
        ImageView imageView;
        CardView LocationCardView;
        ProgressBar progressBar;
        TextView locationName;
        TextView locationNameDetailed;

        public NormalDataViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.location_view);
            LocationCardView = itemView.findViewById(R.id.location_cardview);
            progressBar = itemView.findViewById(R.id.loading_location_progress);
            locationName = itemView.findViewById(R.id.location_name);
            locationNameDetailed=itemView.findViewById(R.id.location_name_detailed);
        }
    }
}
