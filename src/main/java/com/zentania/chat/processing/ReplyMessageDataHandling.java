/*
 * Binds a reply-type chat message into a RecyclerView item. The quoted message is shown in one of
 * two ways: a single image loaded with Glide, or spannable text with emoji and tappable picture
 * placeholders. The reply's own text is drawn by a nested ImageTextMessageAdapter. handling is the
 * entry point and calls setText or setImage; Clickable spans send placeholder taps through
 * ClickListener to the "imageClick" event. Split results are cached on the DataBean, and the image
 * size is written back to elem after the first load.
 */
package com.zentania.chat.processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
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
import com.zentania.chat.bean.Constant;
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

/**
 * <pre>
 *     desc   : 回复消息数据处理
 * </pre>
 */
public class ReplyMessageDataHandling extends BaseHandling {
  /**
   * Application context, stored on every handling call. Clickable.updateDrawState reads it for the
   * theme color, so spans must not draw before handling has run once. The application context is
   * kept rather than the passed one, so this static field holds no activity.
   */
  private static Context mContext;
  /**
   * Opening and closing markers that splitByDelimiter uses to cut picture tags out of message
   * text. The quoted text and the reply text are both split with this same pair.
   */
  private static final String startString = "<PIC id=\"";
  private static final String endString = "\"/>";

