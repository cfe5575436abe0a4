package com.zentania.generic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zentania.conversation.R;
import com.zentania.chat.utils.EmojiUtil;

public class DialogHeadView extends LinearLayout {

    private ImageView imageView;
    private TextView tvHead;

    public DialogHeadView(Context context) {
        super(context);
        initView(context);
    }

    public DialogHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.conversation_custom_head_vew,this);
        imageView = findViewById(R.id.iv_img);
        tvHead = findViewById(R.id.tv_head);
    }

    public void setImageUrl(String imageurl) {
        if(imageurl.contains("https://") || imageurl.contains("http://")){
            imageView.setVisibility(View.VISIBLE);
            tvHead.setVisibility(View.GONE);
            // DATA caches the fetched original bytes on disk; the placeholder shows while loading
            // and error_img on failure.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.mipmap.error_img);
            Glide.with(imageView.getContext())
                    .load(imageurl)
                    .apply(requestOptions)
                    .into(imageView);
        }else if(imageurl.contains("widget://")){
            imageView.setVisibility(View.VISIBLE);
            tvHead.setVisibility(View.GONE);
            imageView.setImageBitmap(EmojiUtil.getInstance().generateBitmap(getContext(),imageurl));
        }else{
            imageView.setVisibility(View.GONE);
            tvHead.setVisibility(View.VISIBLE);
            // Text mode keeps the last two characters: "Alice" shows "ce"; a single character is
            // shown unchanged and an empty string clears the text.
            if(imageurl.length()>1){
                imageurl = imageurl.substring(imageurl.length() -2);
            }
            tvHead.setText(imageurl);
        }
    }

}
