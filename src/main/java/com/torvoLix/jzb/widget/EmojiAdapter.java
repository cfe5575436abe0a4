/*
 * Binds EmojiBean items into emoji_item cells through BaseRecyclerAdapter's onCreate and onBind
 * hooks. Items whose text is expand or pickup are control cells that show a down or up triangle.
 * Every other item decodes its emoji bitmap synchronously through the EmojiUtil singleton on each
 * bind.
 */
package com.torvoLix.jzb.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvoLix.jzb.R;
import com.zentania.calendar.base.BaseRecyclerAdapter;
import com.torvoLix.jzb.bean.EmojiBean;
import com.torvoLix.jzb.utls.EmojiUtil;

public class EmojiAdapter extends BaseRecyclerAdapter<EmojiBean> {
    public EmojiAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.emoji_item, parent, false);
        return new EmojiViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, EmojiBean item) {
        if (holder == null) return;
        EmojiViewHolder emojiViewHolder = (EmojiViewHolder) holder;
        // equals is called on the text itself, so every item needs a non-null emojiText.
        if (item.getEmojiText().equals("expand")) {
            emojiViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.inverted_triangle_down));
            return;
        }
        if (item.getEmojiText().equals("pickup")) {
            emojiViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.inverted_triangle_up));
            return;
        }
        // The file is read and decoded again on every bind; a null result from a blank or
        // unreadable path clears the image view.
        Bitmap bitmap = EmojiUtil.getInstance().generateBitmap(context, item.getEmojiPath());
        emojiViewHolder.imageView.setImageBitmap(bitmap);
    }

    /**
     * An inner class, since it extends the base adapter's inner Holder type.
     */
    public class EmojiViewHolder extends BaseRecyclerAdapter<EmojiBean>.Holder {
        ImageView imageView;

        public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }
}
