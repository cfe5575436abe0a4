/*
 * Binds ConversationBean rows into a RecyclerView below the base adapter's header. getItemViewType
 * turns each position into a list index and picks the title or item layout, onCreate inflates the
 * matching holder, and onBind fills it. Item rows show their avatar as a face grid, one loaded
 * picture or name text, two optional tags, and a last message whose emotion fields become image
 * spans. mSimpleMode is read on every bind.
 */
package com.zentania.conversation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zentania.calendar.base.BaseRecyclerAdapter;
import com.zentania.chat.utils.EmojiUtil;
import com.zentania.conversation.R;
import com.zentania.conversation.bean.ConversationBean;
import com.zentania.conversation.widget.NineGridImageView;

import java.util.List;
import java.util.Map;

/**
 * The rows of the conversation list, below the header: avatar, name and tags, last message (its
 * "[name]" emotions drawn from the emotion map), time, unread count, and the pinned and muted
 * marks. A "groupTag" row is a section title. The simple mode leaves out the message line.
 */
public class ConversationAdapter extends BaseRecyclerAdapter<ConversationBean> {

    /**
     * Emotion field to image path; when null or empty, messages are shown as plain text.
     */
    private final Map<String, String> mEmotionMap;
    private boolean mSimpleMode;

    public ConversationAdapter(Context context, Map<String, String> emotionMap, boolean simpleMode) {
        super(context);
        mEmotionMap = emotionMap;
        mSimpleMode = simpleMode;
    }

    /**
     * The mode is stored before setData hands the list over, so rows bound after that read the new
     * value.
     */
    public void setSimpleMode(boolean simpleMode, List<ConversationBean> listData) {
        mSimpleMode = simpleMode;
        setData(listData);
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (type == TYPE_HEADER) return type;
        // A header view takes position 0, so the list index is one less: with a header, position 3
        // reads item 2.
        int index = getHeaderView() == null ? position : position - 1;
        // Any other layoutType, including the bean's default empty one, gets the normal item
        // layout.
        return "groupTag".equals(getListData().get(index).getLayoutType()) ? TYPE_TITLE : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.conversation_group_tag, parent, false));
        }
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.conversation_item, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, ConversationBean data) {
        // Title rows are inflated from conversation_group_tag, whose root is cast to a TextView,
        // and show only the name.
        if (!(holder instanceof ItemHolder)) {
            ((TextView) holder.itemView).setText(data.getShowName());
            return;
        }
        ItemHolder h = (ItemHolder) holder;
        bindAvatar(h, data);
        h.name.setText(data.getShowName());
        bindTag(h.tag, data.getTag());
        bindTag(h.aiTag, data.getAiTag());
        h.time.setText(data.getTime());
        // The message text is still set when hidden.
        h.message.setVisibility(mSimpleMode ? View.GONE : View.VISIBLE);
        h.message.setText(withEmotions(data.getLastMessage()));
        h.pinned.setVisibility(data.isPinned() ? View.VISIBLE : View.GONE);
        h.muted.setVisibility(data.isMuted() ? View.VISIBLE : View.GONE);
        int unread = data.getUnreadCount();
        // Zero or a negative count hides the badge.
        if (unread <= 0) {
            h.unread.setVisibility(View.GONE);
        } else {
            h.unread.setVisibility(View.VISIBLE);
            // a muted row shows a dot, unless its notice window lets the number through
            boolean number = !data.isMuted() || data.isShowNumber();
            // Counts above 99 are capped: 150 shows "99+", 42 shows "42".
            h.unread.setText(number ? (unread > 99 ? "99+" : String.valueOf(unread)) : "");
        }
    }

    private void bindAvatar(ItemHolder h, ConversationBean data) {
        List<String> faces = data.getFaceUrls();
        // A non-empty faceUrls list wins over faceUrl, and just one of grid, picture and text is
        // made visible.
        boolean grid = faces != null && !faces.isEmpty();
        boolean image = !grid && !TextUtils.isEmpty(data.getFaceUrl());
        h.grid.setVisibility(grid ? View.VISIBLE : View.GONE);
        h.avatar.setVisibility(image ? View.VISIBLE : View.GONE);
        h.avatarText.setVisibility(grid || image ? View.GONE : View.VISIBLE);
        if (grid) {
            h.grid.setImageUrls(faces);
        } else if (image) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.mipmap.error_img);
            // The URL is trimmed of surrounding whitespace; DATA caches the downloaded source data
            // on disk.
            Glide.with(context).load(data.getFaceUrl().trim()).apply(options).into(h.avatar);
        } else {
            // no avatar: the last two characters of the name
            String name = data.getShowName() == null ? "" : data.getShowName();
            // "Alice" shows "ce"; a name of one or two characters shows whole, a null one shows
            // nothing.
            h.avatarText.setText(name.length() > 2 ? name.substring(name.length() - 2) : name);
        }
    }

    private static void bindTag(TextView view, ConversationBean.Tag tag) {
        // A null tag and a tag with empty text both hide the view, and the text is cleared so a
        // recycled holder keeps no earlier row's label.
        boolean show = tag != null && !TextUtils.isEmpty(tag.getText());
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        view.setText(show ? tag.getText() : "");
    }

    private CharSequence withEmotions(String text) {
        // With nothing to replace, the String is returned as it is.
        if (TextUtils.isEmpty(text) || mEmotionMap == null || mEmotionMap.isEmpty()) return text;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int from = 0;
        // Each field is searched from the end of the previous one, so a field that occurs twice
        // gets a span at each place, in order.
        for (String field : EmojiUtil.getInstance().extractFields(text)) {
            int start = text.indexOf(field, from);
            from = start + field.length();
            String path = mEmotionMap.get(field);
            // A field missing from the map stays as text, but the search position has already
            // moved past it.
            if (path == null) continue;
            Bitmap bitmap = EmojiUtil.getInstance().generateBitmap(context, path);
            if (bitmap != null) {
                // The span covers exactly the field's characters, from start up to from.
                builder.setSpan(new ImageSpan(context, bitmap), start, from, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Finds each child view once per inflated row, so binding does no lookups.
     */
    class ItemHolder extends Holder {
        final ImageView avatar;
        final NineGridImageView grid;
        final TextView avatarText, name, tag, aiTag, time, message, unread, pinned, muted;

        ItemHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_avatar);
            grid = view.findViewById(R.id.nine_grid_view);
            avatarText = view.findViewById(R.id.tv_avatar_text);
            name = view.findViewById(R.id.tv_name);
            tag = view.findViewById(R.id.tv_tag);
            aiTag = view.findViewById(R.id.tv_ai_tag);
            time = view.findViewById(R.id.tv_time);
            message = view.findViewById(R.id.tv_message);
            unread = view.findViewById(R.id.tv_unread);
            pinned = view.findViewById(R.id.tv_pinned);
            muted = view.findViewById(R.id.tv_muted);
        }
    }
}
