/*
 * Binds a collected video message into a recycler row. handling picks one of three paths: a sized
 * placeholder, a cover loaded from the snapshot path (setImage), or a frame decoded from the video
 * itself (setVideoImg). Both loaders resize the row's views to the image they receive. The static
 * photoList, stored in preferences under "videoMessage", records paths whose image has loaded
 * once, so later binds keep the row instead of redrawing a placeholder. Each holder keeps
 * boundKey, built from the three paths, and the async callbacks that compare it drop results for a
 * row that has been rebound since. handling must run before either loader, because only handling
 * creates the preference store that the loaders write to.
 */
package com.zentania.chat.processing.collect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zentania.chat.R;
import com.zentania.chat.adapter.ConversationMessageAdapter;
import com.zentania.chat.base.BaseHandling;
import com.zentania.chat.base.BaseRecyclerViewHolder;
import com.zentania.chat.bean.CallbackBean;
import com.zentania.chat.bean.DataBean;
import com.zentania.chat.utils.CountUtil;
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

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectVideoDataHandling extends BaseHandling {
    private static final String TAG = "VideoDataHandling";
    /**
     * Holds the row's views, plus boundKey: the loadKey of the message last bound, which async
     * callbacks compare before they touch the views.
     */
    public static class NormalDataViewHolder extends BaseRecyclerViewHolder {
        ImageView imageView;
        FrameLayout flPhotoView;
        CardView photoCardView;
        ProgressBar progressBar;
        TextView videoTime;
        LinearLayout llVideo;
        SeekBar videoProgress;
        String boundKey;
        public NormalDataViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.video_img_view);
            flPhotoView = view.findViewById(R.id.fl_video_view);
            photoCardView = view.findViewById(R.id.video_cardview);
            progressBar = view.findViewById(R.id.loading_video_progress);
            videoTime = view.findViewById(R.id.video_time);
            llVideo = view.findViewById(R.id.ll_video);
            videoProgress = view.findViewById(R.id.video_progress);
        }
    }

    /**
     * Set to 1 at the start of each handling call and to 0 on most of its paths and on a frame
     * load. It is only logged or emitted by setNotVideoAndImg and never decides a branch.
     */
    private static int addTime = 1;
    /**
     * Shared by every row, so a path recorded by one row changes how any later row with the same
     * path is bound.
     */
    private static List<String> photoList = new ArrayList<>();
    @SuppressLint("ClickableViewAccessibility")
    public static void handling(final Context context, boolean upDateImage, final DataBean dataBean, final NormalDataViewHolder holder
            , final int position, final ConversationMessageAdapter.EvenCallBack callBack) {
        // A null holder or element leaves nothing to bind; in both cases boundKey keeps its
        // previous value.
        if (holder == null) {
            return;
        }
        if (dataBean.getElem() == null) {
            Log.i("VideoData", "VideoData");
            return;
        }
        // Set before any loader starts, so a late callback from this holder's previous message
        // sees a different key and does nothing. Example: snap null, video "/a.mp4" and path "b"
        // give "null|/a.mp4|b".
        holder.boundKey = loadKey(dataBean);
        //底部展示
        setCollectBottom(position,holder,dataBean,callBack);
        if (Build.VERSION.SDK_INT < 23) {
            Drawable drawable = context.getApplicationContext().getResources().getDrawable(R.drawable.progress_loading);
            holder.progressBar.setIndeterminateDrawable(drawable);
        }
        // The click event carries only the position and is labelled "VideoClick" for the adapter's
        // callback.
        setOnclickListener(holder.photoCardView, holder.linearMessage, position, dataBean, callBack, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.even("VideoClick", new CallbackBean(position, ""));
            }
        });
        // Both branches hide the bar. A finished upload (100) resets the stored progress to 0; any
        // other value is kept in the bar.
        if (dataBean.getUploadProgress() == 100) {
            holder.videoProgress.setVisibility(View.GONE);
            holder.videoProgress.setProgress(0);
        } else {
            holder.videoProgress.setVisibility(View.GONE);
            holder.videoProgress.setProgress(dataBean.getUploadProgress());
        }
        addTime = 1;
        // This is the only place the store is created, and setVideoImg and setImage call
        // setDataList on it, so they depend on handling having run at least once.
        if (sharedPreferenceMessageUtils == null) {
            sharedPreferenceMessageUtils = new SharedPreferenceMessageUtils(context, "message_chat_video");
        }
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        // Reloaded from preferences on every bind. Loaders persist immediately after each add, so
        // the memory copy and the stored copy match here.
        photoList = sharedPreferenceMessageUtils.getDataList("videoMessage");
        // No cover, no video path and a zero size for path: there is nothing to decode yet, so the
        // row only gets a placeholder and no loader is started.
        if (TextUtils.isEmpty(dataBean.getElem().getSnapPath()) &&
                TextUtils.isEmpty(dataBean.getElem().getVideoPath()) &&
                FileUtil.getFileSize(dataBean.getElem().getPath()) == 0) {
            Log.i("VideoDataHandling", "SnapPath and VideoPath is null");
            int imageWidth = dataBean.getElem().getWidth();
            int imageHeight = dataBean.getElem().getHeight();
            // Without stored dimensions, all four views fall back to 80 by 80 and flPhotoView is
            // shown. With dimensions, the row takes the message's size and shows bg_video.
            if (imageWidth == 0 || imageHeight == 0) {
                ImageUtil.setWidthAndHeight(context, holder.imageView, 80, 80, false);
                ImageUtil.setWidthAndHeight(context, holder.photoCardView, 80, 80, false);
                ImageUtil.setWidthAndHeight(context, holder.flPhotoView, 80, 80, false);
                ImageUtil.setWidthAndHeight(context, holder.llVideo, 80, 80, false);
                holder.flPhotoView.setVisibility(View.VISIBLE);
            } else {
                ImageUtil.setWidthAndHeight(context, holder.imageView, imageWidth, imageHeight, false);
                ImageUtil.setWidthAndHeight(context, holder.photoCardView, imageWidth, imageHeight, false);
                ImageUtil.setWidthAndHeight(context, holder.llVideo, imageWidth, imageHeight, false);
                ImageUtil.setVideoProgress(context, holder.videoProgress, imageWidth, imageHeight);
                holder.imageView.setImageResource(R.drawable.bg_video);
                holder.flPhotoView.setVisibility(View.GONE);
            }
            holder.videoProgress.setVisibility(View.GONE);
            holder.llVideo.setVisibility(View.VISIBLE);
            holder.videoTime.setVisibility(View.GONE);
        } else {
            //本地没有封面图需要将视频第一帧转为图片
            if (TextUtils.isEmpty(dataBean.getElem().getSnapPath())) {
                // When upDateImage is false, the row keeps whatever it already shows; only addTime
                // changes.
                if (!upDateImage) {
                    Log.i("VideoDataHandling", "notUpDateImage VideoPath");
                    addTime = 0;
                    return;
                }
                // The placeholder is used only when both videoPath and path lack "http" and
                // neither local file's size equals getSize. Example: getSize 5000, video file 3000
                // bytes and path file 0 bytes gives the placeholder. If either file is 5000 bytes,
                // or either string contains "http", decoding goes ahead.
                if ((!dataBean.getElem().getVideoPath().contains("http") &&
                        dataBean.getElem().getSize() != (FileUtil.getFileSize(dataBean.getElem().getVideoPath()))) &&
                        (!dataBean.getElem().getPath().contains("http") && dataBean.getElem().getSize() != (FileUtil.getFileSize(dataBean.getElem().getPath())))) {
                    Log.i("VideoDataHandling", "local VideoPath not complete");
                    int imageWidth = dataBean.getElem().getWidth();
                    int imageHeight = dataBean.getElem().getHeight();
                    if (imageWidth == 0 || imageHeight == 0) {
                        ImageUtil.setWidthAndHeight(context, holder.imageView, 80, 80, false);
                        ImageUtil.setWidthAndHeight(context, holder.photoCardView, 80, 80, false);
                        ImageUtil.setWidthAndHeight(context, holder.flPhotoView, 80, 80, false);
                        ImageUtil.setWidthAndHeight(context, holder.llVideo, 80, 80, false);
                        holder.flPhotoView.setVisibility(View.VISIBLE);
                    } else {
                        ImageUtil.setWidthAndHeight(context, holder.imageView, imageWidth, imageHeight, false);
                        ImageUtil.setWidthAndHeight(context, holder.photoCardView, imageWidth, imageHeight, false);
                        ImageUtil.setWidthAndHeight(context, holder.llVideo, imageWidth, imageHeight, false);
                        ImageUtil.setVideoProgress(context, holder.videoProgress, imageWidth, imageHeight);
                        holder.imageView.setImageResource(R.drawable.bg_video);
                        holder.flPhotoView.setVisibility(View.GONE);
                    }
                    holder.videoProgress.setVisibility(View.GONE);
                    holder.llVideo.setVisibility(View.VISIBLE);
                    holder.videoTime.setVisibility(View.GONE);
                    return;
                }
                // A path already in photoList has produced a frame before, so the current size and
                // image stay and only the spinner is hidden. Otherwise a placeholder is drawn
                // first and replaced when setVideoImg delivers.
                if (photoList.contains(dataBean.getElem().getVideoPath()) || photoList.contains(dataBean.getElem().getPath())) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.llVideo.setVisibility(View.VISIBLE);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.videoTime.setVisibility(View.GONE);
                    int imageWidth = dataBean.getElem().getWidth();
                    int imageHeight = dataBean.getElem().getHeight();
                    if (imageWidth == 0 || imageHeight == 0) {
                        holder.flPhotoView.setVisibility(View.VISIBLE);
                        holder.imageView.setImageBitmap(null);
                        Log.i("VideoDataHandling", "videoPath not width");
                        ImageUtil.setWidthAndHeight(context, holder.imageView, 80, 80, false);
                        ImageUtil.setWidthAndHeight(context, holder.photoCardView, 80, 80, false);
                        ImageUtil.setWidthAndHeight(context, holder.flPhotoView, 80, 80, false);
                        ImageUtil.setWidthAndHeight(context, holder.llVideo, 80, 80, false);
                        holder.llVideo.setVisibility(View.VISIBLE);
                    } else {
                        Log.i("VideoDataHandling", "videoPath has width");
                        holder.flPhotoView.setVisibility(View.GONE);
                        ImageUtil.setWidthAndHeight(context, holder.imageView, imageWidth, imageHeight, false);
                        ImageUtil.setWidthAndHeight(context, holder.photoCardView, imageWidth, imageHeight, false);
                        ImageUtil.setWidthAndHeight(context, holder.llVideo, imageWidth, imageHeight, false);
                        ImageUtil.setVideoProgress(context, holder.videoProgress, imageWidth, imageHeight);
                        holder.llVideo.setVisibility(View.VISIBLE);
                        holder.imageView.setImageResource(R.drawable.bg_video);
                        holder.flPhotoView.setVisibility(View.GONE);
                    }
                }
                addTime = 0;
                // Runs for listed and unlisted paths alike, so the frame is decoded again on every
                // bind that reaches here.
                setVideoImg(context, dataBean, holder);

            } else {
                // Same rule as the video branch: without upDateImage, the row is left untouched.
                if (!upDateImage) {
                    Log.i("VideoDataHandling", "notUpDateImage SnapPath");
                    addTime = 0;
                    return;
                }
                // A snapshot not yet in photoList gets a sized placeholder while Glide fetches it.
                // A listed one keeps the row as it is until the bitmap arrives.
                if (!photoList.contains(dataBean.getElem().getSnapPath())) {
                    Log.i("VideoDataHandling", "photoList is not exist");
                    holder.progressBar.setVisibility(View.GONE);
                    int imageWidth = dataBean.getElem().getWidth();
                    int imageHeight = dataBean.getElem().getHeight();
                    if (imageWidth == 0 || imageHeight == 0) {
                        ImageUtil.setWidthAndHeight(context, holder.imageView, 80, 80, false);
                        ImageUtil.setWidthAndHeight(context, holder.photoCardView, 80, 80, false);
                        ImageUtil.setWidthAndHeight(context, holder.flPhotoView, 80, 80, false);
                        ImageUtil.setWidthAndHeight(context, holder.llVideo, 80, 80, false);
                        holder.imageView.setImageBitmap(null);
                        holder.flPhotoView.setVisibility(View.VISIBLE);
                    } else {
                        ImageUtil.setWidthAndHeight(context, holder.imageView, imageWidth, imageHeight, false);
                        ImageUtil.setWidthAndHeight(context, holder.photoCardView, imageWidth, imageHeight, false);
                        ImageUtil.setWidthAndHeight(context, holder.llVideo, imageWidth, imageHeight, false);
                        ImageUtil.setVideoProgress(context, holder.videoProgress, imageWidth, imageHeight);
                        holder.imageView.setImageResource(R.drawable.bg_video);
                        holder.flPhotoView.setVisibility(View.GONE);
                    }
                } else {
                    Log.i("VideoDataHandling", "photoList is exist");
                    holder.progressBar.setVisibility(View.GONE);
                }
                holder.llVideo.setVisibility(View.VISIBLE);
                addTime = 0;
                setImage(context, dataBean, holder);
            }
        }

    }

    private static SharedPreferenceMessageUtils sharedPreferenceMessageUtils;

    /**
     * Identifies the message a holder shows. A null path concatenates as the text "null", and two
     * messages with the same three paths share a key.
     */
    private static String loadKey(DataBean dataBean) {
        return dataBean.getElem().getSnapPath() + "|" + dataBean.getElem().getVideoPath() + "|" + dataBean.getElem().getPath();
    }

    /**
     * Decodes a frame at time 0 from videoPath, or from path when videoPath is empty. If the
     * holder is still bound to the same key, it sizes all four views to the frame's intrinsic
     * size, shows the duration and records the path in photoList.
     */
    public static void setVideoImg(Context context, final DataBean dataBean, final NormalDataViewHolder holder) {
        Log.i("VideoDataHandling", "setVideoImg:");
        RequestOptions millisOptions = RequestOptions.frameOf(0);
        millisOptions.set(VideoDecoder.FRAME_OPTION, 3);
        // The transformation returns the frame unchanged. Its only effect is on the cache key,
        // which mixes in the package name and a fixed label, so these frames are cached apart from
        // other loads of the same source.
        millisOptions.transform(new BitmapTransformation() {
            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                try {
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                return toTransform;
            }
        });
        String videoPath = dataBean.getElem().getVideoPath();
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = dataBean.getElem().getPath();
        }
        final String finalPath = videoPath;
        final String key = loadKey(dataBean);
        // Written again here because setVideoImg is public and can be called without going through
        // handling.
        holder.boundKey = key;
        SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                // The row was rebound while the frame was decoding; the drawable belongs to
                // another message, so nothing is applied.
                if (!TextUtils.equals(holder.boundKey, key)) {
                    return;
                }
                Log.i("VideoDataHandling", "setVideoImg onNext:" + addTime);
                addTime = 0;
                int imageWidth = drawable.getIntrinsicWidth();
                int imageHeight = drawable.getIntrinsicHeight();
                ImageUtil.setWidthAndHeight(context, holder.imageView, imageWidth, imageHeight, false);
                ImageUtil.setWidthAndHeight(context, holder.photoCardView, imageWidth, imageHeight, false);
                ImageUtil.setWidthAndHeight(context, holder.llVideo, imageWidth, imageHeight, false);
                // flPhotoView is sized here too, unlike the placeholder path with dimensions, so
                // every wrapper matches the decoded frame.
                ImageUtil.setWidthAndHeight(context, holder.flPhotoView, imageWidth, imageHeight, false);
                ImageUtil.setVideoProgress(context, holder.videoProgress, imageWidth, imageHeight);
                holder.imageView.setImageDrawable(drawable);
                holder.progressBar.setVisibility(View.GONE);
                holder.flPhotoView.setVisibility(View.GONE);
                holder.llVideo.setVisibility(View.VISIBLE);
                holder.videoTime.setText(CountUtil.timeConversion(dataBean.getElem().getDuration()));
                // A zero duration hides the label; any other value is shown as formatted by
                // CountUtil.
                holder.videoTime.setVisibility(dataBean.getElem().getDuration() == 0 ? View.GONE : View.VISIBLE);
                // Appended without a duplicate check and saved right away, so every row bound to
                // this path later skips the placeholder.
                photoList.add(finalPath);
                sharedPreferenceMessageUtils.setDataList("videoMessage", photoList);
            }
        };
        // The target is not a view target, so the result is applied to this holder only while it
        // is still bound to the same message.
        Glide.with(context).load(videoPath).apply(millisOptions).into(simpleTarget);
    }

    /**
     * Loads the snapshot path as a bitmap. The listener records successful paths, and the target
     * applies the bitmap and sizes the views, but only while the holder still has the same key.
     */
    private static void setImage(Context context, final DataBean dataBean, final NormalDataViewHolder holder) {
        Log.i("VideoDataHandling", "setImage:" + addTime);
        // isNoUseCache bypasses both the memory and disk caches. Otherwise only the fetched source
        // data is written to disk (DATA), not the decoded bitmap.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.bg_video)
                .error(R.drawable.bg_video)
                .skipMemoryCache(dataBean.getElem().isNoUseCache())
                .diskCacheStrategy(dataBean.getElem().isNoUseCache() ? DiskCacheStrategy.NONE : DiskCacheStrategy.DATA);
        final String key = loadKey(dataBean);
        holder.boundKey = key;
        Glide.with(context).asBitmap().load(dataBean.getElem().getSnapPath()).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // A failure for a message no longer bound leaves this row alone.
                if (!TextUtils.equals(holder.boundKey, key)) {
                    return false;
                }
                holder.imageView.setImageResource(R.drawable.bg_video);
                holder.flPhotoView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.llVideo.setVisibility(View.VISIBLE);
                // Returning false lets Glide continue its own failure handling; the bg_video image
                // is set here directly.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                holder.flPhotoView.setVisibility(View.GONE);
                photoList.add(dataBean.getElem().getSnapPath());
                sharedPreferenceMessageUtils.setDataList("videoMessage", photoList);
                return false;
            }
        }).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (!TextUtils.equals(holder.boundKey, key)) {
                    return;
                }
                // The views take the bitmap's pixel size, so a cover replaces the placeholder
                // dimensions set in handling.
                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();
                ImageUtil.setWidthAndHeight(context, holder.imageView, imageWidth, imageHeight, false);
                ImageUtil.setWidthAndHeight(context, holder.photoCardView, imageWidth, imageHeight, false);
                ImageUtil.setWidthAndHeight(context, holder.llVideo, imageWidth, imageHeight, false);
                ImageUtil.setVideoProgress(context, holder.videoProgress, imageWidth, imageHeight);
                holder.llVideo.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(bitmap);
                holder.videoTime.setText(CountUtil.timeConversion(dataBean.getElem().getDuration()));
                holder.videoTime.setVisibility(dataBean.getElem().getDuration() == 0 ? View.GONE : View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Waits 10 seconds on an io thread, then on the main thread switches the image to CENTER_CROP
     * and hides the spinner. The emitted addTime is only logged, and the holder is not checked
     * against boundKey.
     */
    @SuppressLint("CheckResult")
    public static void setNotVideoAndImg(final Context context, DataBean dataBean, final NormalDataViewHolder holder) {
        Log.i("VideoDataHandling", "setNotVideoAndImg:" + addTime);
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // If the io thread is interrupted during the sleep, the error reaches the empty
                // onError and the row is left unchanged.
                Thread.sleep(10 * 1000);
                Log.i("VideoDataHandling", "setNotVideoAndImg subscribe:" + addTime);
                e.onNext(addTime);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                        Log.i("VideoDataHandling", "setNotVideoAndImg onNext:" + addTime);
                        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    /**
     * 获取视频的缩略图
     * @param videoPath 视频的路径
     * @param kind      指定输出视频缩略图的类型，可以是 {@link MediaStore.Images.Thumbnails#MINI_KIND} 或 {@link MediaStore.Images.Thumbnails#MICRO_KIND}.
     * @return 指定大小的视频缩略图
     */
    public static Bitmap createVideoThumbnail(String videoPath, int kind) {
        // Returns null when the source cannot be opened or no frame decodes; the retriever is
        // released in every case by the finally block.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Remote sources need the headers overload
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://") || videoPath.startsWith("widevine://")) {
                // An empty header map sends no extra headers but selects the overload that accepts
                // network URIs.
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            // Asks for the frame nearest to time 0 itself, rather than the nearest sync frame.
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException is itself a RuntimeException. Both catches only print,
            // leaving bitmap null.
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (bitmap == null) return null;
        if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
            // Scale down the bitmap if it's too large.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            // Example: a 1920x1080 frame gives a scale of 512/1920 ≈ 0.2667, so 512x288. A 480x360
            // frame is returned unscaled.
            if (max > 512) {
                float scale = 512f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            // Center-crops to 96x96 and recycles the full frame. Any other kind returns the frame
            // at its decoded size.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
}