  /**
   * Binds one reply message in this order: shared parts through handlingGeneral, then the quoted
   * content, then click handling, then the reply's own text in the nested list. Nothing happens
   * when the holder is null, and the method stops after handlingGeneral if the message has no
   * elem. Every listener set here captures position, so a rebind is what keeps callbacks on the
   * current position.
   */
  public static void handling(Context context, DataBean data, Map<String, String> emoticonsMap, DataViewHolder dataViewHolder, int position, ConversationMessageAdapter.EvenCallBack evenCallBack) {
    mContext = context.getApplicationContext();
    if (dataViewHolder != null) {
      handlingGeneral(context, dataViewHolder, data, position, evenCallBack);
      DataBean.ElemDTO elem = data.getElem();
      if (elem == null) {
        Log.i("ReplyMessage", "getElem ReplyMessage");
        return;
      }

      // Below API 23 the loading drawable is set on the progress bar in code; from M on, the
      // layout's own drawable is kept.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        Drawable drawable = context.getApplicationContext().getResources().getDrawable(R.drawable.progress_loading);
        dataViewHolder.progressBar.setIndeterminateDrawable(drawable);
      }

      // The progress bar's tag remembers which message id this holder last showed. It is read
      // here, before any branch changes it.
      Object tag = dataViewHolder.progressBar.getTag();
      // A non-empty msgImg means the quoted message is a single image, so its path is loaded
      // directly without splitting.
      if (!TextUtils.isEmpty(elem.getMsgImg())) {
        //只有一张图片
        dataViewHolder.replyText.setVisibility(View.GONE);
        dataViewHolder.replyImg.setVisibility(View.VISIBLE);
        dataViewHolder.replyImgWrap.setVisibility(View.VISIBLE);
        // The spinner shows only when the holder was last bound to a different message. Rebinding
        // the same message id hides it at once.
        boolean isEqual = (tag instanceof String) && tag.equals(data.getMsgId());
        dataViewHolder.progressBar.setVisibility(isEqual ? View.GONE : View.VISIBLE);
        if (!isEqual) {
          dataViewHolder.progressBar.setTag(data.getMsgId());//根据消息id标记消息
        }
        dataViewHolder.progressBar.setTag(data.getMsgId());//根据消息ID更换标签
        setImage(context, elem.getMsgImg(), dataViewHolder, elem);
        // Tapping the image sends "imageClick" with the JSON of getElemImgObjOld. If that object
        // has no preview path yet, msgImg is stored into it first. With no such object the payload
        // is an empty string.
        setOnclickListener(dataViewHolder.replyImg, dataViewHolder.linearMessage, position, data, evenCallBack, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String json = "";
            if (data.getElemImgObjOld() != null) {
              if (TextUtils.isEmpty(data.getElemImgObjOld().getPreImgPath())) {
                data.getElemImgObjOld().setPreImgPath(elem.getMsgImg());
              }
              json = new Gson().toJson(data.getElemImgObjOld());
            }
            evenCallBack.even("imageClick", new CallbackBean(position, json));
          }
        });
      } else {
        String text = elem.getMsgData();//得到文本  将其拆分 ==>文本中可能包含图片信息:  拆分图片和文本

        List<TextImageBean> repliedBeans = data.textImageBeansReplied;
        // The split of msgData is cached on the DataBean and a cached list is reused across binds.
        // Only a non-empty result is stored, so an empty split is redone on every bind.
        List<TextImageBean> rtList = repliedBeans != null ? repliedBeans : splitByDelimiter(text, startString, endString, elem.getPreviewUrl(), data.isSelf());
        if (repliedBeans == null && rtList.size() > 0) {
          //存储到消息 实体类中
          data.textImageBeansReplied = rtList;
        }

        boolean isShowText = true;
        // A list with exactly one entry of content type 1 is shown like the single-image case. Any
        // other list, including an empty one, falls through to text rendering.
        if (rtList.size() == 1 && rtList.get(0).getContentType() == 1) {
          //说明此返回信息中只有一张图片  不含文本信息
          final String path = rtList.get(0).getContent();
          dataViewHolder.replyText.setVisibility(View.GONE);
          dataViewHolder.replyImg.setVisibility(View.VISIBLE);
          dataViewHolder.replyImgWrap.setVisibility(View.VISIBLE);
          boolean isEqual = (tag instanceof String) && tag.equals(data.getMsgId());
          dataViewHolder.progressBar.setVisibility(isEqual ? View.GONE : View.VISIBLE);
          if (!isEqual) {
            dataViewHolder.progressBar.setTag(data.getMsgId());//根据消息id标记消息
          }
          setImage(context, path, dataViewHolder, elem);
          // Same image tap as above, but the fallback preview path is the path from the split
          // entry.
          setOnclickListener(dataViewHolder.replyImg, dataViewHolder.linearMessage, position, data, evenCallBack, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              String json = "";
              if (data.getElemImgObjOld() != null) {
                if (TextUtils.isEmpty(data.getElemImgObjOld().getPreImgPath())) {
                  data.getElemImgObjOld().setPreImgPath(path);
                }
                json = new Gson().toJson(data.getElemImgObjOld());
              }
              evenCallBack.even("imageClick", new CallbackBean(position, json));
            }
          });
          isShowText = false;
        }

        // In the text case the image area and its spinner are hidden; setText makes replyText
        // visible itself.
        if (isShowText) {
          dataViewHolder.progressBar.setVisibility(View.GONE);
          dataViewHolder.replyImgWrap.setVisibility(View.GONE);
          //此处是识别文本中的表情
          setText(context, dataViewHolder.replyText, dataViewHolder.linearMessage, data, position, rtList, emoticonsMap, evenCallBack);
        }
      }


      // Outside multi-select, a long press on the quoted text reports a popup anchor: the
      // horizontal centre of linearMessage plus its top and height on screen. For a visible rect
      // from left 100 to right 400, top 600, height 80, the anchor is (250, 600, 80).
      if (!data.isShowCheckButton()) {
        //未显示多选按钮时，长按弹出操作菜单
        dataViewHolder.replyText.setOnLongClickListener(v -> {
          CallbackBean callbackBean = new CallbackBean(position, "");

          Rect rect = new Rect();
          dataViewHolder.linearMessage.getGlobalVisibleRect(rect);
          int pointX = rect.left + rect.width() / 2;
          callbackBean.setPopupLocation(new CallbackBean.PopupLocation(pointX, rect.top, rect.height()));
          evenCallBack.even("onLongClick", callbackBean);
          return true;
        });
        // A plain tap only matters in multiple-selection mode, where it toggles the check state
        // via "eventCheckStatus".
        dataViewHolder.replyText.setOnClickListener(v -> {
          //多选按钮触发点击事件
          if (ChatViewModule.setMultipleMode) {
            evenCallBack.even("eventCheckStatus", new CallbackBean(position, ""));
          }
        });
      } else {
        //可以选择消息时，消息内部的控件都不能操作，同时一些控件需要跟随多选按钮改变（checkbox，uncheckbox）：点击消息跟随多选按钮一起生效
        setOnlyOnclickListener(dataViewHolder.linearMessage, position, data, evenCallBack);
        setOnlyOnclickListener(dataViewHolder.replyText, position, data, evenCallBack);
        setOnlyOnclickListener(dataViewHolder.replyOperatorName, position, data, evenCallBack);
        setOnlyOnclickListener(dataViewHolder.replyImg, position, data, evenCallBack);
        setOnlyOnclickListener(dataViewHolder.replyDescription, position, data, evenCallBack);
        setOnlyOnclickListener(dataViewHolder.replyDescriptionImg, position, data, evenCallBack);
      }

      dataViewHolder.replyOperatorName.setText(elem.getMsgNickName());
      dataViewHolder.replyDescription.setVisibility(View.GONE);
      // The reply's own content is drawn by the nested RecyclerView, so replyDescription stays
      // hidden.
      dataViewHolder.replyDescriptionImg.setVisibility(View.VISIBLE);

      //替换字符串
      String text = elem.getText();
      // atIndex is cleared before this message's text is split.
      atIndex = 0;
      // A line break directly before a picture tag is dropped, so "hi\n<PIC id=..." becomes
      // "hi<PIC id=...". The result is split with the same markers and cached on
      // data.textImageBeans under the same non-empty rule.
      String replaceAll = text.replaceAll("\n<PIC id=\"", "<PIC id=\"");

      List<TextImageBean> textImageBeans = data.textImageBeans;
      List<TextImageBean> textImageBeans1 = textImageBeans != null ? textImageBeans : splitByDelimiter(replaceAll, startString, endString, elem.getPreviewUrl(), data.isSelf());
      if (textImageBeans == null && textImageBeans1.size() > 0) {
        data.textImageBeans = textImageBeans1;
      }

      boolean isCreate = true;
      // The existing adapter is reused only when three things hold: the split came from the cache,
      // the RecyclerView already holds an ImageTextMessageAdapter, and that adapter was built for
      // the same message id. Any other case creates a new adapter.
      if (textImageBeans != null && dataViewHolder.replyDescriptionImg.getAdapter() != null && dataViewHolder.replyDescriptionImg.getAdapter() instanceof ImageTextMessageAdapter) {
        ImageTextMessageAdapter adapterRective = (ImageTextMessageAdapter) dataViewHolder.replyDescriptionImg.getAdapter();
        adapterRective.setDataPosition(position);
        DataBean adapterRectiveData = adapterRective.data;
        //通过判断数据消息id是否一致，用来确定，当前是要重新创建适配器，还是在当前适配器上面更新数据
        //item被复用设置固有的适配器时,item变更的消息和适配器关联的消息一致,说明之前adapter已经绑定数据处理本身相等的消息,本次应当使用它之前的状态达到复用的目的
        if (adapterRectiveData.getMsgId().equals(data.getMsgId())) {
          if (Constant.showLogMore2) {
            Log.i("hand-ChatData-log(2)", "复用==>" + data.getMsgId() + ", updateType=" + data.updateType);
          }
          //更新历史数据，只逐项刷新文本内容
          if (data.updateType == 2) {
            adapterRective.data = data;
            adapterRective.setListData(textImageBeans1);

            int size = textImageBeans1.size();
            for (int i1 = 0; i1 < size; i1++) {
              TextImageBean textImageBean = textImageBeans1.get(i1);
              if (textImageBean.getContentType() == 2) {
                adapterRective.notifyItemChanged(i1);
              }
            }
          }
          // The callback is replaced even when nothing else changes, so events carry this bind's
          // position. "eventCheckStatus" is rewritten to carry the negated checked state as a
          // string, e.g. "false" when the message is checked; other events pass through unchanged.
          adapterRective.setEvenCallBack((eventName, callbackBean) -> {
            if (eventName.equals("eventCheckStatus")) {
              evenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!data.isChecked())));
            } else {
              evenCallBack.even(eventName, callbackBean);
            }
          });
          isCreate = false;
        }
      }

      if (isCreate) {
        //则重新创建适配器来处理
        if (Constant.showLogMore2) {
          Log.i("hand-ChatData-log(2)", "(重新)创建==>" + data.getMsgId());
        }
        // A fresh adapter gets the same event translation as a reused one, plus the emoticon map
        // and elem's emoji width.
        ImageTextMessageAdapter adapter = new ImageTextMessageAdapter(context, dataViewHolder.linearMessage, data, emoticonsMap, position, elem.getEmojiWidth(), (eventName, callbackBean) -> {
          if (eventName.equals("eventCheckStatus")) {
            //多选按钮触发点击事件
            evenCallBack.even("eventCheckStatus", new CallbackBean(position, String.valueOf(!data.isChecked())));
          } else {
            //回调外部函数
            evenCallBack.even(eventName, callbackBean);
          }
        });
        adapter.setListData(textImageBeans1);
        dataViewHolder.replyDescriptionImg.setAdapter(adapter);
      }
    }
  }

  /**
   * Builds the quoted text as one spannable. Text entries are appended as they are, and every
   * other entry becomes the four-character placeholder "[图片]" carrying a Clickable span. Emoji
   * keys found in the result are then covered by 16 dp image or GIF spans.
   */
  private static void setText(Context context, GifTextView chatText, View linearMessage, DataBean data, int position, List<TextImageBean> rtList, Map<String, String> emoticonsMap, ConversationMessageAdapter.EvenCallBack evenCallBack) {
    SpannableStringBuilder builder = new SpannableStringBuilder();

    for (int i = 0; i < rtList.size(); i++) {
      final String str = rtList.get(i).getContent();
      int contentType = rtList.get(i).getContentType();
      DataBean.ElemDTO elem = data.getElem();

      // Tapping a placeholder fills a missing preview path on getElemImgObjOld, then sends its
      // JSON with "imageClick". The preview URL is prefixed only if it is non-empty and not
      // already in the entry: with prefix "img/" and entry "a.png" the path becomes "img/a.png",
      // while "img/a.png" stays as it is.
      ClickListener clickListener = new ClickListener() {
        @Override
        public void click(String value) {
          String json = "";
          if (data.getElemImgObjOld() != null) {
            if (TextUtils.isEmpty(data.getElemImgObjOld().getPreImgPath())) {
              if (!TextUtils.isEmpty(elem.getPreviewUrl()) && !str.contains(elem.getPreviewUrl())) {
                data.getElemImgObjOld().setPreImgPath(elem.getPreviewUrl() + str);//拼接预览地址
              } else {
                data.getElemImgObjOld().setPreImgPath(str);
              }
            }
            json = new Gson().toJson(data.getElemImgObjOld());
          }
          evenCallBack.even("imageClick", new CallbackBean(position, json));
        }
      };
      if (contentType == 2) {
        builder.append(str);
      } else {
        builder.append("[图片]");
        Clickable clickSpan = new Clickable(clickListener, str);
        // The span covers exactly the four characters just appended, so it must be set right after
        // the append.
        builder.setSpan(clickSpan, builder.length() - 4, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    //通过文本 识别表情  是表情显示出来
    List<String> emojis = EmojiUtil.getInstance().extractFieldsSpan(builder);
    //提取以上文件内的表情放入spannableString中，即发送的消息中
    SpannableString spannableString = new SpannableString(builder);

    boolean isGif = false;

    if (emojis != null && emojis.size() > 0) {
      //开始位置
      int startIndex = 0;
      for (String key : emojis) {
        //由于分辨不出当前使用的是静态表情还是GIF表情，将符号和GIF拼接去获取全局表情Map内路径
        String faceName = emoticonsMap.get(key + "gif");
        if (TextUtils.isEmpty(faceName)) {
          faceName = emoticonsMap.get(key);
        }

        if (!TextUtils.isEmpty(faceName)) {
          // The search resumes after the previous match, so repeated keys land on successive
          // occurrences. startIndex only moves when a face was found.
          int indexOf = builder.toString().indexOf(key, startIndex);
          //结束位置
          int endIndex = indexOf + key.length();
          startIndex = endIndex;//每次都从末尾开始查找
          if (faceName.endsWith("gif")) {
            // If the GIF can't be opened, the exception is swallowed and the key stays text, but
            // isGif is still set.
            try {
              GifDrawable gifDrawable = new GifDrawable(EmojiUtil.getInstance().generateRealPath(context, faceName));
              int px = MeasureUtil.dip2px(context, 16);
              gifDrawable.setBounds(0, 0, px, px);
              GifImageSpan gifImageSpan = new GifImageSpan(gifDrawable);
              spannableString.setSpan(gifImageSpan, indexOf, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
            }

            isGif = true;
          } else {
            //非GIF表情
            Bitmap bitmap = EmojiUtil.getInstance().generateBitmap(context, faceName);
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            int px = MeasureUtil.dip2px(context, 16);
            drawable.setBounds(0, 0, px, px);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spannableString.setSpan(imageSpan, indexOf, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }
      }

    }

    chatText.setText(spannableString);
    //使文本中的可点击片段响应点击
    chatText.setMovementMethod(LinkMovementClickMethod.getInstance());
    chatText.setVisibility(View.VISIBLE);
    // A tap on the text sends the click name of the second entry of getBtns(), so at least two
    // buttons are required.
    setOnclickListener(chatText, linearMessage, position, data, evenCallBack, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        evenCallBack.even(data.getBtns().get(1).getClick(), new CallbackBean(position, ""));
      }
    });
    // When a GIF emoji was attempted, ViewRootImpl is asked to invalidate the text view with zero
    // delay.
    if (isGif) {
      ViewRootImpl.dispatchInvalidateDelayed(chatText, 0);
    }
  }

  /**
   * Callback for picture placeholder taps; value is the content string stored in the span.
   */
  public interface ClickListener {
    public void click(String value);
  }

  /**
   * Span that is both a ClickableSpan and a View.OnClickListener; both onClick paths pass the
   * stored string to the listener.
   */
  public static class Clickable extends ClickableSpan implements View.OnClickListener {
    private final ClickListener clickListener;
    /**
     * Holds the picture entry's content string, not a numeric position.
     */
    private final String position;

    public Clickable(ClickListener clickListener, String position) {
      this.clickListener = clickListener;
      this.position = position;
    }

    @Override
    public void onClick(View widget) {
      clickListener.click(position);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      // Draws the placeholder in the theme color without an underline, reading the static mContext
      // set by handling.
      ds.setColor(mContext.getResources().getColor(R.color.theme_color));
      ds.setUnderlineText(false);
    }
  }


  /**
   * Loads facePath into replyImg with Glide. When elem has both a non-zero width and height, the
   * wrapper and image are sized first and Glide decodes at that size. Otherwise Glide loads at
   * original size and the views are sized once the drawable arrives.
   */
  private static void setImage(Context context, String facePath, DataViewHolder dataViewHolder, DataBean.ElemDTO elem) {
    ImageView imageView = dataViewHolder.replyImg;
    ProgressBar progressBar = dataViewHolder.progressBar;
    RelativeLayout replyImgWrap = dataViewHolder.replyImgWrap;

    final int width = elem.getWidth();
    final int height = elem.getHeight();
    final boolean hasWH = width != 0 && height != 0;

    if (hasWH) {
      ImageUtil.setWidthAndHeight(context, replyImgWrap, width, height, false);
      ImageUtil.setWidthAndHeight(context, imageView, width, height, false);
    }
    // DiskCacheStrategy.DATA caches the downloaded source data rather than resized results.
    RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
    if (hasWH) {
      requestOptions = requestOptions.override(width, height);
    } else {
      requestOptions = requestOptions.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }
    Glide.with(context)
        .load(facePath)
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            progressBar.setVisibility(View.GONE);
            imageView.setImageResource(R.mipmap.error_img);
            // Returning false from the listener lets Glide go on to call the target below.
            return false;
          }

          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            progressBar.setVisibility(View.GONE);
            return false;
          }
        })
        .apply(requestOptions)
        .into(new DrawableImageViewTarget(imageView) {
          @Override
          public void onLoadFailed(Drawable errorDrawable) {
            // The error image is already set by the listener above.
          }

          @Override
          public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            progressBar.setVisibility(View.GONE);
            if (!hasWH) {
              int intrinsicWidth = resource.getIntrinsicWidth();
              int intrinsicHeight = resource.getIntrinsicHeight();
              // The intrinsic size is written back into elem, so a later bind of this message
              // takes the known-size path and sizes the views before loading.
              elem.setWidth(intrinsicWidth);
              elem.setHeight(intrinsicHeight);

              //在这里动态调整大小
              ImageUtil.setWidthAndHeight(context, replyImgWrap, intrinsicWidth, intrinsicHeight, false);
              ImageUtil.setWidthAndHeight(context, imageView, intrinsicWidth, intrinsicHeight, false);
            }

            if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
              com.bumptech.glide.load.resource.gif.GifDrawable drawable = (com.bumptech.glide.load.resource.gif.GifDrawable) resource;
              imageView.setImageDrawable(drawable);
              drawable.start();
            } else {
              imageView.setImageDrawable(resource);
            }
          }
        });
  }

  /**
   * Holds the reply item's views, looked up once by id. The fields are package-visible so handling
   * and the helpers can use them directly.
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
    RelativeLayout replyImgWrap;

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
      replyImgWrap = itemView.findViewById(R.id.reply_img_wrap);
    }
  }
}
