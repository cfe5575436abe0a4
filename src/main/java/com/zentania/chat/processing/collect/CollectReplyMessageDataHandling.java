/*
 * Binds one collected reply message into a RecyclerView row. The top part shows the quoted message
 * either as a single image loaded through Glide, or as text with clickable picture placeholders
 * and emoji spans. The bottom list shows the reply body through ImageTextMessageAdapter. handling
 * is the entry point, and it stores the application context in a static field that Clickable later
 * reads for its colour, so it must run before any placeholder span is drawn. Taps, long presses
 * and image clicks are reported upward as named events with a CallbackBean carrying the row
 * position.
 */
package com.zentania.chat.processing.collect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.zentania.chat.ChatViewModule;
import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.adapter.ImageTextMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.bean.TextImageBean;
import com.zentania.chat.utils.EmojiUtil;
import com.zentania.chat.utils.ImageUtil;
import com.zentania.chat.utils.MeasureUtil;
import com.zentania.chat.view.GifImageSpan;
import com.zentania.chat.view.ViewRootImpl;
import com.zentania.chat.widget.LinkMovementClickMethod;

import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifTextView;

public class CollectReplyMessageDataHandling extends BaseHandling {

    /**
     * Looks up the row's views once at construction; linearMessage, used below as the bubble
     * container, comes from BaseRecyclerViewHolder.
     */
    public static class DataViewHolder extends BaseRecyclerViewHolder {
        TextView replyOperatorName;
        GifTextView replyText;
        GifTextView replyDescription;
        ImageView replyImg;
        RecyclerView replyDescriptionImg;
        LinearLayout llBt;
        LinearLayout ll_reply;
        GifTextView replyOk;
        GifTextView replyTo;
        View replyView;
        View replyMul;
        ProgressBar progressBar;

        public DataViewHolder(View itemView) {
            super(itemView);
            replyOperatorName = itemView.findViewById(R.id.reply_operatorName);
            replyText = itemView.findViewById(R.id.reply_text);
            replyDescription = itemView.findViewById(R.id.reply_description);
            replyImg = itemView.findViewById(R.id.reply_img);
            replyDescriptionImg = itemView.findViewById(R.id.reply_description_img);
            llBt = itemView.findViewById(R.id.ll_bt);
            ll_reply = itemView.findViewById(R.id.ll_reply);
            replyOk = itemView.findViewById(R.id.reply_ok);
            replyTo = itemView.findViewById(R.id.reply_to);
            replyView = itemView.findViewById(R.id.reply_view);
            replyMul = itemView.findViewById(R.id.reply_mul);
            progressBar = itemView.findViewById(R.id.loading_reply_progress);

        }
    }

    /**
     * Together with startString, marks the start and end of an inline picture tag, which
     * splitByDelimiter uses to cut message text into text and image pieces.
     */
    private final static String endString = "\"/>";
    private final static String startString = "<PIC id=\"";
    /**
     * Application context kept statically so Clickable.updateDrawState can resolve the theme
     * colour; it is null until handling has run once.
     */
    private static Context mContext;

    public static void handling(Context context, DataBean data, Map<String, String> gifMap, DataViewHolder holder, int position, ConversationMessageAdapter.EvenCallBack even) {
        // Storing the application context rather than the given one keeps this static field from
        // holding on to an Activity.
        mContext = context.getApplicationContext();
        if (holder == null) {
            return;
        }
        // Without an elem there is nothing to render, so the row keeps whatever its previous
        // binding left in its views.
        if (data.getElem() == null) {
            Log.i("ReplyMessage", "getElem ReplyMessage");
            return;
        }
        // Runs before the content branches, so the bottom bar is set for every row that passes
        // both null checks.
        setCollectBottom(position, holder, data, even);

        // Below API 23 the indeterminate drawable is replaced with progress_loading; on newer
        // versions the layout's own drawable is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final Resources resources = context.getApplicationContext().getResources();
            final Drawable progressDrawable = resources.getDrawable(R.drawable.progress_loading);
            holder.progressBar.setIndeterminateDrawable(progressDrawable);
        }

