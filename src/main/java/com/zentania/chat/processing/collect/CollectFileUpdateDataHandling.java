/*
 * Binds a collected update card with two styled lines. The title joins topLeft and topRight, turns
 * emoji keys into image or GIF spans looked up in emojiMap, and greys the topLeft part. The
 * subtitle joins bottomLeft and bottomRight and can make the right part a clickable link. Click
 * and long-click handlers on both lines read ChatViewModule.setMultipleMode when they fire. In
 * that mode they toggle the row's checked state; otherwise they send click or long-click events,
 * the latter with a popup anchor taken from the bubble's on-screen bounds.
 */
package com.zentania.chat.processing.collect;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.zentania.chat.ChatViewModule;
import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.utils.EmojiUtil;
import com.zentania.calendar.util.L;
import com.zentania.chat.utils.MeasureUtil;
import com.zentania.chat.view.GifImageSpan;
import com.zentania.chat.view.ViewRootImpl;
import com.zentania.chat.widget.LinkMovementClickMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

public class CollectFileUpdateDataHandling extends BaseHandling {

    /**
     * emojiSize is 24 dp converted to pixels once per bind and used as both the width and the
     * height of every emoji drawable.
     */
    public static void handling(Context context, DataBean data, Map<String, String> emojiMap, DataViewHolder holder, int position, ConversationMessageAdapter.EvenCallBack evenCallBack) {
        int emojiSize = MeasureUtil.dip2px(context, 24);
        if (holder != null) {
            if (data.getElem() == null) {
                return;
            }
            setCollectBottom(position, holder, data, evenCallBack);

            // A zero-width space is always appended to topLeft, so even an empty left part adds
            // one character, which the grey span below covers.
            String topLeft = (data.getElem().getTopLeft() == null ? "" : data.getElem().getTopLeft()) + "\u200B";
            String topRight = data.getElem().getTopRight() == null ? "" : data.getElem().getTopRight();
            // The hide check uses the raw getters, so the appended zero-width space does not keep
            // the title visible when both parts are null or empty.
            if (TextUtils.isEmpty(data.getElem().getTopLeft()) && TextUtils.isEmpty(data.getElem().getTopRight())) {
                holder.tvTitle.setVisibility(View.GONE);
            }else {
                holder.tvTitle.setVisibility(View.VISIBLE);

                StringBuilder builder = new StringBuilder(topLeft);
                builder.append(topRight);

                String formatStr = builder.toString();
                // a zero-width space is appended after the [文件] / [图片] tags
                String newStr = formatStr.replaceAll("\\[文件\\]", "\\[文件\\]\u200B");
                String newStr2 = newStr.replaceAll("\\[图片\\]", "\\[图片\\]\u200B");
                // extractFields runs on the expanded string, so the keys it returns are searched
                // for in the same text that the span offsets index into.
                List<String> list = EmojiUtil.getInstance().extractFields(newStr2);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(newStr2);
                int start = 0;
                int end = 0;
                boolean isGif = false;

                Map<String, Drawable> drawableMap = new HashMap<>();

                if (list != null && list.size() > 0) {
                    for (String key : list) {
                        // The GIF variant of a key, stored under the key plus gif, is preferred
                        // and the plain entry is the fallback; a key with neither gets no span.
                        String path = emojiMap.get(key + "gif");
                        if (TextUtils.isEmpty(path)) {
                            path = emojiMap.get(key);
                        }
                        if (!TextUtils.isEmpty(path)) {
                            Drawable drawable = null;
                            // Searching from the previous match's end pairs repeated keys with
                            // successive occurrences: in the text [a]x[a], the first [a] maps to
                            // 0..3, and the second, searched from 3, maps to 4..7.
                            start = newStr2.indexOf(key, end);
                            end = start + key.length();
                            if (path.endsWith("gif")) {
                                try {
                                    // drawableMap is created fresh for each bind, so a GIF
                                    // repeated in one title shares a single GifDrawable, while the
                                    // next bind loads it again.
                                    if (drawableMap.get(path) != null) {
                                        stringBuilder.setSpan(new GifImageSpan(drawableMap.get(path), DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    }else {
                                        GifDrawable gifDrawable = new GifDrawable(EmojiUtil.getInstance().generateRealPath(context, path));
                                        gifDrawable.setBounds(0, 0, emojiSize, emojiSize);
                                        drawableMap.put(path, gifDrawable);
                                        stringBuilder.setSpan(new GifImageSpan(gifDrawable, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                }catch (Exception e) {
                                    L.e(e.getMessage());
                                }
                                isGif = true;
                            }else {
                                // Static emoji get a new BitmapDrawable for each occurrence, with
                                // no caching, bounded to emojiSize.
                                drawable = new BitmapDrawable(context.getResources(), EmojiUtil.getInstance().generateBitmap(context, path));
                                drawable.setBounds(0, 0, emojiSize, emojiSize);
                                stringBuilder.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }

                // The grey span ends where topLeft ends in the expanded text, because repeating
                // the two tag replacements on topLeft alone adds one character per tag. For
                // example, one tag plus two letters is 6 characters, 7 with the zero-width space
                // and 8 after expansion, so the span covers 0..8.
                stringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.message_body_subtext_color)), 0, topLeft.replaceAll("\\[文件\\]", "\\[文件\\]\u200B").replaceAll("\\[图片\\]", "\\[图片\\]\u200B").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvTitle.setText(stringBuilder);
                if (isGif) {
                    // Only titles that received a GIF span request an invalidate, and with zero
                    // delay.
                    ViewRootImpl.dispatchInvalidateDelayed(holder.tvTitle, 0);
                }

            }

            // Null bottom parts become empty strings, so the visibility check and the span offsets
            // below always work on non-null text.
            String bottomLeft = data.getElem().getBottomLeft() == null ? "" : data.getElem().getBottomLeft();
            String bottomRight = data.getElem().getBottomRight() == null ? "" : data.getElem().getBottomRight();
            if (TextUtils.isEmpty(bottomLeft) && TextUtils.isEmpty(bottomRight)) {
                holder.tvSubtitle.setVisibility(View.GONE);
            }else {
                holder.tvSubtitle.setVisibility(View.VISIBLE);

                String formatStr = bottomLeft + bottomRight;
                SpannableStringBuilder borderBuilder = new SpannableStringBuilder(formatStr);
                final ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The mode is read when the link is tapped, not at bind time. In multiple
                        // mode the link toggles the checked state instead of sending
                        // bottomRightClick as the event name.
                        if (ChatViewModule.setMultipleMode) {
                            evenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!data.isChecked())));
                        }else {
                            evenCallBack.even(data.getElem().getBottomRightClick(), new CallbackBean(position, "", data.getElem().getClickData()));
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The link is drawn in the theme color with its underline removed.
                        ds.setColor(context.getResources().getColor(R.color.theme_color));
                        ds.setUnderlineText(false);
                    }
                };

                // The link covers only bottomRight, from bottomLeft.length() to the end; for
                // example, a 5-character bottomLeft and a 4-character bottomRight give a span of
                // 5..9. With no bottomRightClick, the whole line stays plain.
                if (!TextUtils.isEmpty(data.getElem().getBottomRightClick())) {
                    borderBuilder.setSpan(clickableSpan, bottomLeft.length(), borderBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Set on every bind, whether or not a link span was added.
                holder.tvSubtitle.setMovementMethod(LinkMovementClickMethod.getInstance());
                holder.tvSubtitle.setText(borderBuilder);
            }

            // Outside multiple mode, a plain tap sends click with an empty string rather than a
            // CallbackBean, so no position is passed.
            holder.tvTitle.setOnClickListener(v -> {
                if (ChatViewModule.setMultipleMode) {
                    evenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!data.isChecked())));
                }else {
                    evenCallBack.even("click", "");
                }
            });

            // The popup anchor comes from linearMessage, not the title: visible bounds with left
            // 100, width 300, top 500 and height 80 give x 250, y 500 and height 80.
            holder.tvTitle.setOnLongClickListener(v -> {
                if (ChatViewModule.setMultipleMode) {
                    evenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!data.isChecked())));
                }else {
                    CallbackBean bean2 = new CallbackBean(position, "");
                    Rect rect = new Rect();
                    holder.linearMessage.getGlobalVisibleRect(rect);
                    int x = rect.left + (rect.width() / 2);
                    int y = rect.top;
                    CallbackBean.PopupLocation popupLocation = new CallbackBean.PopupLocation(x, y, rect.height());
                    bean2.setPopupLocation(popupLocation);
                    evenCallBack.even("onLongClick", bean2);
                }
                // Returning true consumes the long press, so Android does not also deliver a click
                // for it.
                return true;
            });

