/*
 * Binds a photo or generated-GIF message into a list row: it picks an image source from the
 * message element, sizes the views, loads the picture with Glide and then lays out the quote area
 * below it. handling is called once per bind with the holder, the adapter position and an event
 * callback. It refills the static mPhotoList from the passed photoMessages and adds the msgId;
 * each successful load then appends the source and writes the whole list under "photoMessage".
 * setNotImg waits ten seconds off the main thread, then shows the default image unless the msgId
 * is in that same list. NormalDataViewHolder keeps the view references both methods use.
 */
package com.zentania.chat.processing.collect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.gson.Gson;
import com.zentania.chat.ChatViewModule;
import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.utils.FileUtil;
import com.zentania.chat.utils.ImageUtil;
import com.zentania.chat.utils.SharedPreferenceMessageUtils;
import com.uzmap.pkg.uzkit.UZUtility;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so the only state is mPhotoList, shared by every row the adapter binds
 * through this class.
 */
public class CollectPhotoDataHandling extends BaseHandling {
    private static final String TAG = "PhotoDataHandling";
    /**
     * Size multiplier for Glide's thumbnail(float): each load first asks for a copy at 30% of the
     * target size, which is shown until the full image is ready.
     */
    private static final float THUMBNAIL = 0.3F;
    private static final int OVERRIDESIZE = 800;
    /**
     * Holds message ids and image sources mixed together. handling clears and refills it on each
     * call, so its content reflects the latest bind, not any given row. It is read and written
     * only on the main thread: during the bind, in Glide callbacks, and in setNotImg's onNext
     * after observeOn.
     */
    private static final List<String> mPhotoList = new ArrayList<>();//缓存被解析出来的图片,为了避免圖片數據重複刷新

    /**
     * Works in four stages: choosing the source, the long-image badge, loading the picture, then
     * the quote area. When isUpDate is false it stops after the click listener is set, so nothing
     * loads. A null photoMessages becomes an empty list. A null sharedPreferenceMessageUtils gets
     * a new instance, but only on the loading path.
     */
    public static void handling(
            final Context context, boolean isUpDate,
            SharedPreferenceMessageUtils sharedPreferenceMessageUtils, List<String> photoMessages, final DataBean dataBean,
            final NormalDataViewHolder dataViewHolder, final int realPos, final ConversationMessageAdapter.EvenCallBack evenCallBack
    ) {

        if (dataViewHolder == null) return;

        // Every later step reads the element, so a message without one leaves the holder exactly
        // as its previous bind left it.
        if (dataBean.getElem() == null) {
            Log.i("PhotoData", "PhotoData");
            return;
        }

        // Runs before any early return below, so it applies to every message that has an element,
        // whichever branch follows.
        setCollectBottom(realPos, dataViewHolder, dataBean, evenCallBack);

        final String finalPathUrl;

        // 3: 图片消息, 8: 生成的gif
        final int type = dataBean.getElemType();

        // Type 3 keeps the path only if it starts with "http" or names a local file whose size is
        // above zero. Any other case leaves the source empty, which later shows the empty frame
        // instead of loading.
        if (type == 3) {
            if (!TextUtils.isEmpty(dataBean.getElem().getPath())) {
                if (dataBean.getElem().getPath().startsWith("http")) {
                    finalPathUrl = dataBean.getElem().getPath();
                } else if (FileUtil.getFileSize(dataBean.getElem().getPath()) > 0) {//文件路径存在,即已经发送，则直接显示
                    finalPathUrl = dataBean.getElem().getPath();
                    Log.i(TAG, "path local Size:" + FileUtil.getFileSize(dataBean.getElem().getPath()));
                } else {
                    finalPathUrl = "";
                    Log.i(TAG, "path not net and not download");
                }
            } else {
                finalPathUrl = "";
                Log.i(TAG, "path is null");
            }
        } else {
            // Every other type, including 8, takes faceUrl. It may be null or empty, and
            // TextUtils.isEmpty then sends it down the empty-source branch.
            finalPathUrl = dataBean.getElem().getFaceUrl();
        }

        //当图片是长图时，显示长图标志
        if (dataBean.getElem().getWidth() != 0 && (dataBean.getElem().getHeight() != 0)) {

            // The badge shows only for portrait images narrower than the screen scale minus 0.15.
            // For example, 300x1000 gives 0.3; with a scale of 0.56 the threshold is 0.41, so the
            // badge shows, while 500x1000 gives 0.5 and hides it. The outer check keeps the height
            // nonzero for this division.
            if (dataBean.getElem().getWidth() < dataBean.getElem().getHeight()) {

                if (((double) dataBean.getElem().getWidth() / dataBean.getElem().getHeight()) < ChatViewModule.getScreenScale(context) - 0.15) {
                    dataViewHolder.longGraph.setVisibility(View.VISIBLE);
                } else {
                    dataViewHolder.longGraph.setVisibility(View.GONE);
                }

            } else {//宽高一样+宽大于高
                dataViewHolder.longGraph.setVisibility(View.GONE);
            }
        } else {
            dataViewHolder.longGraph.setVisibility(View.GONE);
        }


        // Below API 23 the progress bar takes its indeterminate drawable from the application
        // resources; from API 23 on, the layout's own drawable is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Drawable drawable = context.getApplicationContext().getResources().getDrawable(R.drawable.progress_loading);
            dataViewHolder.progressBar.setIndeterminateDrawable(drawable);
        }


