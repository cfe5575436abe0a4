/*
 * Renders the parts of one chat message as a RecyclerView list, where each TextImageBean item
 * becomes either an image cell or a rich-text cell. Image cells load through Glide, sized from the
 * bean's stored width and height or from the loaded drawable. Text cells are built into a
 * SpannableStringBuilder with emoji image spans, clickable URL, phone and mention spans, and read
 * or unread marks after mentions. Every tap or long press is reported to the EvenCallBack as an
 * event name plus a payload, usually a CallbackBean carrying dataPosition. Shared state outside
 * the adapter includes ChatViewModule.setMultipleMode, which switches taps to selection events,
 * ChatViewModule.needGifEmoji, which keeps GIF emoji redrawing, and the static
 * TextDataHandling.atIndex counter, which picks the mention entry for each mention found.
 */
package com.zentania.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.zentania.chat.ChatViewModule;
import com.zentania.chat.R;
import com.zentania.chat.base.BaseRecyclerAdapter;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.bean.TextImageBean;
import com.zentania.chat.processing.TextDataHandling;
import com.zentania.chat.utils.EmojiUtil;
import com.zentania.chat.utils.ImageUtil;
import com.zentania.calendar.util.L;
import com.zentania.chat.utils.MeasureUtil;
import com.zentania.chat.view.GifImageSpan;
import com.zentania.chat.widget.CenterGifImageSpan;
import com.zentania.chat.widget.CenterImageSpan;
import com.zentania.chat.widget.CenterVerticalImageSpan;
import com.zentania.chat.widget.LinkMovementClickMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One adapter instance serves a single message (data); its items are that message's text and image
 * pieces.
 */
public class ImageTextMessageAdapter extends BaseRecyclerAdapter<TextImageBean> {
    /**
     * Receives every event as (name, payload); most listeners call it without a null check, so it
     * must be set before the user interacts.
     */
    private ConversationMessageAdapter.EvenCallBack callBack;
    /**
     * Maps an emoji token, or the token plus "gif", to an asset path; the one-argument constructor
     * leaves it null, so text items containing emoji tokens need one of the longer constructors.
     */
    private Map<String, String> emojiBeanList;
    /**
     * Position of the whole message in the outer conversation list, not of the item here;
     * listeners read it at tap time, so setDataPosition changes what later events carry.
     */
    private int dataPosition = 0;
    /**
     * Source of the message id, the image element and the mention arrays used while binding.
     */
    public DataBean data;
    /**
     * Its on-screen rectangle, not the tapped cell's, positions every long-press popup.
     */
    private View view;
    /**
     * False selects the second pair of layouts, emoji sized from the message element's own width,
     * no GIF emoji, and "merEmojiClick" events on plain taps.
     */
    private boolean isNormal = true;
    private ViewHandler handler;
    /**
     * Set by any span tap and read by the text cell's click listener; it is one flag for all items
     * of this adapter.
     */
    private boolean isTouchClick = false;
    /**
     * True when the requested emoji width is 24 or less, which selects the centred span classes
     * over baseline-aligned ones.
     */
    private boolean isSpEmoji = false;
    /**
     * Static, so each constructor call overwrites the width that every adapter instance uses for
     * normal-mode emoji.
     */
    public static int emojiWidth;

    public ImageTextMessageAdapter(Context context) {
        super(context);
    }

    /**
     * The 24 threshold is tested on the raw argument; only afterwards is it passed through
     * MeasureUtil.dip2px and stored, so a width of 20 sets isSpEmoji and stores the converted
     * value.
     */
    public ImageTextMessageAdapter(Context context, View view, DataBean data, Map<String, String> list, int dataPosition, int emojiWidth, ConversationMessageAdapter.EvenCallBack callBack) {
        super(context);
        this.emojiBeanList = list;
        this.dataPosition = dataPosition;
        this.callBack = callBack;
        this.data = data;
        this.view = view;
        if (emojiWidth <= 24) {
            isSpEmoji = true;
        }
        this.emojiWidth = MeasureUtil.dip2px(context, emojiWidth);
    }