            holder.tvSubtitle.setOnClickListener(v -> {
                if (ChatViewModule.setMultipleMode) {
                    evenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!data.isChecked())));
                }else {
                    evenCallBack.even("click", "");
                }
            });

            // Same long-press handling as the title, so both lines place the popup over the whole
            // bubble.
            holder.tvSubtitle.setOnLongClickListener(v -> {
                if (ChatViewModule.setMultipleMode) {
                    evenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!data.isChecked())));
                }else {
                    CallbackBean bean2 = new CallbackBean(position, "");
                    Rect rect = new Rect();
                    holder.linearMessage.getGlobalVisibleRect(rect);
                    int x = rect.left + (rect.width() / 2);
                    int y = rect.top;
                    CallbackBean.PopupLocation popupLocation = new CallbackBean.PopupLocation(x, y, rect.height());
                    bean2.setPopupLocation(popupLocation);
                    evenCallBack.even("onLongClick", bean2);
                }
                return true;
            });
        }
    }

    /**
     * Only the two text lines are looked up here; linearMessage, used for the popup anchor, is
     * inherited from BaseRecyclerViewHolder.
     */
    public static class DataViewHolder extends BaseRecyclerViewHolder {
        TextView tvTitle;
        TextView tvSubtitle;

        public DataViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubtitle = itemView.findViewById(R.id.tv_subtitle);
        }
    }
}
