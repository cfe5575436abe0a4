/*
 * Turns a chat message into a SpannableString in which each emoji token found by EmojiUtil is
 * covered by an image span, then sets it on a GifTextView. Each token is looked up in the face
 * map, using key+"gif" first when showGif is true and the plain key otherwise. A path ending in
 * "gif" becomes a GifDrawable in a GifImageSpan; any other path becomes a BitmapDrawable in an
 * ImageSpan, both size dp square. The private helper instead builds an AnimatedImageSpan, which
 * advances its own frames on the TextView.
 */
package com.zentania.chat.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.zentania.chat.view.AnimatedGifDrawable;
import com.zentania.chat.view.AnimatedImageSpan;
import com.zentania.chat.view.GifImageSpan;
import com.zentania.chat.view.ViewRootImpl;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifTextView;

/**
 * SpannableString 高级文本匹配工厂类
 */
public class SpannableStringUtil {


    /**
     * 将chatMsg中的表情替换为图片后显示,表情大小默认20dp
     */
    public static void setTexts(Context context, String chatMsg, Map<String, String> face, GifTextView
            contentTv, boolean showGif) {

       // Passes 20 dp for size and 60 for maxSizeGif.
       setTexts(context,chatMsg,face,contentTv,20,60,showGif);

    }

    /**
     * 将chatMsg中的表情替换为图片(gif或静态图)后显示
     */
    public static void setTexts(Context context, String chatMsg, Map<String, String> face, GifTextView
            contentTv, int size, int maxSizeGif, boolean showgif) {
        //匹配所有内容
        List<String> matcherStrings = EmojiUtil.getInstance().extractFields(chatMsg);
        // The spannable keeps chatMsg's exact characters, so offsets found by indexOf on chatMsg
        // line up with it.
        SpannableString spannableString = SpannableString.valueOf(chatMsg);
        if (null != matcherStrings && matcherStrings.size() > 0) {
            // beforeEnd carries across tokens, so a repeated token maps to its next occurrence.
            // With "[OK][OK]", the first search from 0 finds 0–4 and the second, from 4, finds
            // 4–8.
            int beforeStart = 0;
            int beforeEnd = 0;
            // Limits the delayed invalidate to one dispatch per call, on the first gif token.
            int count = 0;
            for (String key : matcherStrings) {
                String strGif = "";
                if (showgif)
                    strGif = face.get(key + "gif"); //获取gif动画
                // TextUtils.isEmpty treats a null map result as empty, so a missing gif entry
                // falls back to the static image. When the whole message is exactly "[添加]", the
                // asset add_img.png is used for its token.
                if (TextUtils.isEmpty(strGif)) {
                    // 没有gif时获取静态图
                    if (chatMsg.equals("[添加]"))
                        strGif = "file:///android_asset/add_img.png";
                    else strGif = face.get(key);
                }
                // A token with no image stays plain text, and beforeEnd is not moved for it.
                if (!TextUtils.isEmpty(strGif)) {
                    beforeStart = chatMsg.indexOf(key, beforeEnd);
                    beforeEnd = beforeStart + key.length();




                    Drawable drawable = null;
                    // The drawable type is chosen by suffix alone; for example, a path ending in
                    // smile.gif takes the GifDrawable branch.
                    if (strGif.endsWith("gif")) { //加载Gif
                        try {
                            // 当有GifDrawable图片时，更新发送Invalidate请求，避免
                            // widget切换不刷新问题，
                            if (0 == count) {
                                ViewRootImpl.dispatchInvalidateDelayed(contentTv, 0);
                                count++;
                            }
                            // GifDrawable opens the real file path that EmojiUtil resolves. If
                            // this throws, the exception is caught and the token stays as text.
                            drawable = new GifDrawable(EmojiUtil.getInstance().generateRealPath(context, strGif));
                            // dip2px turns dp into pixels, so a size of 20 gives a square of 20 dp
                            // on every screen density.
                            drawable.setBounds(0, 0, MeasureUtil.dip2px(context, size), MeasureUtil.dip2px(context, size));
                            spannableString.setSpan(new GifImageSpan(drawable), beforeStart, beforeEnd, Spannable
                                    .SPAN_INCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                        }

                    } else {
                        drawable = new BitmapDrawable(context.getResources(), EmojiUtil.getInstance()
                                .generateBitmap(context,
                                        strGif));
                        drawable.setBounds(0, 0, MeasureUtil.dip2px(context, size),
                                MeasureUtil.dip2px(context, size));
                        // ALIGN_BOTTOM lines the static image up with the bottom of the line
                        // rather than the baseline.
                        spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                                beforeStart, beforeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            }
        }
        // The text is set once, after all spans are attached, even when no token matched.
        contentTv.setText(spannableString);
    }


/**
 * 添加gif动画表情span，文件不存在或为空时不处理
 */
    private static void convertNormalStringToSpannableString(Context context, SpannableString strText,
                                                             final TextView tv, String strGif, int start, int end, int
                                                                     maxSizeGif) {
        // Acts only when the resolved file exists and is non-empty. Any exception is printed, and
        // strText is left without a span.
        try {
            File file = new File(EmojiUtil.getInstance().generateRealPath(context, strGif));
            if (file.exists() && file.length() > 0) {
                FileInputStream is = null;
                is = new FileInputStream(EmojiUtil.getInstance().generateRealPath(context, strGif));
                // The AnimatedImageSpan constructor starts its own frame loop on tv, and the
                // listener redraws tv after each frame.
                WeakReference<AnimatedImageSpan> weakRef = new WeakReference<AnimatedImageSpan>(new
                        AnimatedImageSpan(new AnimatedGifDrawable
                        (is, maxSizeGif, new AnimatedGifDrawable.UpdateListener() {

                    public void update() {
                        tv.postInvalidate();
                    }
                }), tv));
                strText.setSpan(weakRef.get(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