        // A non-empty msgImg takes priority over msgData, and the row then shows only that image.
        if (!TextUtils.isEmpty(data.getElem().getMsgImg())) {
            holder.replyText.setVisibility(View.GONE);
            holder.replyImg.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            setImage(context, data.getElem().getMsgImg(), holder.replyImg, holder.progressBar);
            setOnclickListener(holder.replyImg, holder.linearMessage, position, data, even, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // json stays empty when there is no elemImgObjOld, so the imageClick event
                    // then carries an empty string.
                    String json = "";
                    if (data.getElemImgObjOld() != null) {
                        // preImgPath is filled only when empty, so the first click fixes it on the
                        // shared data bean and later clicks reuse that value.
                        if (TextUtils.isEmpty(data.getElemImgObjOld().getPreImgPath())) {
                            data.getElemImgObjOld().setPreImgPath(data.getElem().getMsgImg());
                        }
                        json = new Gson().toJson(data.getElemImgObjOld());
                    }

                    even.even("imageClick", new CallbackBean(position, json));
                }
            });
        } else {
            String txtStr = data.getElem().getMsgData();
            List<TextImageBean> list = splitByDelimiter(txtStr, startString, endString, data.getElem().getPreviewUrl(), data.isSelf());
            // Only a lone image piece is shown as a full image; a lone text piece or mixed content
            // goes through setText instead.
            if (list.size() == 1) {
                if (list.get(0).getContentType() == 1) {
                    //显示图片
                    String img = list.get(0).getContent();
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.replyText.setVisibility(View.GONE);
                    holder.replyImg.setVisibility(View.VISIBLE);
                    setImage(context, img, holder.replyImg, holder.progressBar);
                    setOnclickListener(holder.replyImg, holder.linearMessage, position, data, even, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String json = "";
                            if (data.getElemImgObjOld() != null) {
                                if (TextUtils.isEmpty(data.getElemImgObjOld().getPreImgPath())) {
                                    data.getElemImgObjOld().setPreImgPath(img);
                                }
                                json = new Gson().toJson(data.getElemImgObjOld());
                            }
                            even.even("imageClick", new CallbackBean(position, json));
                        }
                    });
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.replyImg.setVisibility(View.GONE);
                    setText(context, holder.replyText, holder.linearMessage, data, position, list, gifMap, even);
                }
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.replyImg.setVisibility(View.GONE);
                setText(context, holder.replyText, holder.linearMessage, data, position, list, gifMap, even);
            }
        }

        // With check buttons hidden, the text itself handles long press and tap; otherwise every
        // part of the row is routed to setOnlyOnclickListener so a tap anywhere selects the row.
        if (!data.isShowCheckButton()) {
            holder.replyText.setOnLongClickListener((v) -> {
                CallbackBean callbackBean = new CallbackBean(position, "");
                Rect rect = new Rect();
                holder.linearMessage.getGlobalVisibleRect(rect);

                // The popup anchor is the horizontal centre of the bubble's visible rect, e.g.
                // left 100 and width 200 give 200, with its top and height passed alongside.
                int l1 = rect.left;
                l1 += rect.width() / 2;
                callbackBean.setPopupLocation(new CallbackBean.PopupLocation(l1, rect.top, rect.height()));

                even.even("onLongClick", callbackBean);
                return true;
            });
            holder.replyText.setOnClickListener((v) -> {
                // A tap only does something in multiple-selection mode, where it asks to toggle
                // this row's check state.
                if (ChatViewModule.setMultipleMode) {
                    even.even("eventCheckStatus", new CallbackBean(position, ""));
                }
            });
        } else {
            setOnlyOnclickListener(holder.linearMessage, position, data, even);
            setOnlyOnclickListener(holder.replyText, position, data, even);
            setOnlyOnclickListener(holder.replyOperatorName, position, data, even);
            setOnlyOnclickListener(holder.replyImg, position, data, even);
            setOnlyOnclickListener(holder.replyDescription, position, data, even);
            setOnlyOnclickListener(holder.replyDescriptionImg, position, data, even);
        }
        holder.replyOperatorName.setText(data.getElem().getMsgNickName());
        // The description TextView is hidden; the reply body is always shown through the
        // RecyclerView list below.
        holder.replyDescription.setVisibility(View.GONE);
        holder.replyDescriptionImg.setVisibility(View.VISIBLE);
        String rpdesStr = data.getElem().getText();
        atIndex = 0;
        // Drops a newline that sits right before a picture tag, so the text piece preceding the
        // picture does not end with a line break.
        String replyDesStr = rpdesStr.replaceAll("\n<PIC id=\"", "<PIC id=\"");
        List<TextImageBean> list = splitByDelimiter(replyDesStr, startString, endString, data.getElem().getPreviewUrl(), data.isSelf());

        // Wraps the callback so eventCheckStatus is re-sent with the toggled checked state as a
        // string (isChecked false sends "true"), while any other event passes through unchanged.
        ImageTextMessageAdapter adapter = new ImageTextMessageAdapter(context, holder.linearMessage, data, gifMap, position, data.getElem().getEmojiWidth(), (eventName, eventObj) -> {
            if (eventName.equals("eventCheckStatus")) {
                even.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!data.isChecked())));
            } else {
                even.even(eventName, eventObj);
            }
        });
        adapter.setListData(list);
        holder.replyDescriptionImg.setAdapter(adapter);
    }

    /**
     * Builds the quoted text as one spannable: text pieces are appended verbatim, each image piece
     * becomes a clickable placeholder, and emoji keys found in the result are then covered with
     * 16dp image or GIF spans.
     */
    private static void setText(Context context, GifTextView replyText, View linearMessage, DataBean data, int position, List<TextImageBean> list, Map<String, String> gifMap, ConversationMessageAdapter.EvenCallBack even) {

        //显示文本
        SpannableStringBuilder strBu = new SpannableStringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i).getContent();
            int type = list.get(i).getContentType();

            // A listener is made for every piece so it captures that piece's content, though only
            // image pieces attach it to a span.
            ClickListener l = new ClickListener() {
                @Override
                public void click(String path) {
                    String json = "";
                    if (data.getElemImgObjOld() != null) {
                        if (TextUtils.isEmpty(data.getElemImgObjOld().getPreImgPath())) {
                            // The preview URL is prefixed only when it is set and not already
                            // inside the content, e.g. previewUrl "p/" and str "a.png" give
                            // "p/a.png", while "p/a.png" stays as it is.
                            if (!TextUtils.isEmpty(data.getElem().getPreviewUrl()) && !str.contains(data.getElem().getPreviewUrl())) {
                                data.getElemImgObjOld().setPreImgPath(data.getElem().getPreviewUrl() + str);
                            } else {
                                data.getElemImgObjOld().setPreImgPath(str);
                            }
                        }
                        json = new Gson().toJson(data.getElemImgObjOld());
                    }
                    even.even("imageClick", new CallbackBean(position, json));
                }
            };
            if (type == 2) {
                strBu.append(str);
            } else {
                strBu.append("[图片]");
                // "[图片]" is four characters, so the span covers exactly the placeholder just
                // appended, e.g. a builder of length 2 grows to 6 and gets the span over 2 to 6.
                strBu.setSpan(new Clickable(l, str), strBu.length() - 4, strBu.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        boolean hasGif = false;
        List<String> spansKeyList = EmojiUtil.getInstance().extractFieldsSpan(strBu);


        // Emoji spans are square, 16dp on each side, whatever the text size.
        int itemWith = MeasureUtil.dip2px(context, 16);
        SpannableString spanString = SpannableString.valueOf(strBu);
        if (spansKeyList != null && spansKeyList.size() > 0) {
            int endIndex = 0;
            for (String gifPath : spansKeyList) {

                // The GIF variant of a key is looked up first, e.g. "smile" tries "smilegif" and
                // then "smile"; keys with neither mapping stay as plain text.
                String res = gifMap.get(gifPath + "gif");
                if (TextUtils.isEmpty(res)) {
                    res = gifMap.get(gifPath);
                }

                if (!TextUtils.isEmpty(res)) {
                    // The search starts at the end of the previous matched key, so a repeated key
                    // lands on its next occurrence instead of the first one again; endIndex only
                    // moves forward for keys that have a mapping.
                    int startIndex = strBu.toString().indexOf(gifPath, endIndex);
                    endIndex = startIndex + gifPath.length();

                    // A mapping ending in "gif" becomes an animated GifDrawable read from its real
                    // path; if loading fails the error is logged and that key stays as plain text.
                    if (res.endsWith("gif")) {
                        hasGif = true;
                        try {
                            GifDrawable gifFromFile = new GifDrawable(EmojiUtil.getInstance().generateRealPath(context, res));
                            gifFromFile.setBounds(0, 0, itemWith, itemWith);
                            spanString.setSpan(new GifImageSpan(gifFromFile), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        } catch (Exception e) {
                            Log.e("ReplyMessage", "gif emoji load failed: " + res, e);
                        }
                    } else {
                        // Any other mapping is turned into a static bitmap span aligned to the
                        // bottom of the line.
                        Drawable iconDrawable = new BitmapDrawable(context.getResources(), EmojiUtil.getInstance().generateBitmap(context, res));
                        iconDrawable.setBounds(0, 0, itemWith, itemWith);
                        spanString.setSpan(new ImageSpan(iconDrawable, ImageSpan.ALIGN_BOTTOM), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        replyText.setText(spanString);
        // This movement method is what lets the Clickable spans on the placeholders receive taps.
        replyText.setMovementMethod(LinkMovementClickMethod.getInstance());
        replyText.setVisibility(View.VISIBLE);
        setOnclickListener(replyText, linearMessage, position, data, even, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the text fires the click event of the button at index 1, so getBtns
                // must hold at least two entries.
                even.even(data.getBtns().get(1).getClick(), new CallbackBean(position, ""));
            }
        });
        // Only runs when at least one GIF span was attached to the text.
        if (hasGif) {
            ViewRootImpl.dispatchInvalidateDelayed(replyText, 0L);
        }

    }


    /**
     * Although the parameter is named position, Clickable passes it the content string of the
     * image piece it covers.
     */
    public interface ClickListener {
        void click(String position);
    }


    /**
     * Span placed over an image placeholder; a tap forwards the stored piece content to the
     * listener.
     */
    public static class Clickable extends ClickableSpan implements View.OnClickListener {
        private final ClickListener mListener;
        private final String position;

        public Clickable(ClickListener l, String position) {
            mListener = l;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            mListener.click(position);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Reads the static mContext, so handling must have set it before this span is drawn.
            ds.setColor(mContext.getResources().getColor(R.color.theme_color)); //设置文字颜色
            ds.setUnderlineText(false);//去掉下划线
        }
    }

    /**
     * Loads img into imageView through Glide, hiding progressBar once the load succeeds or fails,
     * and sizing the view to the loaded drawable.
     */
    private static void setImage(Context context, String img, ImageView imageView, ProgressBar progressBar) {
        // DATA caches the fetched source bytes on disk, so a later bind of the same image decodes
        // from disk rather than fetching again.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
        // A recycled row may still have a load running for its earlier message; clearing that
        // target stops it from overwriting the new image.
        Object previous = imageView.getTag(R.id.reply_img);
        if (previous instanceof Target) {
            Glide.with(context).clear((Target<?>) previous);
        }
        Target<Drawable> target = Glide.with(context).load(img).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                imageView.setImageResource(R.mipmap.error_img);
                // Returning false lets Glide continue with its normal failure handling after the
                // error image is set.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets the target below still receive the drawable.
                return false;
            }
        }).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
                // Called when Glide clears this target, for example on the next bind of the view;
                // the view then shows the placeholder instead of the released drawable.
                imageView.setImageDrawable(placeholder);
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // Glide's own GIF drawable has to be started to animate; the view size comes from
                // the drawable's intrinsic width and height in both branches.
                if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                    com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = (com.bumptech.glide.load.resource.gif.GifDrawable) resource;

                    imageView.setImageDrawable(gifDrawable);
                    gifDrawable.start();

                    int width = gifDrawable.getIntrinsicWidth();
                    int height = gifDrawable.getIntrinsicHeight();

                    ImageUtil.setWidthAndHeight(context, imageView, width, height, false);
                } else {
                    int width = resource.getIntrinsicWidth();
                    int height = resource.getIntrinsicHeight();

                    ImageUtil.setWidthAndHeight(context, imageView, width, height, false);
                    imageView.setImageDrawable(resource);
                }

                progressBar.setVisibility(View.GONE);
            }

        });
        // The tag keeps this target so the next call for the same view can clear it first.
        imageView.setTag(R.id.reply_img, target);

    }
}