        if (photoMessages == null) {
            photoMessages = new ArrayList<>();
        }

        // Resets the shared list to the caller's saved entries. Anything added by earlier binds or
        // loads that photoMessages does not carry is dropped here.
        mPhotoList.clear();
        mPhotoList.addAll(photoMessages);//缓存图片数据集合

        // With no usable source, the frame is shown and any bitmap left by a recycled row is
        // cleared. Both views take the stored dimensions, or 50x50 when either one is zero. No
        // click listener is set and nothing loads.
        if (TextUtils.isEmpty(finalPathUrl)) {
            Log.i(TAG, "pathUrl is null");
            dataViewHolder.progressBar.setVisibility(View.GONE);
            dataViewHolder.flPhotoView.setVisibility(View.VISIBLE);
            dataViewHolder.imageView.setImageBitmap(null);

            if (dataBean.getElem().getWidth() != 0 && (dataBean.getElem().getHeight() != 0)) {
                ImageUtil.setWidthAndHeight(context, dataViewHolder.imageView, dataBean.getElem().getWidth(), dataBean.getElem().getHeight(), type != 8);
                ImageUtil.setWidthAndHeight(context, dataViewHolder.flPhotoView, dataBean.getElem().getWidth(), dataBean.getElem().getHeight(), type == 8 ? false : true);
            } else {
                ImageUtil.setWidthAndHeight(context, dataViewHolder.imageView, 50, 50, true);

                ImageUtil.setWidthAndHeight(context, dataViewHolder.flPhotoView, 50, 50, true);
            }

        } else {

            // Marks this message as bound; setNotImg looks for this id once its delay ends.
            mPhotoList.add(dataBean.getMsgId());//将消息的msgId储存到mPhotoList作为缓存标记

            // Generated GIFs (type 8) get no click listener unless the check button is showing.
            if (!dataBean.isShowCheckButton && type == 8) {
                //设置生成的gif不点击
            } else {
                ImageView imageView = dataViewHolder.imageView;
                View linearLayout = dataViewHolder.linearMessage;
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String imgJson = "";
                        // The click payload is the image object as JSON. An empty preImgPath is
                        // filled from the chosen source, which writes into the message object, so
                        // later clicks keep that path. With no image object, an empty string is
                        // sent.
                        if (dataBean.getElemImgObj() != null) {

                            if (TextUtils.isEmpty(dataBean.getElemImgObj().getPreImgPath())) {
                                dataBean.getElemImgObj().setPreImgPath(finalPathUrl);//圖片類型的實體
                            }
                            imgJson = new Gson().toJson(dataBean.getElemImgObj());
                        }

                        // The adapter receives the event name, the row position and the JSON in
                        // one CallbackBean.
                        evenCallBack.even("imageClick", new CallbackBean(realPos, imgJson));
                    }

                };
                setOnclickListener(imageView, linearLayout, realPos, dataBean, evenCallBack, onClickListener);
            }

            //不刷新图片，则直接return
            if (!isUpDate) {
                // Returning here also skips the quote-area layout at the end, so that area keeps
                // whatever this holder showed before.
                Log.i(TAG, "notUpDateImage");
                return;
            }

            // Created only past the isUpDate check, because only the load callbacks below write
            // through it.
            if (sharedPreferenceMessageUtils == null) {
                sharedPreferenceMessageUtils = new SharedPreferenceMessageUtils(context, "message_chat_photo");
            }

            if (!mPhotoList.contains(finalPathUrl)) {//解决图片加载之后在每次本类型的消息后加载都会被刷新的问题
                // The list was just refilled, so it holds the source only if photoMessages carried
                // it. An unknown source shows the frame and, for local paths, clears the old
                // bitmap; a known one hides both loading views.
                Log.i(TAG, "mPhotoList is not exist");
                dataViewHolder.progressBar.setVisibility(View.GONE);

                dataViewHolder.flPhotoView.setVisibility(View.VISIBLE);
                if (!finalPathUrl.startsWith("http")) {
                    //去掉imageview的bitmap，防止刷新load,消息位置出现重叠的bug
                    dataViewHolder.imageView.setImageBitmap(null);
                }

            } else {
                Log.i(TAG, "mPhotoList is exist");
                dataViewHolder.progressBar.setVisibility(View.GONE);
                dataViewHolder.flPhotoView.setVisibility(View.GONE);

            }

            // This block overrides the visibility just set. With stored dimensions, both views
            // take them and the frame is hidden. Without them, non-GIF sources and remote GIFs get
            // a 50x50 box with the frame shown.
            if (dataBean.getElem().getWidth() != 0 && (dataBean.getElem().getHeight() != 0)) {

                ImageUtil.setWidthAndHeight(context, dataViewHolder.imageView, dataBean.getElem().getWidth(), dataBean.getElem().getHeight(), type != 8);
                ImageUtil.setWidthAndHeight(context, dataViewHolder.flPhotoView, dataBean.getElem().getWidth(), dataBean.getElem().getHeight(), type != 8);

                dataViewHolder.progressBar.setVisibility(View.GONE);
                dataViewHolder.flPhotoView.setVisibility(View.GONE);
            } else {

                if (!finalPathUrl.contains(".gif")) {

                    ImageUtil.setWidthAndHeight(context, dataViewHolder.imageView, 50, 50, true);
                    ImageUtil.setWidthAndHeight(context, dataViewHolder.flPhotoView, 50, 50, true);

                    dataViewHolder.progressBar.setVisibility(View.GONE);
                    dataViewHolder.flPhotoView.setVisibility(View.VISIBLE);
                } else {
                    // A local GIF without dimensions changes nothing here; the load below sizes
                    // the view from the decoded GIF.
                    if (finalPathUrl.startsWith("http")) {
                        ImageUtil.setWidthAndHeight(context, dataViewHolder.imageView, 50, 50, true);
                        ImageUtil.setWidthAndHeight(context, dataViewHolder.flPhotoView, 50, 50, true);

                        Log.i(TAG, "mPhotoList is http");
                        dataViewHolder.progressBar.setVisibility(View.GONE);
                        dataViewHolder.flPhotoView.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (dataBean.getElem().getWidth() != 0 && (dataBean.getElem().getHeight() != 0)) {

                Log.i(TAG, "pathUrl has width");

                // Portrait images use the width variant as placeholder and error image; square and
                // landscape ones use the default.
                int defaultMsgImg = R.mipmap.msg_image_default;
                if (dataBean.getElem().getWidth() < dataBean.getElem().getHeight()) {
                    defaultMsgImg = R.mipmap.msg_image_default_width;
                }

                // An empty suffix loads through the generic Drawable path, which may decode a
                // bitmap or a GIF. Otherwise the bitmap or GIF path is chosen by whether the
                // suffix or the source contains "gif".
                if (TextUtils.isEmpty(dataBean.getElem().getSuffix())) {
                    //注意：getSize()表示的是图片大小，不是宽度
                    //getPhotoSize获取的是scale

                    double photoSize = 0.5;//网络图片使用默认缩放比例

                    if (finalPathUrl.startsWith("http")) {
                        //网络图片不计算缩放比例
                    } else {
                        // For local files the scale comes from ImageUtil: getPhotoSize when the
                        // element's size is zero, getNetPhotoSize otherwise. Remote sources keep
                        // 0.5.
                        if (dataBean.getElem().getSize() == 0) {

                            photoSize = ImageUtil.getPhotoSize(context, finalPathUrl, dataBean.getElem().getWidth(), dataBean.getElem().getWidth());
                        } else {
                            photoSize = ImageUtil.getNetPhotoSize(context, finalPathUrl, dataBean.getElem().getWidth(), dataBean.getElem().getSize());
                        }
                        Log.i("pathUrl", "pathUrl------222----:" + photoSize);
                    }

                    final double finalPhotoSize = photoSize;

                    // Glide decodes at the stored dimensions times the scale; for example,
                    // 1080x1920 at 0.5 gives 540x960. DATA caches the unmodified source on disk.
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(defaultMsgImg)
                            .error(defaultMsgImg)
                            .override((int) (dataBean.getElem().getWidth() * finalPhotoSize), (int) (dataBean.getElem().getHeight() * finalPhotoSize))
                            .diskCacheStrategy(DiskCacheStrategy.DATA);//如果发送的是本地图片，会先生成png缩略图，此时再次发送文件就不同了，所以要进行重新缓存

                    final String finalPathUrl1 = finalPathUrl;
                    final SharedPreferenceMessageUtils finalSharedPreferenceMessageUtils3 = sharedPreferenceMessageUtils;

                    // This is a custom target, so Glide does not fill the view itself. The
                    // callback sets the drawable, starts a GIF and resizes the view from its
                    // intrinsic size. With a thumbnail it can run for the thumbnail and again for
                    // the full image, adding the source twice. There is no failure callback here,
                    // so on error both loading views stay as set above.
                    Glide.with(context).load(finalPathUrl).thumbnail(THUMBNAIL).apply(requestOptions).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {


                            //解决gif显示的不全，因为宽高这写后，宽高就和gif不符了
                            if (resource instanceof GifDrawable) {
                                GifDrawable resource1 = (GifDrawable) resource;
                                dataViewHolder.imageView.setImageDrawable(resource1);
                                resource1.start();//加这行代码可以让gif动起来

                                int gifWidth = resource1.getIntrinsicWidth();//单位px
                                int gifHeight = resource1.getIntrinsicHeight();
                                ImageUtil.setWidthAndHeight(context, dataViewHolder.imageView, gifWidth, gifHeight, type == 8 ? false : true);
                            } else {
                                int imgWidth = resource.getIntrinsicWidth();//单位px
                                int imgHeight = resource.getIntrinsicHeight();

                                dataViewHolder.imageView.setImageDrawable(resource);
                                ImageUtil.setWidthAndHeight(context, dataViewHolder.imageView, imgWidth, imgHeight, type == 8 ? false : true);

                            }

                            // Marks the source as loaded and writes the whole shared list, ids
                            // included, under "photoMessage".
                            mPhotoList.add(finalPathUrl1);
                            finalSharedPreferenceMessageUtils3.setDataList("photoMessage", mPhotoList);//储存本地图片数据

                            dataViewHolder.progressBar.setVisibility(View.GONE);
                            dataViewHolder.flPhotoView.setVisibility(View.GONE);
                        }
                    });
                } else {

                    if (!dataBean.getElem().getSuffix().contains("gif") && !finalPathUrl.contains("gif")) {//远程地址没有gif
                        Log.i(TAG, "pathUrl Suffix not gif:" + dataBean.getElem().getSuffix());

                        double photoSize = 0.5;//网络图片使用默认缩放比例

                        if (finalPathUrl.startsWith("http")) {
                            //网络图片不计算缩放比例
                        } else {
                            if (dataBean.getElem().getSize() == 0) {

                                photoSize = ImageUtil.getPhotoSize(context, finalPathUrl, dataBean.getElem().getWidth(), dataBean.getElem().getWidth());
                            } else {
                                photoSize = ImageUtil.getNetPhotoSize(context, finalPathUrl, dataBean.getElem().getWidth(), dataBean.getElem().getSize());
                            }
                            Log.i("pathUrl", "pathUrl------333----:" + photoSize);
                        }

                        // skipMemoryCache and the NONE disk strategy both follow isNoUseCache, so
                        // such an element is fetched again on every load.
                        final RequestOptions requestOptions = new RequestOptions()
                                .override((int) (dataBean.getElem().getWidth() * photoSize), (int) (dataBean.getElem().getHeight() * photoSize))
                                .placeholder(defaultMsgImg)
                                .error(defaultMsgImg)
                                .skipMemoryCache(dataBean.getElem().isNoUseCache())
                                .diskCacheStrategy(dataBean.getElem().isNoUseCache() == true ? DiskCacheStrategy.NONE : DiskCacheStrategy.DATA);//如果发送的是本地图片，会先生成png缩略图，此时再次发送文件就不同了，所以要进行重新缓存

                        final String finalPathUrl1 = finalPathUrl;
                        final SharedPreferenceMessageUtils finalSharedPreferenceMessageUtils = sharedPreferenceMessageUtils;

                        // The listener only updates the loading views and the list. Returning
                        // false from both callbacks lets Glide go on to set the bitmap, or the
                        // error drawable, into the image view.
                        Glide.with(context).asBitmap().thumbnail(THUMBNAIL).load(finalPathUrl).listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                dataViewHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                dataViewHolder.progressBar.setVisibility(View.GONE);
                                dataViewHolder.flPhotoView.setVisibility(View.GONE);
                                mPhotoList.add(finalPathUrl1);
                                finalSharedPreferenceMessageUtils.setDataList("photoMessage", mPhotoList);//储存本地图片数据

                                return false;
                            }
                        }).apply(requestOptions).into(dataViewHolder.imageView);
                    } else {//远程地址有gif
                        Log.i(TAG, "pathUrl Suffix is gif:" + dataBean.getElem().getSuffix());
                        // FIT_XY stretches the GIF to the view's bounds. handling never resets it,
                        // so a recycled holder keeps this scale type on later binds.
                        dataViewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);//解决网络gif无法变大的解决办法

                        final String finalPathUrl1 = finalPathUrl;
                        final SharedPreferenceMessageUtils finalSharedPreferenceMessageUtils1 = sharedPreferenceMessageUtils;

                        RequestOptions requestOptions = new RequestOptions()
                                .placeholder(defaultMsgImg)
                                .error(defaultMsgImg)
                                .diskCacheStrategy(DiskCacheStrategy.DATA);//如果发送的是本地图片，会先生成png缩略图，此时再次发送文件就不同了，所以要进行重新缓存
                        // No override is set, so the GIF is decoded at its own size and shown in
                        // the view sized above.
                        Glide.with(context).asGif()

