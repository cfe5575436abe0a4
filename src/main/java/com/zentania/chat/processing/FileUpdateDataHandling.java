/*
 * Binds a two-line file-update message row. The title joins topLeft and topRight, replaces emoji
 * tokens with bitmap or animated GIF spans looked up in the given map, and greys the topLeft part.
 * The subtitle joins bottomLeft and bottomRight and makes the right part clickable when a click
 * event is set. Taps on either line toggle selection when ChatViewModule.setMultipleMode is on and
 * otherwise send "click". Long presses send "onLongClick" with a popup anchor at the message
 * bubble's top centre.
 */
package com.zentania.chat.processing;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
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

public class FileUpdateDataHandling extends BaseHandling {
    /**
     * map is keyed by emoji token, and a token+"gif" key is preferred over the plain token; its
     * values are sources handed to EmojiUtil.
     */
    public static void handling(Context mContext, DataBean dataBean, Map<String, String> map, DataViewHolder holder, int realPosition, ConversationMessageAdapter.EvenCallBack callBack) {
        // Emoji span size in pixels, converted from 24dp through MeasureUtil.dip2px and used for
        // every span.
        int boundsSize = MeasureUtil.dip2px(mContext, 24);
        if (holder != null) {
            // Shared binding runs before the elem check, so it still happens for messages without
            // an elem.
            handlingGeneral(mContext, holder, dataBean, realPosition, callBack);
            if (dataBean.getElem() == null) {
                return;
            }
            /**
             * 设置文件数据自动更新
             */
            String topLeft = (dataBean.getElem().getTopLeft() == null ? "" : dataBean.getElem().getTopLeft()) + "\u200B";
            String topRight = dataBean.getElem().getTopRight() == null ? "" : dataBean.getElem().getTopRight();
            // Visibility tests the raw getters, so the title is hidden when both parts are null or
            // empty even though topLeft still holds the zero-width space.
            if (TextUtils.isEmpty(dataBean.getElem().getTopLeft()) && TextUtils.isEmpty(dataBean.getElem().getTopRight())) {
                holder.tvTitle.setVisibility(View.GONE);
            } else {
                holder.tvTitle.setVisibility(View.VISIBLE);
                final String textContent = (topLeft + topRight).replaceAll("\\[文件]", "[文件]" + "\u200B").replaceAll("\\[图片]", "[图片]" + "\u200B");
                boolean containGif = false;
                List<String> fields = EmojiUtil.getInstance().extractFields(textContent);
                SpannableStringBuilder builder = new SpannableStringBuilder(textContent);
                // Per-bind cache so repeated GIF emojis with the same source share one
                // GifDrawable; it is rebuilt on every bind.
                Map<String, Drawable> cacheDrawableMap = new HashMap<>();
                if (fields != null && fields.size() > 0) {
                    int lastIndex = 0;
                    // Tokens are searched in order from lastIndex, so a token found twice maps to
                    // successive occurrences; tokens with no map entry leave lastIndex unchanged
                    // and stay as plain text.
                    for (String emoji : fields) {
                        String downloadUrl = map.get(emoji + "gif");
                        if (TextUtils.isEmpty(downloadUrl)) {
                            downloadUrl = map.get(emoji);
                        }
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            int indexStart = textContent.indexOf(emoji, lastIndex);
                            int indexEnd = indexStart + emoji.length();
                            lastIndex = indexEnd;
                            // Sources ending in "gif" become animated GifImageSpans and the rest
                            // bitmap ImageSpans, both boundsSize square and baseline aligned.
                            if (downloadUrl.endsWith("gif")){
                                containGif = true;
                                try {
                                    if (cacheDrawableMap.get(downloadUrl) != null){
                                        Drawable drawable = cacheDrawableMap.get(downloadUrl);
                                        GifImageSpan span = new GifImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                                        builder.setSpan(span, indexStart, indexEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    }else {
                                        GifDrawable drawable = new GifDrawable(EmojiUtil.getInstance().generateRealPath(mContext,downloadUrl));
                                        drawable.setBounds(0, 0, boundsSize, boundsSize);
                                        cacheDrawableMap.put(downloadUrl,drawable);
                                        GifImageSpan span = new GifImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                                        builder.setSpan(span, indexStart, indexEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                }catch (Exception e){
                                    L.e(e.getMessage());
                                }
                            }else {
                                Drawable drawable = new BitmapDrawable(mContext.getResources(), EmojiUtil.getInstance().generateBitmap(mContext, downloadUrl));
                                drawable.setBounds(0, 0, boundsSize, boundsSize);
                                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                                builder.setSpan(imageSpan, indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.message_body_subtext_color));
                // Greys exactly the topLeft part: its length after the same replacements, e.g. 7
                // for "A[图片]", is where topRight begins in textContent.
                builder.setSpan(foregroundColorSpan, 0, topLeft.replaceAll("\\[文件]", "[文件]" + "\u200B").replaceAll("\\[图片]", "[图片]" + "\u200B").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvTitle.setText(builder);
                // Only titles carrying a GIF span get the zero-delay invalidate through
                // ViewRootImpl.
                if (containGif){
                    ViewRootImpl.dispatchInvalidateDelayed(holder.tvTitle, 0);
                }
            }

            String bottomLeft = dataBean.getElem().getBottomLeft() == null ? "" : dataBean.getElem().getBottomLeft();
            String bottomRight = dataBean.getElem().getBottomRight() == null ? "" : dataBean.getElem().getBottomRight();
            // Unlike the title, the subtitle tests the null-coalesced strings.
            if (TextUtils.isEmpty(bottomLeft) && TextUtils.isEmpty(bottomRight)) {
                holder.tvSubtitle.setVisibility(View.GONE);
            } else {
                holder.tvSubtitle.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = new SpannableStringBuilder(bottomLeft + bottomRight);
                // Handles taps on the bottomRight text: in multiple-selection mode it sends the
                // inverse of the current checked state, as a string, instead of the
                // bottomRightClick event.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (ChatViewModule.setMultipleMode) {
                            callBack.even("eventCheckStatus", new CallbackBean(realPosition, String.valueOf(!dataBean.isChecked())));
                        } else {
                            callBack.even(dataBean.getElem().getBottomRightClick(), new CallbackBean(realPosition, "", dataBean.getElem().getClickData()));
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Draws the clickable part in the theme colour without underline.
                        ds.setColor(mContext.getResources().getColor(R.color.theme_color));
                        ds.setUnderlineText(false);
                    }
                };
                //设置ClickableSpan
                if (!TextUtils.isEmpty(dataBean.getElem().getBottomRightClick())) {
                    builder.setSpan(clickableSpan, bottomLeft.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // A movement method is set so the subtitle's ClickableSpan can receive taps.
                holder.tvSubtitle.setMovementMethod(LinkMovementClickMethod.getInstance());
                holder.tvSubtitle.setText(builder);
            }
            // Outside multiple mode a plain tap sends "click" with an empty string payload rather
            // than a CallbackBean.
            holder.tvTitle.setOnClickListener(view -> {
                if (ChatViewModule.setMultipleMode) {
                    callBack.even("eventCheckStatus", new CallbackBean(realPosition, String.valueOf(!dataBean.isChecked())));
                } else {
                    callBack.even("click", "");
                }
            });

            // Returns true in both modes so the long press is consumed.
            holder.tvTitle.setOnLongClickListener(view -> {
                if (ChatViewModule.setMultipleMode) {
                    callBack.even("eventCheckStatus", new CallbackBean(realPosition, String.valueOf(!dataBean.isChecked())));
                } else {
                    CallbackBean callbackBean = new CallbackBean(realPosition, "");
                    Rect rect2 = new Rect();
                    holder.linearMessage.getGlobalVisibleRect(rect2);
                    // Anchor x is the bubble's horizontal centre in screen coordinates, e.g. left
                    // 100 and width 600 give 400, paired with its top and height.
                    int halfWidth = rect2.width() / 2;
                    int x = rect2.left + halfWidth;
                    callbackBean.setPopupLocation(new CallbackBean.PopupLocation(x, rect2.top, rect2.height()));
                    callBack.even("onLongClick", callbackBean);
                }
                return true;
            });

            holder.tvSubtitle.setOnClickListener(view -> {
                if (ChatViewModule.setMultipleMode) {
                    callBack.even("eventCheckStatus", new CallbackBean(realPosition, String.valueOf(!dataBean.isChecked())));
                } else {
                    callBack.even("click", "");
                }
            });

            // Same behaviour as the title's long-press handler.
            holder.tvSubtitle.setOnLongClickListener(view -> {
                if (ChatViewModule.setMultipleMode) {
                    callBack.even("eventCheckStatus", new CallbackBean(realPosition, String.valueOf(!dataBean.isChecked())));
                } else {
                    CallbackBean callbackBean = new CallbackBean(realPosition, "");
                    Rect rect2 = new Rect();
                    holder.linearMessage.getGlobalVisibleRect(rect2);
                    int halfWidth = rect2.width() / 2;
                    int x = rect2.left + halfWidth;
                    callbackBean.setPopupLocation(new CallbackBean.PopupLocation(x, rect2.top, rect2.height()));
                    callBack.even("onLongClick", callbackBean);
                }
                return true;
            });
        }
    }


    /**
     * Caches the title and subtitle views; linearMessage, used for the popup anchor, is inherited
     * from BaseRecyclerViewHolder.
     */
    public static class DataViewHolder extends BaseRecyclerViewHolder {
        TextView tvTitle;
        TextView tvSubtitle;

        public DataViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvSubtitle = view.findViewById(R.id.tv_subtitle);
        }
    }
}
