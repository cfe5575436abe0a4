package com.zentania.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zentania.chat.R;
import com.zentania.chat.base.BaseRecyclerAdapter;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.utils.EmojiUtil;

public class MargeUserAdapter extends BaseRecyclerAdapter<DataBean.ElemMerObjArrDTO> {

    public MargeUserAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view = LayoutInflater.from(context).inflate(R.layout.item_marge_emoji_user, parent, false);
        holder = new MargeUserViewHolder(view);
        return holder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, DataBean.ElemMerObjArrDTO data) {
        if (holder == null) {
            return;
        }
        // The cast expects every holder to come from this adapter's onCreate.
        MargeUserViewHolder userViewHolder = (MargeUserViewHolder) holder;
        String face_url = data.getFaceUrl();
        // With no face URL the nickname stands in, so the text branch below shows the end of the
        // name.
        if (TextUtils.isEmpty(face_url)) {
            face_url = data.getNickName();
        }

        userViewHolder.tvName.setText(data.getNickName());
        // A count of exactly 1 hides the label; any other value, including 0, is shown, e.g. 3
        // gives "x 3".
        if(data.getSameCount()==1){
            userViewHolder.tvCount.setVisibility(View.GONE);
        }else{
            userViewHolder.tvCount.setVisibility(View.VISIBLE);
            userViewHolder.tvCount.setText("x "+data.getSameCount());
        }
        // contains matches the scheme anywhere in the string, not only at its start.
        if (face_url.contains("https://") || face_url.contains("http://")) {
            //加载网络头像
            userViewHolder.ivHead.setVisibility(View.VISIBLE);
            userViewHolder.tvHead.setVisibility(View.GONE);
            // DATA keeps the fetched source data in Glide's disk cache, and the error image
            // replaces the head when loading fails.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.mipmap.error_img); // 若加载失败，显示默认貌异常图片
            Glide.with(userViewHolder.ivHead.getContext())
                    .load(face_url)
                    .apply(options)
                    .into(userViewHolder.ivHead); // 将头像到图片视图中
        } else if (face_url.contains("widget://")) {
            //加载asset文件夹下路径头像
            userViewHolder.ivHead.setVisibility(View.VISIBLE);
            userViewHolder.tvHead.setVisibility(View.GONE);
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.mipmap.error_img); // 若加载失败，显示默认貌异常图片
            Glide.with(userViewHolder.ivHead.getContext())
                    .load(EmojiUtil.getInstance().generateRealPath(context, face_url))
                    .apply(options)
                    .into(userViewHolder.ivHead); // 将头像到图片视图中

        } else {
            //展示头像名字
            userViewHolder.ivHead.setVisibility(View.GONE);
            userViewHolder.tvHead.setVisibility(View.VISIBLE);
            String show_face_url = face_url;
            // Only the last two characters are kept, e.g. "Alexander" shows "er"; strings of two
            // characters or fewer are shown whole.
            if (face_url.length() > 2) {
                show_face_url = face_url.substring(face_url.length() - 2);
            }
            userViewHolder.tvHead.setText(show_face_url);
        }
    }

    /**
     * Looks up the row's four views once per inflated row so onBind can reuse them.
     */
    class MargeUserViewHolder extends BaseRecyclerAdapter<String>.Holder {

        TextView tvHead, tvCount, tvName;
        ImageView ivHead;

        public MargeUserViewHolder(View view) {
            super(view);
            tvHead = view.findViewById(R.id.tv_head);
            ivHead = view.findViewById(R.id.iv_head);
            tvCount = view.findViewById(R.id.tv_count);
            tvName = view.findViewById(R.id.tv_name);
        }
    }


}