//                        注意这里面的RequestListener是｛com.bumptech.glide.request.RequestListener; ｝中的
                                .load(finalPathUrl).listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                dataViewHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                dataViewHolder.progressBar.setVisibility(View.GONE);
                                dataViewHolder.flPhotoView.setVisibility(View.GONE);

                                mPhotoList.add(finalPathUrl1);
                                finalSharedPreferenceMessageUtils1.setDataList("photoMessage", mPhotoList);//储存本地图片数据集合

                                return false;
                            }
                        }).thumbnail(THUMBNAIL).apply(requestOptions).into(dataViewHolder.imageView);
                    }
                }
            } else {//远程地址没有宽高，获取Drawable也没有宽高
                Log.i(TAG, "pathUrl not width");


                // Without stored dimensions, the progress bar shows until a callback hides it, and
                // the view is sized from the decoded image.
                dataViewHolder.progressBar.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(dataBean.getElem().getSuffix())) {

                    // Only disk caching is set: no placeholder, error image or override, so the
                    // view stays blank until the callback fills it.
                    RequestOptions requestOptions = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA);

                    final String finalPathUrl1 = finalPathUrl;
                    final SharedPreferenceMessageUtils finalSharedPreferenceMessageUtils2 = sharedPreferenceMessageUtils;

                    // Works as the sized generic load above, without placeholders or a target
                    // size. The view takes the decoded drawable's intrinsic pixel size.
                    Glide.with(context).load(finalPathUrl).thumbnail(THUMBNAIL).apply(requestOptions).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                            //解决gif显示的不全，因为宽高这写后，宽高就和gif不符了
                            if (resource instanceof GifDrawable) {
                                GifDrawable resource1 = (GifDrawable) resource;
                                dataViewHolder.imageView.setImageDrawable(resource1);
                                resource1.start();//加这行代码可以让gif动起来

                                int gifWidth = resource1.getIntrinsicWidth();//单位px
                                int gifHeight = resource1.getIntrinsicHeight();

                                ImageUtil.setWidthAndHeight(context, dataViewHolder.imageView, gifWidth, gifHeight, type == 8 ? false : true);

                            } else {
                                int imgWidth = resource.getIntrinsicWidth();//单位px
                                int imgHeight = resource.getIntrinsicHeight();

                                ImageUtil.setWidthAndHeight(context, dataViewHolder.imageView, imgWidth, imgHeight, type == 8 ? false : true);

                                dataViewHolder.imageView.setImageDrawable(resource);
                            }

                            mPhotoList.add(finalPathUrl1);
                            finalSharedPreferenceMessageUtils2.setDataList("photoMessage", mPhotoList);//储存本地图片数据

                            dataViewHolder.progressBar.setVisibility(View.GONE);
                            dataViewHolder.flPhotoView.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Uses the same suffix and source test as the sized branch; if either contains
                    // "gif", the load goes to the GIF path.
                    if (!dataBean.getElem().getSuffix().contains("gif") && !finalPathUrl.contains("gif")) {
                        Log.i(TAG, "pathUrl Suffix not gif:" + dataBean.getElem().getSuffix());

                        final String finalPathUrl1 = finalPathUrl;
                        final SharedPreferenceMessageUtils finalSharedPreferenceMessageUtils1 = sharedPreferenceMessageUtils;

                        final RequestOptions requestOptions = new RequestOptions()
                                .skipMemoryCache(dataBean.getElem().isNoUseCache())
                                .diskCacheStrategy(dataBean.getElem().isNoUseCache() == true ? DiskCacheStrategy.NONE : DiskCacheStrategy.DATA);

                        // Listener callbacks run before the target's, so the list is written
                        // before the view is sized. The target sets the bitmap itself because it
                        // is a custom one.
                        Glide.with(context).asBitmap().load(finalPathUrl).thumbnail(THUMBNAIL).listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                dataViewHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                dataViewHolder.progressBar.setVisibility(View.GONE);
                                dataViewHolder.flPhotoView.setVisibility(View.GONE);
                                mPhotoList.add(finalPathUrl1);
                                finalSharedPreferenceMessageUtils1.setDataList("photoMessage", mPhotoList);//储存本地图片数据
                                return false;
                            }
                        }).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Sizes the view from the decoded bitmap's pixel size, which
                                // includes the thumbnail when that arrives first.
                                int bitmapWidth = resource.getWidth();
                                int bitmapHeght = resource.getHeight();

                                //根据加载到的图片设置宽高
                                ImageUtil.setWidthAndHeight(context, dataViewHolder.imageView, bitmapWidth, bitmapHeght, type != 8);

                                dataViewHolder.imageView.setImageBitmap(resource);
                            }
                        });
                    } else {
                        Log.i(TAG, "pathUrl Suffix is gif:" + dataBean.getElem().getSuffix());

                        RequestOptions requestOptions = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.DATA);//如果发送的是本地图片，会先生成png缩略图，此时再次发送文件就不同了，所以要进行重新缓存

                        final String finalPathUrl1 = finalPathUrl;
                        final SharedPreferenceMessageUtils finalSharedPreferenceMessageUtils1 = sharedPreferenceMessageUtils;

                        // The listener records the load. The custom target must size the view, set
                        // the drawable and call start(), since only Glide's own view targets start
                        // animations.
                        Glide.with(context).asGif().