    /**
     * Same setup as the constructor above, plus the isNormal flag that chooses layouts and emoji
     * handling.
     */
    public ImageTextMessageAdapter(Context context, View view, DataBean data, Map<String, String> list, int dataPosition, int emojiWidth, boolean isNormal, ConversationMessageAdapter.EvenCallBack callBack) {
        super(context);
        this.emojiBeanList = list;
        this.dataPosition = dataPosition;
        this.callBack = callBack;
        this.data = data;
        this.view = view;
        this.isNormal = isNormal;
        if (emojiWidth <= 24) {
            isSpEmoji = true;
        }
        this.emojiWidth = MeasureUtil.dip2px(context, emojiWidth);
    }

    public void setDataPosition(int dataPosition) {
        this.dataPosition = dataPosition;
    }

    /**
     * Replaces the receiver for events; listeners read the field when fired, so already bound
     * cells use the new callback.
     */
    public void setEvenCallBack(ConversationMessageAdapter.EvenCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * onCreate treats type 1 as an image cell and any other value as text.
     */
    @Override
    public int getItemViewType(int position) {
        return getListData().get(position).getContentType();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        if (isNormal) {
            if (viewType == 1) {
                return new ImageMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_message, parent, false));
            } else {
                return new TextMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_message, parent, false));
            }
        } else {
            if (viewType == 1) {
                return new ImageMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_message2, parent, false));
            } else {
                return new TextMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_message2, parent, false));
            }
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, TextImageBean entitys) {
        if (viewHolder == null) return;
        // Whole-cell tap: in multi-select mode it toggles selection of this message, otherwise it
        // reports a plain click, or in non-normal mode the message id.
        viewHolder.itemView.setOnClickListener((View v) -> {
            if (callBack == null) {
                return;
            }
            if (ChatViewModule.setMultipleMode) {
                callBack.even("eventCheckStatus", new CallbackBean(dataPosition, ""));
            } else {
                if (isNormal) {
                    callBack.even("click", "");
                } else {
                    callBack.even("merEmojiClick", data.getMsgId());
                }
            }
        });
        // Long press always consumes the event, even with no callback, so no further click fires.
        viewHolder.itemView.setOnLongClickListener((View v1) -> {
            if (callBack == null) {
                return true;
            }
            CallbackBean entity = new CallbackBean(dataPosition, "");
            // The popup anchor is the horizontal centre and top of the shared view: a rectangle
            // with left 100 and width 300 gives centerX 250.
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int centerX = rect.left + rect.width() / 2;
            entity.setPopupLocation(new CallbackBean.PopupLocation(centerX, rect.top, rect.height()));
            callBack.even("onLongClick", entity);
            return true;
        });
        if (viewHolder instanceof ImageMessageViewHolder) {
            ImageMessageViewHolder imageMessageViewHolder = (ImageMessageViewHolder) viewHolder;
            // Below API 23 the indeterminate spinner drawable is replaced with the app's own
            // resource.
            if (Build.VERSION.SDK_INT < 23) {
                Drawable drawable = context.getApplicationContext().getResources().getDrawable(R.drawable.progress_loading);
                imageMessageViewHolder.progressBar.setIndeterminateDrawable(drawable);
            }
            imageMessageViewHolder.progressBar.setVisibility(View.VISIBLE);
            int w = entitys.width;
            int h = entitys.height;
            // A stored size is used only if both sides are positive; otherwise the size comes from
            // the loaded image.
            boolean isWH = w > 0 && h > 0;
            if (isWH) {
                ImageUtil.setWidthAndHeight(context, imageMessageViewHolder.ivContent, w, h, false);
                ImageUtil.setWidthAndHeight(context, imageMessageViewHolder.cardView, w, h, false);
            }
            // Unknown sizes request a 240 by 240 decode; the signature adds message id and image
            // index to the cache key, and DATA caches the fetched source bytes.
            RequestOptions options = new RequestOptions()
                    .override(!isWH ? 240 : w, !isWH ? 240 : h)
                    .signature(new ObjectKey(data.getMsgId() + "_" + entitys.imgIndex))
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            // Cancels the request a recycled holder still owns, so an earlier item's image cannot
            // land in this cell.
            if (imageMessageViewHolder.target != null) {
                Glide.with(context).clear(imageMessageViewHolder.target);
            }
            // The listener hides the spinner on success and failure; returning false lets the
            // target below still receive the result.
            imageMessageViewHolder.target = Glide.with(context)
                    .asDrawable()
                    .load(entitys.getContent())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imageMessageViewHolder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imageMessageViewHolder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .apply(options)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            imageMessageViewHolder.ivContent.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            imageMessageViewHolder.progressBar.setVisibility(View.GONE);
                            // Stores the intrinsic size back into the bean, so the next bind of
                            // this item sizes the views before loading.
                            if (!isWH) {
                                int w = resource.getIntrinsicWidth();
                                int h = resource.getIntrinsicHeight();
                                entitys.width = w;
                                entitys.height = h;
                                ImageUtil.setWidthAndHeight(context, imageMessageViewHolder.ivContent, w, h, false);
                                ImageUtil.setWidthAndHeight(context, imageMessageViewHolder.cardView, w, h, false);
                            }
                            // Animated results are started explicitly; static drawables are shown
                            // as they are.
                            if (resource instanceof GifDrawable) {
                                GifDrawable gifDrawable = (GifDrawable) resource;
                                imageMessageViewHolder.ivContent.setImageDrawable(gifDrawable);
                                gifDrawable.start();
                            } else {
                                imageMessageViewHolder.ivContent.setImageDrawable(resource);
                            }
                        }
                    });
            // Image tap in multi-select mode sends an empty string rather than a CallbackBean,
            // unlike the other selection events.
            imageMessageViewHolder.ivContent.setOnClickListener(v -> {
                if (ChatViewModule.setMultipleMode) {
                    callBack.even("eventCheckStatus", "");
                    return;
                }
                String elem = "";
                boolean clickMedia = false;
                // If the element has no preview path, the item's URL is put in just for the JSON
                // and cleared afterwards: an empty preImgPath serialises as the URL and is ""
                // again once the JSON string is built. A preset path is serialised unchanged.
                if (data.getElemImgObj() != null) {
                    if (TextUtils.isEmpty(data.getElemImgObj().getPreImgPath())) {
                        clickMedia = true;
                        data.getElemImgObj().setPreImgPath(entitys.getContent());
                    }
                    elem = new Gson().toJson(data.getElemImgObj());
                    if (clickMedia) {
                        data.getElemImgObj().setPreImgPath("");
                    }
                }
                callBack.even("imageClick", new CallbackBean(dataPosition, elem));
            });
            // Long press on the image is ignored in multi-select mode but is still consumed.
            imageMessageViewHolder.ivContent.setOnLongClickListener(v -> {
                if (!ChatViewModule.setMultipleMode) {
                    CallbackBean entity = new CallbackBean(dataPosition, "");
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    int centerX = rect.left + rect.width() / 2;
                    entity.setPopupLocation(new CallbackBean.PopupLocation(centerX, rect.top, rect.height()));
                    callBack.even("onLongClick", entity);
                }
                return true;
            });
        } else if (viewHolder instanceof TextMessageViewHolder) {
            // Per-bind cache, so the same GIF emoji appearing several times in one text shares one
            // decoded drawable.
            Map<String, Drawable> drawableMap = new HashMap<>();
            TextMessageViewHolder textMessageViewHolder = (TextMessageViewHolder) viewHolder;
            // Emoji, phone, URL and mention tokens are all extracted from this string before the
            // mention rewrite below, and their positions are later searched in the rewritten text.
            String content = entitys.getContent() + "\u200b";
            // These three arrays are indexed by the global TextDataHandling.atIndex, not by the
            // loop counter, so their order must match the order mentions are met.
            String[] atNames = data.getAtNames();
            String[] atUserLists = data.getGroupAtUserList();
            boolean[] atStatus = data.getAtStatus();
            List<String> spanList = EmojiUtil.getInstance().extractFields(content);
            List<String> phoneCallNum = EmojiUtil.getInstance().extractPhoneNumber(content);
            List<String> url = EmojiUtil.getInstance().extractUrl(content);
            List<String> atList = EmojiUtil.getInstance().extractAt(content);
            List<Integer> iList = new ArrayList<>();
            // Each mention is located in the current, already rewritten content and its start
            // offset is stored in iList. The wrapper loses its first 10 characters and its last 4
            // (own message) or last 3 (others). Own messages add a zero-width space, so both forms
            // have the same length: a 20-character wrapper becomes 7 characters. replaceFirst
            // matches the mention text literally. A wrapper must be at least 14 (own)
            // or 13 characters long, or substring throws.
            for (int j = 0; j < atList.size(); j++) {
                int index = content.indexOf(atList.get(j));
                if (index != -1) {
                    iList.add(index);
                    if (entitys.isSelf()) {
                        content = content.replaceFirst(Pattern.quote(atList.get(j)), Matcher.quoteReplacement(atList.get(j).substring(10, atList.get(j).length() - 4) + "\u200b"));
                    } else {
                        content = content.replaceFirst(Pattern.quote(atList.get(j)), Matcher.quoteReplacement(atList.get(j).substring(10, atList.get(j).length() - 3)));
                    }
                }
            }
            // The builder starts from the rewritten content, so every span offset below refers to
            // the text with mention wrappers already removed.
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            boolean isGif = false;
            if (isNormal) {
                // Each token is searched from the end of the previous match, so repeated tokens
                // map to successive occurrences: "[a][a]" gives spans 0 to 3, then 3 to 6. A token
                // with no path is skipped without moving the search point.
                if (spanList != null && spanList.size() > 0) {
                    int start = 0;
                    for (String str : spanList) {
                        // The GIF variant of a token is preferred, and the plain entry is used
                        // only when the GIF key has no path.
                        String path = emojiBeanList.get(str + "gif");
                        if (TextUtils.isEmpty(path)) {
                            path = emojiBeanList.get(str);
                        }
                        if (TextUtils.isEmpty(path)) continue;
                        int b = content.indexOf(str, start);
                        start = b + str.length();
                        // Only paths ending in "gif" are decoded as animated drawables, which also
                        // arms the redraw loop started after setText.
                        if (path.endsWith("gif")) {
                            isGif = true;
                            try {
                                Drawable drawable = drawableMap.get(path);
                                if (drawable != null) {
                                    if (isSpEmoji) {
                                        builder.setSpan(new CenterGifImageSpan(drawableMap.get(path)), b, start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    } else {
                                        builder.setSpan(new GifImageSpan(drawableMap.get(path), ImageSpan.ALIGN_BASELINE), b, start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                } else {
                                    // A GIF decode error is logged and the token stays as plain
                                    // text; the decoded drawable is cached for later occurrences
                                    // in this text.
                                    pl.droidsonroids.gif.GifDrawable gifDrawable = new pl.droidsonroids.gif.GifDrawable(EmojiUtil.getInstance().generateRealPath(context, path));
                                    gifDrawable.setBounds(0, 0, emojiWidth, emojiWidth);
                                    drawableMap.put(path, gifDrawable);
                                    if (isSpEmoji) {
                                        builder.setSpan(new CenterGifImageSpan(gifDrawable), b, start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    } else {
                                        builder.setSpan(new GifImageSpan(gifDrawable, ImageSpan.ALIGN_BASELINE), b, start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                }
                            } catch (Exception e) {
                                L.e(e.getMessage());
                            }

                        } else {
                            // Static emoji become a bitmap drawable scaled to the shared square
                            // emojiWidth.
                            Bitmap bitmap = EmojiUtil.getInstance().generateBitmap(context, path);
                            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            drawable.setBounds(0, 0, emojiWidth, emojiWidth);
                            if (isSpEmoji) {
                                builder.setSpan(new CenterImageSpan(drawable), b, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), b, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            } else {
                if (spanList != null && spanList.size() > 0) {
                    int start = 0;
                    for (String str : spanList) {
                        // Non-normal mode looks up the token only, never the GIF key, so no
                        // animated emoji appear here.
                        String path = emojiBeanList.get(str);
                        if (TextUtils.isEmpty(path)) continue;
                        int b = content.indexOf(str, start);
                        start = b + str.length();
                        Drawable drawable;
                        // This one token uses a bundled drawable, though it still needs a
                        // non-empty path in the map to reach here.
                        if (str.equals("[赞]")) {
                            drawable = context.getResources().getDrawable(R.drawable.good);
                        } else {
                            Bitmap bitmap = EmojiUtil.getInstance().generateBitmap(context, path);
                            drawable = new BitmapDrawable(context.getResources(), bitmap);
                        }
                        // The size comes from the message element's emoji width, not from the
                        // adapter-wide emojiWidth.
                        int width = MeasureUtil.dip2px(context, data.getElem().getEmojiWidth());
                        drawable.setBounds(0, 0, width, width);
                        if (isSpEmoji) {
                            builder.setSpan(new CenterImageSpan(drawable), b, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), b, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }

            if (url != null && url.size() > 0) {
                int start = 0;
                // URLs not found in the rewritten text are skipped; matches are searched from the
                // end of the previous one.
                for (String str : url) {
                    int b = content.indexOf(str, start);
                    if (b == -1) continue;
                    start = b + str.length();
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Marking the span tap lets the text cell's click listener tell a span
                            // tap from a plain tap.
                            isTouchClick = true;
                            callBack.even("urlClick", new CallbackBean(dataPosition, str));
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Links use the theme colour without underline; phone and mention
                            // spans below draw the same way.
                            ds.setColor(context.getResources().getColor(R.color.theme_color));
                            ds.setUnderlineText(false);
                        }
                    }, b, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Phone numbers follow the same search-from-last-match rule as URLs and report the
            // matched number.
            if (phoneCallNum != null && phoneCallNum.size() > 0) {
                int start = 0;
                for (String phoneNum : phoneCallNum) {
                    int b = content.indexOf(phoneNum, start);
                    start = b + phoneNum.length();
                    builder.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            isTouchClick = true;
                            callBack.even("phoneNumber", new CallbackBean(dataPosition, phoneNum));
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(context.getResources().getColor(R.color.theme_color));
                            ds.setUnderlineText(false);
                        }
                    }, b, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            try {
                // Each located mention consumes one TextDataHandling.atIndex value, which is
                // incremented even when the arrays are too short to set a span. Nothing here
                // resets it.
                if (iList.size() != 0) {
                    for (int k = 0; k < iList.size(); k++) {
                        if (atUserLists != null && atUserLists.length > TextDataHandling.atIndex) {
                            String id = atUserLists[TextDataHandling.atIndex];
                            String atName = atNames[TextDataHandling.atIndex];
                            // The clickable part ends one character before the mention's length:
                            // atName "@Ann " at offset 2 gives a span from 2 to 6, and the mark
                            // goes on 6 to 7.
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    isTouchClick = true;
                                    // When atName equals "@所有人 ", the tap sends no event and no
                                    // read mark is drawn.
                                    if (!atName.equals("@所有人 ")) {
                                        callBack.even("atClick", new CallbackBean(dataPosition, id));
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(context.getResources().getColor(R.color.theme_color));
                                    ds.setUnderlineText(false);
                                }
                            }, iList.get(k), iList.get(k) + atName.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (atStatus != null && atStatus.length > TextDataHandling.atIndex) {
                                if (atName.equals("@所有人 ") == false) {
                                    // atStatus picks a read or an unread icon, drawn at a fixed 30
                                    // by 30 pixels over the mention's last character.
                                    if (atStatus[TextDataHandling.atIndex]) {
                                        Drawable drawable = context.getResources().getDrawable(R.mipmap.gou);
                                        drawable.setBounds(0, 0, 30, 30);
                                        builder.setSpan(new CenterVerticalImageSpan(drawable), iList.get(k) + atName.length() - 1, iList.get(k) + atName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } else {
                                        Drawable drawable = context.getResources().getDrawable(R.mipmap.unread);
                                        drawable.setBounds(0, 0, 30, 30);
                                        builder.setSpan(new CenterVerticalImageSpan(drawable), iList.get(k) + atName.length() - 1, iList.get(k) + atName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                }
                            }
                        }
                        TextDataHandling.atIndex++;
                    }
                }
            } catch (Exception e) {
                L.e(e.getMessage());
            }
            // Unlike the image cell, the text long press does not check multi-select mode.
            textMessageViewHolder.tvContent.setOnLongClickListener((View v) -> {
                CallbackBean entity = new CallbackBean(dataPosition, "");
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                int centerX = rect.left + rect.width() / 2;
                entity.setPopupLocation(new CallbackBean.PopupLocation(centerX, rect.top, rect.height()));
                callBack.even("onLongClick", entity);
                return true;
            });
            // In non-normal mode a preceding span tap turns this click into "click" once and
            // clears the flag; otherwise the message id is reported.
            textMessageViewHolder.tvContent.setOnClickListener((View v) -> {
                if (ChatViewModule.setMultipleMode) {
                    callBack.even("eventCheckStatus", new CallbackBean(dataPosition, ""));
                } else {
                    if (isNormal) {
                        callBack.even("click", "");
                    } else {
                        if (isTouchClick) {
                            isTouchClick = false;
                            callBack.even("click", "");
                        } else {
                            callBack.even("merEmojiClick", data.getMsgId());
                        }
                    }

                }
            });
            textMessageViewHolder.tvContent.setMovementMethod(LinkMovementClickMethod.getInstance());
            // A fully transparent highlight keeps a pressed span from being tinted.
            textMessageViewHolder.tvContent.setHighlightColor(Color.parseColor("#00000000"));
            textMessageViewHolder.tvContent.setText(builder);
            // Pending redraws for this text view are dropped on every bind. A new redraw loop
            // starts when the item holds a GIF emoji.
            if (handler != null)
                handler.removeMessages(1, textMessageViewHolder.tvContent);
            // isGif is only set in normal mode, so non-normal text never starts the redraw loop.
            if (spanList != null && spanList.size() > 0 && isGif) {
                if (handler == null)
                    handler = new ViewHandler();
                Message message = new Message();
                message.what = 1;
                message.obj = textMessageViewHolder.tvContent;
                // A delay of zero runs the first redraw on the next pass of the main message loop.
                handler.sendMessageDelayed(message, 0);
            }
        }
    }

    /**
     * Keeps the Glide target, so the next bind can cancel the request still pending for this cell.
     */
    class ImageMessageViewHolder extends Holder {
        ImageView ivContent;
        ProgressBar progressBar;
        CardView cardView;
        SimpleTarget<Drawable> target;

        public ImageMessageViewHolder(View view) {
            super(view);
            ivContent = (ImageView) view.findViewById(R.id.iv_content);
            progressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }

    class TextMessageViewHolder extends Holder {
        TextView tvContent;

        public TextMessageViewHolder(View view) {
            super(view);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    // Keeps redrawing the text view so animated emoji spans advance their frames
    private class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View view = (View) msg.obj;
            if (view != null && ChatViewModule.needGifEmoji) {
                view.postInvalidate();
                Message message = new Message();
                message.what = 1;
                message.obj = view;
                handler.sendMessageDelayed(message, 50);
            }
        }
    }
}
