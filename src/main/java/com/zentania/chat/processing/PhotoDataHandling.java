/*
 * Binds chat image messages into a RecyclerView holder. handling works out where the image comes
 * from, sizes the photo card and sets the click callback. When asked to, it also starts a Glide
 * load; which load depends on whether width and height are known, whether a suffix is given and
 * whether the image is a GIF. Every successful load appends its URL to the shared mPhotoList and
 * saves that list through SharedPreferenceMessageUtils under "photoMessage". setNotImg is a
 * separate ten-second fallback that shows the default picture when the message id is missing from
 * mPhotoList, and it uses the boundMsgId that handling stores on NormalDataViewHolder to skip
 * holders that were rebound meanwhile.
 */
package com.zentania.chat.processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * desc 图片消息
 */
public class PhotoDataHandling extends BaseHandling {
    private static final String TAG = "PhotoDataHandling";
    private static final boolean showThisLog = false;
    /**
     * Glide thumbnail multiplier: each request below first decodes a copy at 30% of the target
     * size and shows it until the full image arrives, so a 400x300 override first shows roughly
     * 120x90.
     */
    private static final float THUMBNAIL = 0.3f;

    /**
     * Shared by every holder and every bind: each call clears it and refills it from imgUrlList,
     * and successful loads append to it. setNotImg reads it on another thread, so it is
     * synchronized, and its contents reflect only the most recent bind.
     */
    private static final List<String> mPhotoList = Collections.synchronizedList(new ArrayList<>());