//                     注意这里面的RequestListener是｛com.bumptech.glide.request.RequestListener; ｝中的
                                        load(finalPathUrl).listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                dataViewHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                dataViewHolder.progressBar.setVisibility(View.GONE);
                                dataViewHolder.flPhotoView.setVisibility(View.GONE);
                                mPhotoList.add(finalPathUrl1);
                                finalSharedPreferenceMessageUtils1.setDataList("photoMessage", mPhotoList);//储存本地图片数据
                                return false;
                            }
                        }).thumbnail(THUMBNAIL).apply(requestOptions).into(new SimpleTarget<GifDrawable>() {
                            @Override
                            public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                                //解决gif显示的不全，因为宽高这写后，宽高就和gif不符了
                                int gifWidth = resource.getIntrinsicWidth();
                                int gifHeight = resource.getIntrinsicHeight();

                                ImageUtil.setWidthAndHeight(context, dataViewHolder.imageView, gifWidth, gifHeight, type != 8);

                                dataViewHolder.imageView.setImageDrawable(resource);
                                resource.start();//加这行代码可以让gif动起来
                            }
                        });
                    }
                }
            }
        }

        // The quote area depends on two fields. With @ names, the text and divider show and the
        // box has a 6dp bottom margin. Without names, only the box and arrow show, with no bottom
        // margin. With no quote message, both are hidden, the background is cleared and the
        // margins become 6, 8, 12 and 6.
        if (dataBean.getCuiMessage() != null) {

            //判断是否有@内容
            if (dataBean.getAtNames() != null) {

                handlerCuiMessage(context, dataViewHolder.linearMessage, dataViewHolder.tvCui, dataBean, realPos, evenCallBack);

                dataViewHolder.viewCui.setVisibility(View.VISIBLE);
                dataViewHolder.ivCuiRight.setVisibility(View.VISIBLE);
                dataViewHolder.viewCuiLine.setVisibility(View.VISIBLE);
                dataViewHolder.tvCui.setVisibility(View.VISIBLE);
                dataViewHolder.llCollectGray.setBackgroundResource(R.drawable.bg_collect_gray);//加载灰色背景

                // These are FrameLayout params, so llCollectGray is expected to sit in a
                // FrameLayout. Each margin is converted from dp to pixels before it is set.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                int dp1 = UZUtility.dipToPix(12);
                int dp2 = UZUtility.dipToPix(12);
                int dp3 = UZUtility.dipToPix(12);
                int dp4 = UZUtility.dipToPix(6);
                layoutParams.setMargins(dp1, dp2, dp3, dp4);
                dataViewHolder.llCollectGray.setLayoutParams(layoutParams);
            } else {

                dataViewHolder.viewCui.setVisibility(View.VISIBLE);
                dataViewHolder.ivCuiRight.setVisibility(View.VISIBLE);
                dataViewHolder.viewCuiLine.setVisibility(View.GONE);
                dataViewHolder.tvCui.setVisibility(View.GONE);
                dataViewHolder.llCollectGray.setBackgroundResource(R.drawable.bg_collect_gray);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                int dp1 = UZUtility.dipToPix(12);
                int dp2 = UZUtility.dipToPix(12);
                int dp3 = UZUtility.dipToPix(12);
                int dp4 = UZUtility.dipToPix(0);

                layoutParams.setMargins(dp1, dp2, dp3, dp4);//4个参数按顺序分别是左上右下

                dataViewHolder.llCollectGray.setLayoutParams(layoutParams);

            }


        } else {
            dataViewHolder.viewCui.setVisibility(View.GONE);
            dataViewHolder.ivCuiRight.setVisibility(View.GONE);

            // Resource 0 removes the gray background that a recycled holder may still carry from a
            // quoted message.
            dataViewHolder.llCollectGray.setBackgroundResource(0);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            int dp1 = UZUtility.dipToPix(6);
            int dp2 = UZUtility.dipToPix(8);
            int dp3 = UZUtility.dipToPix(12);
            int dp4 = UZUtility.dipToPix(6);

            layoutParams.setMargins(dp1, dp2, dp3, dp4);//4个参数按顺序分别是左上右下

            dataViewHolder.llCollectGray.setLayoutParams(layoutParams);

        }
    }

    /**
     * After 10 seconds on an io thread, shows the default image unless msgId is in the shared list
     * by then. The observable never calls onComplete, and nothing is shown when the id is found.
     */
    public static void setNotImg(Context context, final String msgId, final NormalDataViewHolder dataViewHolder) {
        Log.i(TAG, "setNotImg:");
        // subscribeOn moves the sleep to an io thread, and observeOn brings onNext back to the
        // main thread, where the views may be touched.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                Thread.sleep(10000);

                Log.i(TAG, "setNotImg subscribe:");
                emitter.onNext(1);

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                Log.i(TAG, "setNotImg onNext:");
                // Checks the list on the main thread as it is after the delay, which any bind in
                // that time may have cleared and refilled.
                if (mPhotoList.contains(msgId)) {
                    return;
                }
                // Falls back to the default image cropped to fill the view, and hides both loading
                // views.
                dataViewHolder.imageView.setImageResource(R.mipmap.msg_image_default);
                dataViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                dataViewHolder.progressBar.setVisibility(View.GONE);

                dataViewHolder.flPhotoView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Reached if the sleep is interrupted, since create routes the thrown
                // InterruptedException here. Only the frame is hidden.
                dataViewHolder.flPhotoView.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Looks up the photo row's views once per holder, so binds need no lookups. The quote views
     * handling also uses are inherited from BaseRecyclerViewHolder.
     */
    public static class NormalDataViewHolder extends BaseRecyclerViewHolder {

        ImageView imageView;
        FrameLayout flPhotoView;
        CardView photoCardView;
        ProgressBar progressBar;
        TextView longGraph;
        ImageView ivCuiRight;
        LinearLayout llCollectGray;

        public NormalDataViewHolder(View view) {
            super(view);
            // findViewById returns null for an id missing from the row layout, and handling uses
            // these fields without checks. Each id it relies on must exist in the layout.
            imageView = view.findViewById(R.id.photo_view);
            flPhotoView = view.findViewById(R.id.fl_photo_view);
            photoCardView = view.findViewById(R.id.photo_cardview);
            progressBar = view.findViewById(R.id.loading_photo_progress);
            longGraph = view.findViewById(R.id.long_graph);//当图片是长图时，显示长图标志
            ivCuiRight = view.findViewById(R.id.iv_cui_right);

            llCollectGray = view.findViewById(R.id.ll_collect_gray);
        }
    }
}
