/*
 * Binds each person of one contact group to a row showing an avatar, name, duties, an optional
 * divider and up to two coloured tag labels. When the person has an avatar URL, Glide loads it
 * into a rounded image. Without one, a text badge made from the end of the name appears in the
 * same spot. Tag backgrounds come from createShapeDrawable, which builds them from colour strings
 * held in the bean. ContactsAdapter creates one of these for each group and attaches its click
 * listeners.
 */
package com.zentania.generic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zentania.calendar.base.BaseRecyclerAdapter;
import com.zentania.conversation.bean.ConversationBean;
import com.ixnevex.ui.RoundCornerImageView;
import com.zentania.generic.R;
import com.zentania.generic.bean.ContactsBean;

/**
 * Has a single view type, so every row inflates custom_contacts_item.
 */
public class ContactsItemAdapter extends BaseRecyclerAdapter<ContactsBean.Data> {
    public ContactsItemAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ContactsiewHolder(LayoutInflater.from(context).inflate(R.layout.custom_contacts_item, parent, false));
    }


    @SuppressWarnings("all")
    @Override public void onBind(RecyclerView.ViewHolder holder, final int position, final ContactsBean.Data data) {
        if(holder==null) {return;}
        if(holder instanceof ContactsiewHolder){
            ContactsiewHolder holder2=(ContactsiewHolder)holder;
            // The image and the badge swap between VISIBLE and INVISIBLE rather than GONE, so the
            // hidden one still takes up its space and the row has the same geometry either way.
            if(TextUtils.isEmpty(data.avatarUrl)){
                holder2.imageView.setVisibility(View.INVISIBLE);
                holder2.tvHead.setVisibility(View.VISIBLE);
                holder2.tvHead.setVisibility(View.VISIBLE);
                // without an avatar, show the last two characters of the name
                String text=data.userName;
                // For "Zhang San" (9 characters) the badge shows "an". Names of two characters or
                // fewer are shown whole.
                if(text.length()>2){
                    text=text.substring(text.length()- 2);
                }
                holder2.tvHead.setText(text);
            }else {
                holder2.imageView.setVisibility(View.VISIBLE);
                holder2.tvHead.setVisibility(View.INVISIBLE);
                // The placeholder shows while loading and error_img shows if the load fails.
                // DiskCacheStrategy.DATA keeps the downloaded source data on disk, and trim strips
                // surrounding whitespace from the URL before it is loaded.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.image_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .error(R.mipmap.error_img);
                // The target is the ImageView inside RoundCornerImageView, obtained through
                // getImageView.
                Glide.with(holder2.imageView.getContext())
                        .load(data.avatarUrl.trim())
                        .apply(options)
                        .into(holder2.imageView.getImageView());
            }
            holder2.tvTitle.setText(data.userName);
            // Both branches set the CENTER_VERTICAL rule explicitly, so a recycled holder does not
            // carry the previous row's layout over. The name is centred only when there are no
            // duties.
            if(TextUtils.isEmpty(data.duties)){
                ((RelativeLayout.LayoutParams)holder2.tvTitle.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
            }else {
                ((RelativeLayout.LayoutParams)holder2.tvTitle.getLayoutParams()).removeRule(RelativeLayout.CENTER_VERTICAL);
            }
            holder2.tvContent.setText(data.duties);
            // The bean's divider flag defaults to true, so a divider is shown unless the data
            // turns it off.
            holder2.divider.setVisibility(data.divider?View.VISIBLE:View.GONE);


            // Only the first two tags are ever shown, and anything past index 1 is ignored.
            // Color.parseColor needs strings such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for anything it cannot parse.
            if(data.tags==null||data.tags.size()==0){
                holder2.tvTag1.setVisibility(View.GONE);
                holder2.tvTag2.setVisibility(View.GONE);
            }else if(data.tags.size()==1){
                ContactsBean.Data.Tag tag1=data.tags.get(0);
                holder2.tvTag1.setTextColor(Color.parseColor(tag1.textColor));
                holder2.tvTag1.setText(tag1.text);
                holder2.tvTag1.setBackground(createShapeDrawable(tag1.bgColor,tag1.borderColor,14));
                holder2.tvTag1.setVisibility(View.VISIBLE);
                // The second tag view is hidden explicitly because a recycled holder may still be
                // showing a previous row's second tag.
                holder2.tvTag2.setVisibility(View.GONE);
            }else {
                ContactsBean.Data.Tag tag1=data.tags.get(0);
                holder2.tvTag1.setTextColor(Color.parseColor(tag1.textColor));
                holder2.tvTag1.setText(tag1.text);
                holder2.tvTag1.setBackground(createShapeDrawable(tag1.bgColor,tag1.borderColor,14));
                holder2.tvTag1.setVisibility(View.VISIBLE);

                // Set up exactly like the first tag, using the item at index 1.
                ContactsBean.Data.Tag tag2=data.tags.get(1);
                holder2.tvTag2.setTextColor(Color.parseColor(tag2.textColor));
                holder2.tvTag2.setText(tag2.text);
                holder2.tvTag2.setBackground(createShapeDrawable(tag2.bgColor,tag2.borderColor,14));
                holder2.tvTag2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caches this row's views once per holder so onBind can skip repeated findViewById calls.
     */
    public class ContactsiewHolder extends BaseRecyclerAdapter<ConversationBean>.Holder {
        RoundCornerImageView imageView;
        TextView tvHead;
        TextView tvTitle;
        TextView tvTag1;
        TextView tvTag2;
        TextView tvContent;
        View divider;
        public ContactsiewHolder(View view) {
            super(view);
            imageView=view.findViewById(R.id.iv_head);
            tvHead=view.findViewById(R.id.tv_head_name);
            tvTitle=view.findViewById(R.id.tv_title);
            tvTag1=view.findViewById(R.id.tv_tag1);
            tvTag2=view.findViewById(R.id.tv_tag2);
            tvContent=view.findViewById(R.id.tv_content);
            divider=view.findViewById(R.id.view_divider);
        }
    }

    /**
     * Builds a rounded rectangle with a 1-pixel outline in strokeColor, filled with fillColor. The
     * radius is in pixels, so the 14 passed from onBind gives 14-pixel corners. Both strings go
     * through Color.parseColor, so each must be a valid colour string.
     */
    public static GradientDrawable createShapeDrawable(String fillColor, String strokeColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setStroke(1,Color.parseColor(strokeColor));
        drawable.setColor(Color.parseColor(fillColor));
        return drawable;
    }
}