    /**
     * Binds one image message into holder, and a null holder makes the call do nothing. When
     * needLoadTheImage is false, only status and click handling are refreshed: the method returns
     * right after the click listener is set, so a running or finished Glide load is left alone.
     * imgUrlList seeds the shared mPhotoList. photoMessageUtils may be null, in which case a store
     * named "message_chat_photo" is created.
     */
    public static void handling(Context context, boolean needLoadTheImage, SharedPreferenceMessageUtils photoMessageUtils, List<String> imgUrlList,
                                DataBean data, NormalDataViewHolder holder, int position,
                                ConversationMessageAdapter.EvenCallBack callBack) {
        if (holder != null) {
            // General bubble setup from BaseHandling runs first, even when the element turns out
            // to be missing below.
            handlingGeneral(context, holder, data, position, callBack);
            // Recorded before any early return, so setNotImg can later tell whether this holder
            // was rebound to another message before its ten-second check fires.
            holder.boundMsgId = data.getMsgId();
            // A status-only redraw (needLoadTheImage false) keeps the picture and its load.
            if (needLoadTheImage) {
                // Restores the scale type captured when the holder was created, undoing FIT_XY
                // from the GIF branch or CENTER_CROP from setNotImg that an earlier message may
                // have left in this recycled holder.
                holder.imageView.setScaleType(holder.defaultScaleType);
                // Only the sized load without a suffix stores its target in photoTarget; clearing
                // it here stops that request from delivering into this holder after it has been
                // rebound.
                if (holder.photoTarget != null) {
                    Glide.with(context).clear(holder.photoTarget);
                }
            }

            DataBean.ElemDTO elemDTO = data.getElem();
            // Without an element there is nothing to size or load, so the views keep whatever
            // handlingGeneral and the reset above left.
            if (elemDTO == null) {
                return;
            }


            setPadding(context, holder, data, true, true);
            final String finalPathUrl;
            int elemType = data.getElemType();
            // Type 3 uses the element path only when it starts with "http" or is a local file that
            // FileUtil reports as larger than 0. A local path to a missing or empty file yields ""
            // and falls into the placeholder branch. Every other type uses the face URL as given.
            if (elemType == 3) {
                finalPathUrl = !TextUtils.isEmpty(data.getElem().getPath()) ?
                        (data.getElem().getPath().startsWith("http") ? data.getElem().getPath() : FileUtil.getFileSize(data.getElem().getPath()) > 0 ? data.getElem().getPath() : "")
                        : "";
            } else {
                finalPathUrl = data.getElem().getFaceUrl();
            }
            // Declared dimensions. A 0 in either means unknown, which selects the 50x50
            // placeholder sizing and the unsized loads further down.
            final int width = elemDTO.getWidth();
            final int height = elemDTO.getHeight();

            // 长图标记
            if (width != 0 && height != 0 && width < height && ((double) width / (double) height) < (ChatViewModule.getScreenScale(context) - 0.15)) {
                // The marker shows only for portrait images whose width/height ratio is below the
                // screen scale minus 0.15. With a scale of 0.56 the limit is 0.41, so 300x1200
                // (0.25) is marked while 600x1000 (0.6) and any landscape or square image are not.
                holder.longGraph.setVisibility(View.VISIBLE);
            } else {
                holder.longGraph.setVisibility(View.GONE);
            }

            // Below API 23 the progress bar is given the app's progress_loading drawable
            // explicitly; from API 23 on, its existing indeterminate drawable is left untouched.
            if (Build.VERSION.SDK_INT < 23) {
                holder.progressBar.setIndeterminateDrawable(context.getApplicationContext().getResources().getDrawable(R.drawable.progress_loading));
            }

            // A null list becomes empty so the refill below cannot throw. mPhotoList is emptied
            // and refilled on every bind, status-only ones included, so entries that loads of
            // other messages added are dropped here.
            imgUrlList = (imgUrlList == null) ? new ArrayList<>() : imgUrlList;
            mPhotoList.clear();
            mPhotoList.addAll(imgUrlList);
            boolean hasWidthAndHeight = width != 0 && height != 0;

            // No usable location: the frame is shown over an empty image, sized to the declared
            // dimensions or to 50x50 when they are unknown. The last flag passed to ImageUtil is
            // false only for type 8.
            if (TextUtils.isEmpty(finalPathUrl)) {
                holder.progressBar.setVisibility(View.GONE);
                holder.flPhotoView.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(null);
                if (hasWidthAndHeight) {
                    ImageUtil.setWidthAndHeight(context, holder.imageView, width, height, !(elemType == 8));
                    ImageUtil.setWidthAndHeight(context, holder.photoCardView, width, height, !(elemType == 8));
                    ImageUtil.setWidthAndHeight(context, holder.flPhotoView, width, height, !(elemType == 8));
                } else {
                    ImageUtil.setWidthAndHeight(context, holder.imageView, 50, 50, true);
                    ImageUtil.setWidthAndHeight(context, holder.photoCardView, 50, 50, true);
                    ImageUtil.setWidthAndHeight(context, holder.flPhotoView, 50, 50, true);
                }
            } else {


                // The message id sits in the list next to URLs; setNotImg looks for it to decide
                // whether this message counts as handled.
                mPhotoList.add(data.getMsgId());
                int type = elemType;

                // Type 8 messages get a click handler only while the selection check button is
                // shown; every other type gets one on every bind that reaches here.
                if (data.isShowCheckButton || type != 8) {
                    setOnclickListener(holder.photoCardView, holder.linearMessage, position, data, callBack, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Fills preImgPath with the resolved location only when it is empty,
                            // so the serialized object carries a path for the image viewer.
                            // Without an image object, the event is sent with an empty JSON
                            // string.
                            String json = "";
                            if (data.getElemImgObj() != null) {
                                if (TextUtils.isEmpty(data.getElemImgObj().getPreImgPath())) {
                                    data.getElemImgObj().setPreImgPath(finalPathUrl);
                                }
                                json = new Gson().toJson(data.getElemImgObj());
                            }
                            callBack.even("imageClick", new CallbackBean(position, json));
                        }
                    });
                }
                // Status-only redraws stop here, after the click listener has been refreshed with
                // the current position and data.
                if (!needLoadTheImage) {
                    return;
                }



                if (photoMessageUtils == null) {
                    photoMessageUtils = new SharedPreferenceMessageUtils(context, "message_chat_photo");
                }

                //未被加载过，当做新图片处理
                if (!mPhotoList.contains(finalPathUrl)) {
                    // When the URL is not yet in mPhotoList, the frame is shown, and a local path
                    // also blanks the image first. A remote URL keeps its current drawable until
                    // Glide replaces it.
                    holder.progressBar.setVisibility(View.GONE);
                    holder.flPhotoView.setVisibility(View.VISIBLE);
                    if (!finalPathUrl.startsWith("http")) {
                        holder.imageView.setImageBitmap(null);
                    }
                } else {
                    // The URL is already listed, so both the frame and the progress bar are
                    // hidden.
                    holder.progressBar.setVisibility(View.GONE);
                    holder.flPhotoView.setVisibility(View.GONE);
                }

                // 有宽高配置
                if (hasWidthAndHeight) {
                    // Known dimensions override the visibility chosen just above: the views are
                    // sized to width x height, and the frame and progress bar are hidden whether
                    // or not the URL is listed.
                    ImageUtil.setWidthAndHeight(context, holder.imageView, width, height, !(type == 8));
                    ImageUtil.setWidthAndHeight(context, holder.photoCardView, width, height, !(type == 8));
                    ImageUtil.setWidthAndHeight(context, holder.flPhotoView, width, height, !(type == 8));
                    holder.progressBar.setVisibility(View.GONE);
                    holder.flPhotoView.setVisibility(View.GONE);
                } else {
                    // 无宽高配置

                    // 未赋予宽高 gif图
                    if (finalPathUrl.contains(".gif")) {
                        // 网络gif图
                        if (finalPathUrl.startsWith("http")) {
                            // A remote GIF without dimensions starts as a 50x50 box with the frame
                            // visible. A local GIF keeps its previous sizing here and is resized
                            // once the load below delivers its intrinsic size.
                            ImageUtil.setWidthAndHeight(context, holder.imageView, 50, 50, true);
                            ImageUtil.setWidthAndHeight(context, holder.photoCardView, 50, 50, true);
                            ImageUtil.setWidthAndHeight(context, holder.flPhotoView, 50, 50, true);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.flPhotoView.setVisibility(View.VISIBLE);
                        }
                    } else { // 未赋予宽高 非gif图
                        // A non-GIF without dimensions always starts as a 50x50 box with the frame
                        // visible, whether it is local or remote.
                        ImageUtil.setWidthAndHeight(context, holder.imageView, 50, 50, true);
                        ImageUtil.setWidthAndHeight(context, holder.photoCardView, 50, 50, true);
                        ImageUtil.setWidthAndHeight(context, holder.flPhotoView, 50, 50, true);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.flPhotoView.setVisibility(View.VISIBLE);
                    }
                }

                // Known-size loads use a mipmap as both placeholder and error image:
                // msg_image_default_width for portrait images (width < height), msg_image_default
                // otherwise. For example, 600x800 gets msg_image_default_width and 800x600 gets
                // msg_image_default.
                if (hasWidthAndHeight) {
                    final boolean isFitXY = (width < height);
                    int mipmapRes = R.mipmap.msg_image_default;
                    if (isFitXY) {
                        mipmapRes = R.mipmap.msg_image_default_width;
                    }
                    final int finalMipMap = mipmapRes;
                    //consume is true when the img has no suffix
                    boolean consume = TextUtils.isEmpty(data.getElem().getSuffix());

                    if (consume) {

                        //zoom is local img zoom
                        double zoom = finalPathUrl.startsWith("http") ? 0.5 : (data.getElem().getSize() == 0 ?
                                ImageUtil.getPhotoSize(context, finalPathUrl, width, width) :
                                ImageUtil.getNetPhotoSize(context, finalPathUrl, width, data.getElem().getSize()));

                        // override decodes at width*zoom by height*zoom. Remote URLs use 0.5, so
                        // an 800x600 image loads at 400x300. Local files take the factor from
                        // ImageUtil.getPhotoSize when the element size is 0, otherwise from
                        // getNetPhotoSize. The int cast truncates, so 0.5 x 801 gives 400. DATA
                        // disk caching keeps the source bytes, not the resized result.
                        RequestOptions options = new RequestOptions()
                                .placeholder(finalMipMap)
                                .error(finalMipMap)
                                .override((int) (width * zoom), (int) (height * zoom))
                                .diskCacheStrategy(DiskCacheStrategy.DATA);
                        // Effectively-final copy, so the anonymous target can save the list after
                        // the load.
                        final SharedPreferenceMessageUtils finalPhotoMessageUtils = photoMessageUtils;

                        // This is the only request whose target is kept in photoTarget, which lets
                        // the next full bind of this holder clear it.
                        holder.photoTarget = Glide.with(context)
                                .load(finalPathUrl)
                                .thumbnail(THUMBNAIL)
                                .apply(options)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                        // On clear, whatever placeholder Glide passes is shown, so
                                        // a cleared load does not leave the previous picture in
                                        // place.
                                        holder.imageView.setImageDrawable(placeholder);
                                    }

                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        // A GIF is started by hand because a custom target does
                                        // not animate it. For both GIFs and other images, the
                                        // image view and the card are then resized to the decoded
                                        // intrinsic size, which replaces the declared dimensions
                                        // used above.
                                        if (resource instanceof GifDrawable) {
                                            GifDrawable gifDrawable = (GifDrawable) resource;
                                            holder.imageView.setImageDrawable(gifDrawable);
                                            gifDrawable.start();
                                            int width1 = gifDrawable.getIntrinsicWidth();
                                            int height1 = gifDrawable.getIntrinsicHeight();
                                            ImageUtil.setWidthAndHeight(context, holder.imageView, width1, height1, !(type == 8));
                                            ImageUtil.setWidthAndHeight(context, holder.photoCardView, width1, height1, !(type == 8));
                                        } else {
                                            int width1 = resource.getIntrinsicWidth();
                                            int height1 = resource.getIntrinsicHeight();
                                            holder.imageView.setImageDrawable(resource);
                                            ImageUtil.setWidthAndHeight(context, holder.imageView, width1, height1, !(type == 8));
                                            ImageUtil.setWidthAndHeight(context, holder.photoCardView, width1, height1, !(type == 8));
                                        }
                                        // Success appends the URL and writes the whole shared
                                        // list, including the ids and URLs of the current bind,
                                        // under "photoMessage".
                                        mPhotoList.add(finalPathUrl);
                                        finalPhotoMessageUtils.setDataList("photoMessage", mPhotoList);
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.flPhotoView.setVisibility(View.GONE);
                                    }
                                });
                    } else {
                        //动图
                        if (data.getElem().getSuffix().contains("gif") || finalPathUrl.contains("gif")) {
                            // A suffix or path mentioning gif goes through asGif straight into the
                            // ImageView, stretched with FIT_XY to the box sized from the declared
                            // dimensions. No override is set, so Glide sizes the request to the
                            // view.
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            RequestOptions options = new RequestOptions()
                                    .placeholder(finalMipMap)
                                    .error(finalMipMap)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA);

                            final SharedPreferenceMessageUtils finalPhotoMessageUtils = photoMessageUtils;
                            // The listeners return false so that Glide still delivers the result
                            // or the error drawable to the view; they only update the progress
                            // bar, the frame and the shared list.
                            Glide.with(context)
                                    .asGif()
                                    .load(finalPathUrl)
                                    .listener(new RequestListener<GifDrawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                            // On failure only the progress bar is hidden; the
                                            // frame visibility and mPhotoList stay as they were.
                                            holder.progressBar.setVisibility(View.GONE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                            holder.progressBar.setVisibility(View.GONE);
                                            holder.flPhotoView.setVisibility(View.GONE);

                                            mPhotoList.add(finalPathUrl);
                                            finalPhotoMessageUtils.setDataList("photoMessage", mPhotoList);
                                            return false;
                                        }
                                    })
                                    .thumbnail(THUMBNAIL)
                                    .apply(options)
                                    .into(holder.imageView);
                        } else {
                            // Same zoom rule as the branch without a suffix. isNoUseCache bypasses
                            // both the memory and the disk cache; otherwise only the source data
                            // is cached on disk.
                            double zoom = finalPathUrl.startsWith("http") ? 0.5 : (data.getElem().getSize() == 0 ?
                                    ImageUtil.getPhotoSize(context, finalPathUrl, width, width) :
                                    ImageUtil.getNetPhotoSize(context, finalPathUrl, width, data.getElem().getSize()));

                            RequestOptions options = new RequestOptions()
                                    .override((int) (width * zoom), (int) (height * zoom))
                                    .placeholder(finalMipMap)
                                    .error(finalMipMap)
                                    .skipMemoryCache(data.getElem().isNoUseCache())
                                    .diskCacheStrategy(data.getElem().isNoUseCache() ? DiskCacheStrategy.NONE : DiskCacheStrategy.DATA);

                            final SharedPreferenceMessageUtils finalPhotoMessageUtils = photoMessageUtils;
                            // Unlike the branch without a suffix, the bitmap goes straight into
                            // imageView, so the views keep the declared size rather than the
                            // decoded one.
                            Glide.with(context)
                                    .asBitmap()
                                    .thumbnail(THUMBNAIL)
                                    .load(finalPathUrl)
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            holder.progressBar.setVisibility(View.GONE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            holder.progressBar.setVisibility(View.GONE);
                                            holder.flPhotoView.setVisibility(View.GONE);

                                            mPhotoList.add(finalPathUrl);
                                            finalPhotoMessageUtils.setDataList("photoMessage", mPhotoList);
                                            return false;
                                        }
                                    })
                                    .apply(options)
                                    .into(holder.imageView);
                        }
                    }


                } else {
                    // Unknown size: the progress bar stays visible until a listener or target
                    // hides it, and each branch below resizes the views from the decoded image.
                    holder.progressBar.setVisibility(View.VISIBLE);


                    // No suffix: whether the image is a GIF is decided from the decoded drawable,
                    // as in the sized case, but there is no override or placeholder and
                    // photoTarget is not stored.
                    if (TextUtils.isEmpty(data.getElem().getSuffix())) {
                        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);

                        final SharedPreferenceMessageUtils finalPhotoMessageUtils = photoMessageUtils;
                        Glide.with(context)
                                .load(finalPathUrl)
                                .thumbnail(THUMBNAIL)
                                .apply(options)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        if (resource instanceof GifDrawable) {
                                            GifDrawable gifDrawable = (GifDrawable) resource;
                                            holder.imageView.setImageDrawable(gifDrawable);
                                            gifDrawable.start();
                                            int width1 = gifDrawable.getIntrinsicWidth();
                                            int height1 = gifDrawable.getIntrinsicHeight();
                                            ImageUtil.setWidthAndHeight(context, holder.imageView, width1, height1, !(type == 8));
                                            ImageUtil.setWidthAndHeight(context, holder.photoCardView, width1, height1, !(type == 8));
                                        } else {
                                            int width1 = resource.getIntrinsicWidth();
                                            int height1 = resource.getIntrinsicHeight();
                                            ImageUtil.setWidthAndHeight(context, holder.imageView, width1, height1, !(type == 8));
                                            ImageUtil.setWidthAndHeight(context, holder.photoCardView, width1, height1, !(type == 8));
                                            holder.imageView.setImageDrawable(resource);
                                        }
                                        // This target does no failure handling, so on error the
                                        // progress bar stays as set above.
                                        mPhotoList.add(finalPathUrl);
                                        finalPhotoMessageUtils.setDataList("photoMessage", mPhotoList);
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.flPhotoView.setVisibility(View.GONE);
                                    }
                                });

                    } else if (data.getElem().getSuffix().contains("gif") || finalPathUrl.contains("gif")) {
                        //动图
                        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);

                        final SharedPreferenceMessageUtils finalPhotoMessageUtils = photoMessageUtils;
                        // GIF path without a size: the listener records success, and the
                        // SimpleTarget sizes the views to the GIF's intrinsic size, then sets and
                        // starts it, because a custom target does not animate on its own.
                        Glide.with(context)
                                .asGif()
                                .load(finalPathUrl)
                                .listener(new RequestListener<GifDrawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.flPhotoView.setVisibility(View.GONE);

                                        mPhotoList.add(finalPathUrl);
                                        finalPhotoMessageUtils.setDataList("photoMessage", mPhotoList);
                                        return false;
                                    }
                                })
                                .thumbnail(THUMBNAIL)
                                .apply(options)
                                .into(new SimpleTarget<GifDrawable>() {
                                    @Override
                                    public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                                        int width1 = resource.getIntrinsicWidth();
                                        int height1 = resource.getIntrinsicHeight();

                                        ImageUtil.setWidthAndHeight(context, holder.imageView, width1, height1, !(type == 8));
                                        ImageUtil.setWidthAndHeight(context, holder.photoCardView, width1, height1, !(type == 8));
                                        holder.imageView.setImageDrawable(resource);
                                        resource.start();
                                    }
                                });
                    } else {
                        // Any other suffix is decoded as a bitmap, and isNoUseCache applies to
                        // both caches.
                        RequestOptions options = new RequestOptions()
                                .skipMemoryCache(data.getElem().isNoUseCache())
                                .diskCacheStrategy(data.getElem().isNoUseCache() ? DiskCacheStrategy.NONE : DiskCacheStrategy.DATA);

                        final SharedPreferenceMessageUtils finalPhotoMessageUtils = photoMessageUtils;
                        // Here too the listener records success and hides the progress bar and
                        // frame, while the target below sizes and sets the image.
                        Glide.with(context)
                                .asBitmap()
                                .load(finalPathUrl)
                                .thumbnail(THUMBNAIL)
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.flPhotoView.setVisibility(View.GONE);

                                        mPhotoList.add(finalPathUrl);
                                        finalPhotoMessageUtils.setDataList("photoMessage", mPhotoList);
                                        return false;
                                    }
                                })
                                .apply(options)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        // The views are sized from the bitmap's pixel dimensions,
                                        // not from the declared ones, which are 0 on this path.
                                        int width1 = resource.getWidth();
                                        int height1 = resource.getHeight();
                                        ImageUtil.setWidthAndHeight(context, holder.imageView, width1, height1, !(type == 8));
                                        ImageUtil.setWidthAndHeight(context, holder.photoCardView, width1, height1, !(type == 8));
                                        holder.imageView.setImageBitmap(resource);
                                    }
                                });
                    }
                }
            }
        }
    }


    /**
     * Views of one image message row plus per-holder load state: photoTarget for clearing an
     * earlier sized load, defaultScaleType for undoing scale changes, and boundMsgId for the stale
     * check in setNotImg.
     */
    public static class NormalDataViewHolder extends BaseRecyclerViewHolder {

        ImageView imageView;
        FrameLayout flPhotoView;
        CardView photoCardView;
        ProgressBar progressBar;
        TextView longGraph; //  长图标记
        Target<?> photoTarget;
        ImageView.ScaleType defaultScaleType;
        String boundMsgId;

        public NormalDataViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.photo_view);
            flPhotoView = itemView.findViewById(R.id.fl_photo_view);
            photoCardView = itemView.findViewById(R.id.photo_cardview);
            progressBar = itemView.findViewById(R.id.loading_photo_progress);
            longGraph = itemView.findViewById(R.id.long_graph);
            // Captured once from the inflated layout before any bind changes it, so it is the
            // baseline that handling restores.
            defaultScaleType = imageView.getScaleType();

        }
    }


    /**
     * Ten-second fallback for one message. It sleeps on an io thread, then checks once whether
     * msgId is in mPhotoList; only when the id is absent does it show the default picture,
     * cropped, on the main thread and hide the progress bar and frame. Nothing is emitted when the
     * id is present.
     */
    public static void setNotImg(Context context, String msgId, NormalDataViewHolder holder) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // The list is checked only once, after the full delay. A bind of another message
                // within those ten seconds clears and refills mPhotoList and can make this id
                // absent, which is why onNext checks the holder's bound id.
                Thread.sleep(10 * 1000);
                if (!mPhotoList.contains(msgId)) {
                    emitter.onNext(1);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Skips the update if the holder has since been bound to another message;
                        // a holder whose bound id is still null gets the default picture.
                        if (holder.boundMsgId != null && !holder.boundMsgId.equals(msgId)) {
                            return;
                        }
                        // Default mipmap with CENTER_CROP; the next full bind of this holder
                        // restores defaultScaleType.
                        holder.imageView.setImageResource(R.mipmap.msg_image_default);
                        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.flPhotoView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                       // An error, such as the sleep being interrupted, only hides the frame and
                       // leaves the image and progress bar as they are.
                       holder.flPhotoView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
