/*
 * Shows each string item as text in which recognised emoji tokens become inline images. onBind
 * asks EmojiUtil for the tokens found in the string and looks each one up in the map given to the
 * constructor to get a file path. For each token with a path, it builds a bitmap drawable from
 * that path and sets an ImageSpan over the token's characters. Tokens with no path stay as plain
 * text. Rows are created and bound through the BaseRecyclerAdapter hooks onCreate and onBind.
 */
package com.zentania.chat.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentania.chat.R;
import com.zentania.chat.base.BaseRecyclerAdapter;
import com.zentania.chat.utils.EmojiUtil;
import com.zentania.chat.utils.MeasureUtil;

import java.util.List;
import java.util.Map;

public class MargeTextMessageAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Maps an emoji token to the file path its bitmap is generated from; it stays null with the
     * one-argument constructor, and then no token is replaced.
     */
    private Map<String, String> emojiBeanList;
    /**
     * Emoji size in pixels, converted from the dip value passed in; it stays zero with the
     * one-argument constructor.
     */
    private int emojiSize;

    public MargeTextMessageAdapter(Context mActivity) {
        super(mActivity);
    }

    public MargeTextMessageAdapter(Context mActivity, Map<String, String> emojiBeanList, int emojiSize) {
        super(mActivity);
        this.emojiBeanList = emojiBeanList;
        this.emojiSize = MeasureUtil.dip2px(mActivity, emojiSize);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view = LayoutInflater.from(context).inflate(R.layout.item_marge_text_message, parent, false);
        holder = new TextMessageViewHolder(view);
        return holder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, String data) {
        if (holder == null) {
            return;
        }
        if (holder instanceof TextMessageViewHolder) {
            TextMessageViewHolder emoji_holder = (TextMessageViewHolder) holder;
            List<String> fields = EmojiUtil.getInstance().extractFields(data);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(data);
            if (fields != null && fields.size() > 0) {
                // Search cursor moved past each replaced token, so a token that appears twice is
                // matched to its successive occurrences in order, not to the first one again.
                int start = 0;
                for (String field : fields) {
                    String filePath = emojiBeanList == null ? null : emojiBeanList.get(field);
                    if (!TextUtils.isEmpty(filePath)) {
                        start = data.indexOf(field, start);
                        int end = start + field.length();
                        Drawable faceDrawable = new BitmapDrawable(context.getResources(), EmojiUtil.getInstance().generateBitmap(context, filePath));
                        // The drawable is sized to the emoji size divided by 1.6 and truncated,
                        // e.g. 32 px gives a 20 by 20 px image.
                        faceDrawable.setBounds(0, 0, (int) (emojiSize / 1.6f), (int) (emojiSize / 1.6f));
                        // vertical alignment 2 = centered
                        ImageSpan span = new ImageSpan(faceDrawable, 2);
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the token
                        // outside the image span.
                        spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = end;
                    }
                }
            }
            emoji_holder.tvContent.setText(spannableStringBuilder);
        }
    }

    /**
     * Caches the single TextView that the spanned text is written into, so onBind does no view
     * lookup.
     */
    class TextMessageViewHolder extends BaseRecyclerAdapter<String>.Holder {

        TextView tvContent;

        public TextMessageViewHolder(View view) {
            super(view);
            tvContent = view.findViewById(R.id.tv_content);
        }
    }


}
