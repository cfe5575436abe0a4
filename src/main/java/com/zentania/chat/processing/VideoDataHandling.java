/*
 * Binds a video chat message into a list row holder and loads its preview image. handling first
 * applies the shared row setup and the upload seek bar, then picks a layout. If the message has no
 * snapshot path, no video path and an empty file, or its local file is incomplete, it shows a
 * placeholder. Otherwise it passes a snapshot to setImage or a video to setVideoImg, which decodes
 * a frame with Glide. Both loaders resize the views to the loaded image, show the duration, and
 * add the loaded path to photoList. That list is saved to shared preferences under "videoMessage"
 * and read back on every bind. holder.boundData links each async result to the message the row
 * shows now.
 */
package com.zentania.chat.processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.bumptech.glide.RequestBuilder;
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

//视频消息
public class VideoDataHandling extends BaseHandling {

    private static final String TAG = "VideoDataHandling";
    /**
     * 已加载过第一帧的视频路径
     **/
    private static List<String> photoList = new ArrayList<>();
    /**
     * Created lazily on the first bind with the preference file "message_chat_video". It is
     * static, so every holder reads and writes the same stored list.
     */
    private static SharedPreferenceMessageUtils sharedPreferenceMessageUtils;

    /**
     * Caches the row's views once per inflated item. boundData holds the message most recently
     * bound, and the load callbacks compare it with their own message before writing into these
     * views.
     */
    public static class NormalDataViewHolder extends BaseRecyclerViewHolder {
        ImageView imageView;
        FrameLayout flPhotoView;
        CardView photoCardView;
        ProgressBar progressBar;
        TextView videoTime;
        LinearLayout llVideo;
        SeekBar videoProgress;
        /**
         * Written at the start of each bind and again when setVideoImg starts. A callback whose
         * msgId differs from this one discards its result.
         */
        DataBean boundData;

        public NormalDataViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.video_img_view);
            flPhotoView = itemView.findViewById(R.id.fl_video_view);
            photoCardView = itemView.findViewById(R.id.video_cardview);
            progressBar = itemView.findViewById(R.id.loading_video_progress);
            videoTime = itemView.findViewById(R.id.video_time);
            llVideo = itemView.findViewById(R.id.ll_video);
            videoProgress = itemView.findViewById(R.id.video_progress);
        }
    }

    /**
     * Each bind sets this to 1, and it becomes 0 once a path returns early or starts a load. It is
     * only read in log output and as the value that setNotVideoAndImg emits.
     */
    private static int addTime = 1;

    /**
     * upDateImage false means the row keeps its current image: the method returns after the shared
     * setup, the click listener and the upload progress, before any resizing or loading. p is the
     * row position passed back in click callbacks.
     */
    public static void handling(Context context, boolean upDateImage, DataBean dataBean, NormalDataViewHolder holder, int p, ConversationMessageAdapter.EvenCallBack callBack) {
        if (holder != null) {
            // This is set before anything else, so a request still pending for the message that
            // was in this row before finds a different msgId and does nothing.
            holder.boundData = dataBean;
            handlingGeneral(context, holder, dataBean, p, callBack);
            // With no element only the shared parts from handlingGeneral are bound, and the video
            // views keep whatever they showed last.
            if (dataBean.getElem() == null) {
                Log.i("VideoData", "VideoData");
                return;
            }
            setPadding(context, holder, dataBean, true, false);
            // Below API 23 the loading drawable is applied in code.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Drawable drawable = context.getApplicationContext().getResources().getDrawable(R.drawable.progress_loading);
                holder.progressBar.setIndeterminateDrawable(drawable);
            }

            // A tap on the card reports "VideoClick" with the row position and an empty string.
            setOnclickListener(holder.photoCardView, holder.linearMessage, p, dataBean, callBack, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.even("VideoClick", new CallbackBean(p, ""));
                }
            });

            // Only exactly 100 hides the seek bar and resets it to 0. Any other value, including
            // 0, shows the bar at that progress.
            if (dataBean.getUploadProgress() == 100) {
                holder.videoProgress.setVisibility(View.GONE);
                holder.videoProgress.setProgress(0);
            } else {
                holder.videoProgress.setVisibility(View.VISIBLE);
                holder.videoProgress.setProgress(dataBean.getUploadProgress());
            }
            addTime = 1;
            if (sharedPreferenceMessageUtils == null) {
                sharedPreferenceMessageUtils = new SharedPreferenceMessageUtils(context, "message_chat_video");
            }
            if (photoList == null) {
                photoList = new ArrayList<>();
            }
            // The list is reloaded from preferences on every bind and replaces the in-memory list.
            // Paths added by callbacks survive only because each callback saves the whole list
            // right after adding.
            photoList = sharedPreferenceMessageUtils.getDataList("videoMessage");
            // This branch applies when there is no snapshot, no video path, and the file at
            // getPath reports size 0. It shows a static placeholder and starts no load, so the
            // time label stays hidden.
            if (TextUtils.isEmpty(dataBean.getElem().getSnapPath()) && TextUtils.isEmpty(dataBean.getElem().getVideoPath()) && FileUtil.getFileSize(dataBean.getElem().getPath()) == 0) {
                Log.i(TAG, "SnapPath and VideoPath is null");
                int width = dataBean.getElem().getWidth();
                int height = dataBean.getElem().getHeight();
                // The declared size is used only when both sides are non-zero. For example, width
                // 0 and height 300 fall through to the fixed 80x80 layout, which keeps flPhotoView
                // visible.
                if (width != 0 && height != 0) {
                    ImageUtil.setWidthAndHeight(context, holder.imageView, width, height, false);
                    ImageUtil.setWidthAndHeight(context, holder.photoCardView, width, height, false);
                    ImageUtil.setWidthAndHeight(context, holder.llVideo, width, height, false);
                    ImageUtil.setVideoProgress(context, holder.videoProgress, width, height);
                    holder.imageView.setImageResource(R.drawable.bg_video);
                    holder.flPhotoView.setVisibility(View.GONE);
                } else {
                    ImageUtil.setWidthAndHeight(context, holder.imageView, 80, 80, false);
                    ImageUtil.setWidthAndHeight(context, holder.photoCardView, 80, 80, false);
                    ImageUtil.setWidthAndHeight(context, holder.flPhotoView, 80, 80, false);
                    ImageUtil.setWidthAndHeight(context, holder.llVideo, 80, 80, false);
                    holder.flPhotoView.setVisibility(View.VISIBLE);
                }
                holder.videoProgress.setVisibility(View.GONE);

                holder.llVideo.setVisibility(View.VISIBLE);
                holder.videoTime.setVisibility(View.GONE);
            } else {
                //视频消息
                if (TextUtils.isEmpty(dataBean.getElem().getSnapPath())) {
                    // The view state from the last bind is kept, so a rebind that is not asking
                    // for a new image does not restart the frame decode.
                    if (!upDateImage) {
                        Log.i(TAG, "notUpDateImage VideoPath");
                        addTime = 0;
                        return;
                    }
                    // The local file counts as incomplete only when both videoPath and path are
                    // non-http and neither file size equals the declared size. For example, with a
                    // declared size of 5000 and both files at 3000, the placeholder is shown and
                    // no decode starts. If either path is http or either size matches, the method
                    // goes on to the decode. contains is called on both paths here, so both must
                    // be non-null.
                    if (!dataBean.getElem().getVideoPath().contains("http") && dataBean.getElem().getSize() != FileUtil.getFileSize(dataBean.getElem().getVideoPath()) && !dataBean.getElem().getPath().contains("http") && dataBean.getElem().getSize() != FileUtil.getFileSize(dataBean.getElem().getPath())) {
                        Log.i(TAG, "local VideoPath not complete");
                        int width = dataBean.getElem().getWidth();
                        int height = dataBean.getElem().getHeight();
                        if (width != 0 && height != 0) {
                            ImageUtil.setWidthAndHeight(context, holder.imageView, width, height, false);
                            ImageUtil.setWidthAndHeight(context, holder.photoCardView, width, height, false);
                            ImageUtil.setWidthAndHeight(context, holder.llVideo, width, height, false);
                            ImageUtil.setVideoProgress(context, holder.videoProgress, width, height);
                            holder.imageView.setImageResource(R.drawable.bg_video);
                            holder.flPhotoView.setVisibility(View.GONE);
                        } else {
                            ImageUtil.setWidthAndHeight(context, holder.imageView, 80, 80, false);
                            ImageUtil.setWidthAndHeight(context, holder.photoCardView, 80, 80, false);
                            ImageUtil.setWidthAndHeight(context, holder.flPhotoView, 80, 80, false);
                            ImageUtil.setWidthAndHeight(context, holder.llVideo, 80, 80, false);
                            holder.flPhotoView.setVisibility(View.VISIBLE);
                        }
                        holder.videoProgress.setVisibility(View.GONE);
                        holder.llVideo.setVisibility(View.VISIBLE);
                        holder.videoTime.setVisibility(View.GONE);
                        return;
                    }

                    // A path not yet in photoList has never produced a frame, so the placeholder
                    // is sized from the declared width and height first. Either path can count as
                    // already loaded, because setVideoImg saves whichever one it actually loaded.
                    if (!photoList.contains(dataBean.getElem().getVideoPath()) && !photoList.contains(dataBean.getElem().getPath())) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.videoTime.setVisibility(View.GONE);
                        int width = dataBean.getElem().getWidth();
                        int height = dataBean.getElem().getHeight();
                        if (width != 0 && height != 0) {
                            Log.i(TAG, "videoPath has width");
                            holder.flPhotoView.setVisibility(View.GONE);
                            ImageUtil.setWidthAndHeight(context, holder.imageView, width, height, false);
                            ImageUtil.setWidthAndHeight(context, holder.photoCardView, width, height, false);
                            ImageUtil.setWidthAndHeight(context, holder.llVideo, width, height, false);
                            ImageUtil.setVideoProgress(context, holder.videoProgress, width, height);
                            holder.llVideo.setVisibility(View.VISIBLE);
                            holder.imageView.setImageResource(R.drawable.bg_video);
                            holder.flPhotoView.setVisibility(View.GONE);
                        } else {
                            holder.flPhotoView.setVisibility(View.VISIBLE);
                            holder.imageView.setImageBitmap(null);
                            Log.i(TAG, "videoPath not width");
                            ImageUtil.setWidthAndHeight(context, holder.imageView, 80, 80, false);
                            ImageUtil.setWidthAndHeight(context, holder.photoCardView, 80, 80, false);
                            ImageUtil.setWidthAndHeight(context, holder.flPhotoView, 80, 80, false);
                            ImageUtil.setWidthAndHeight(context, holder.llVideo, 80, 80, false);
                            holder.llVideo.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A path that has already been loaded skips the placeholder sizing. The
                        // views keep their current size until the new frame arrives.
                        holder.progressBar.setVisibility(View.GONE);
                        holder.llVideo.setVisibility(View.VISIBLE);
                    }

                    addTime = 0;
                    // Called on both branches above, so the frame is always decoded again.
                    // photoList only decides whether the placeholder is drawn first.
                    setVideoImg(context, dataBean, holder);
                } else {
                    if (!upDateImage) {
                        Log.i(TAG, "notUpDateImage SnapPath");
                        addTime = 0;
                        return;
                    }
                    // In this branch photoList is checked against the snapshot path, which is the
                    // key setImage saves.
                    if (!photoList.contains(dataBean.getElem().getSnapPath())) {
                        Log.i(TAG, "photoList is not exist");
                        holder.progressBar.setVisibility(View.GONE);
                        int width = dataBean.getElem().getWidth();
                        int height = dataBean.getElem().getHeight();

                        if (width != 0 && height != 0) {
                            ImageUtil.setWidthAndHeight(context, holder.imageView, width, height, false);
                            ImageUtil.setWidthAndHeight(context, holder.photoCardView, width, height, false);
                            ImageUtil.setWidthAndHeight(context, holder.llVideo, width, height, false);
                            ImageUtil.setVideoProgress(context, holder.videoProgress, width, height);
                            holder.imageView.setImageResource(R.drawable.bg_video);
                            holder.flPhotoView.setVisibility(View.GONE);
                        } else {
                            ImageUtil.setWidthAndHeight(context, holder.imageView, 80, 80, false);
                            ImageUtil.setWidthAndHeight(context, holder.photoCardView, 80, 80, false);
                            ImageUtil.setWidthAndHeight(context, holder.flPhotoView, 80, 80, false);
                            ImageUtil.setWidthAndHeight(context, holder.llVideo, 80, 80, false);
                            holder.imageView.setImageBitmap(null);
                            holder.flPhotoView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Log.i(TAG, "photoList is exist");
                        holder.progressBar.setVisibility(View.GONE);
                    }
                    holder.llVideo.setVisibility(View.VISIBLE);
                    addTime = 0;
                    // The snapshot image is loaded asynchronously, and the views sized above act
                    // as its placeholder until it arrives.
                    setImage(context, dataBean, holder);
                }
            }
        }

    }

    /**
     * Glide decodes the frame at time 0 with OPTION_CLOSEST, so the frame returned is the one
     * nearest that time rather than only a sync frame. videoPath falls back to getPath when empty.
     * finalPath is the one saved in photoList, which is why the check in handling looks for either
     * path.
     */
    public static void setVideoImg(final Context context, final DataBean data, final NormalDataViewHolder holder) {
        Log.i(TAG, "setVideoImg:");
        RequestOptions requestOptions = RequestOptions.frameOf(0);
        requestOptions.set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        requestOptions.transform(new BitmapTransformation() {
            @Override
            public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
                try {
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                // The bitmap is returned unchanged, so this transformation only adds its cache key
                // to the request.
                return toTransform;
            }
        });
        String videoPath = data.getElem().getVideoPath();
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = data.getElem().getPath();
        }
        // This copy is effectively final, so the anonymous target can capture it.
        String finalPath = videoPath;
        RequestBuilder<Drawable> videoRequest = Glide.with(context)
                .load(videoPath)
                .apply(requestOptions);
        // The target is not tied to the ImageView, so rebinding the holder does not cancel this
        // request. The callback writes into the holder only while it is still bound to this message.
        holder.boundData = data;
        videoRequest.into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // TextUtils.equals compares safely when either msgId is null. If the row
                        // was rebound to another message, the frame is dropped without touching
                        // the views or photoList.
                        if (!TextUtils.equals(holder.boundData.getMsgId(), data.getMsgId())) {
                            return;
                        }
                        Log.i(TAG, "setVideoImg onNext:" + addTime);
                        addTime = 0;
                        // The drawable's intrinsic size sets all four containers and the seek bar,
                        // so the row takes the aspect of the decoded frame.
                        int width = resource.getIntrinsicWidth();
                        int height = resource.getIntrinsicHeight();
                        ImageUtil.setWidthAndHeight(context, holder.imageView, width, height, false);
                        ImageUtil.setWidthAndHeight(context, holder.photoCardView, width, height, false);
                        ImageUtil.setWidthAndHeight(context, holder.llVideo, width, height, false);
                        ImageUtil.setWidthAndHeight(context, holder.flPhotoView, width, height, false);
                        ImageUtil.setVideoProgress(context, holder.videoProgress, width, height);
                        holder.imageView.setImageDrawable(resource);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.flPhotoView.setVisibility(View.GONE);
                        holder.llVideo.setVisibility(View.VISIBLE);
                        holder.videoTime.setText(CountUtil.timeConversion(data.getElem().getDuration()));
                        // A duration of 0 hides the label. Any other duration is shown as
                        // formatted by CountUtil.timeConversion.
                        holder.videoTime.setVisibility(data.getElem().getDuration() == 0 ? View.GONE : View.VISIBLE);
                        // add does not check for an existing entry, so each successful decode
                        // appends the path again before the whole list is saved.
                        photoList.add(finalPath);
                        sharedPreferenceMessageUtils.setDataList("videoMessage", photoList);
                    }
                });
    }

    /**
     * When isNoUseCache is true, the snapshot skips both the memory cache and the disk cache.
     * Otherwise DiskCacheStrategy.DATA stores the source data on disk. bg_video is both the
     * placeholder and the error image.
     */
    private static void setImage(final Context context, final DataBean data, final NormalDataViewHolder holder) {
        Log.i(TAG, "setImage:" + addTime);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.bg_video).error(R.drawable.bg_video)
                .skipMemoryCache(data.getElem().isNoUseCache())
                .diskCacheStrategy(data.getElem().isNoUseCache() ? DiskCacheStrategy.NONE : DiskCacheStrategy.DATA);
        RequestBuilder<Bitmap> rr = Glide.with(context).asBitmap();
        rr.load(data.getElem().getSnapPath()).listener(new RequestListener<Bitmap>() {
            // Returning false lets Glide go on to its normal failure handling after these view
            // updates.
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                        boolean isFirstResource) {
                holder.imageView.setImageResource(R.drawable.bg_video);
                holder.flPhotoView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.llVideo.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                           DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                holder.flPhotoView.setVisibility(View.GONE);
                photoList.add(data.getElem().getSnapPath());
                sharedPreferenceMessageUtils.setDataList("videoMessage", photoList);
                return false;
            }
        }).apply(options).into(
                new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Only the target checks the msgId, so a bitmap that arrives after the row
                        // was rebound is dropped here.
                        if (!TextUtils.equals(holder.boundData.getMsgId(), data.getMsgId())) {
                            return;
                        }
                        int width = resource.getWidth();
                        int height = resource.getHeight();

                        ImageUtil.setWidthAndHeight(context, holder.imageView, width, height, false);
                        ImageUtil.setWidthAndHeight(context, holder.photoCardView, width, height, false);
                        ImageUtil.setWidthAndHeight(context, holder.llVideo, width, height, false);
                        ImageUtil.setVideoProgress(context, holder.videoProgress, width, height);
                        holder.llVideo.setVisibility(View.VISIBLE);
                        holder.imageView.setImageBitmap(resource);
                        holder.videoTime.setText(CountUtil.timeConversion(data.getElem().getDuration()));
                        holder.videoTime.setVisibility(data.getElem().getDuration() == 0 ? View.GONE : View.VISIBLE);

                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * Waits on an io thread, then on the main thread switches the image to CENTER_CROP and hides
     * the progress bar. The emitted value is the addTime at the moment the wait ends, and it is
     * only logged. Errors and completion are ignored.
     */
    public static void setNotVideoAndImg(Context context, DataBean dataBean, NormalDataViewHolder holder) {
        Log.i(TAG, "setNotVideoAndImg:" + addTime);
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // The wait is 10000 ms, which is 10 seconds.
                Thread.sleep(10000);
                Log.i(TAG, "setNotVideoAndImg subscribe:" + addTime);
                e.onNext(addTime);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        Log.i(TAG, "setNotVideoAndImg onNext:" + addTime);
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
     *
     * @param videoPath 视频的路径
     * @param kind      参照MediaStore.Images.Thumbnails类中的常量MINI_KIND和MICRO_KIND。
     *                  其中，MINI_KIND: 最长边不超过512，MICRO_KIND: 96 x 96
     * @return 指定大小的视频缩略图
     */
    public static Bitmap createVideoThumbnail(String videoPath, int kind) {
        // Works synchronously on the calling thread and returns null whenever the frame cannot be
        // read.
        Bitmap bitmap = null;
        // 获取视频的缩略图
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // http, https and widevine sources go through the overload that takes a header map, given
        // here as empty. Any other string is passed as a local path.
        try {
            if (videoPath.startsWith("http://")
                    || videoPath.startsWith("https://")
                    || videoPath.startsWith("widevine://")) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            // Time 0 with OPTION_CLOSEST asks for the frame nearest the start of the video.
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // The retriever is released on every path, including after a failure.
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (bitmap == null) {
            return null;
        }
        // Example: a 1920x1080 frame gives scale 512/1920 ≈ 0.2667 and is scaled to 512x288. A
        // frame whose longer side is 512 or less is returned at its own size.
        if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > 512) {
                float scale = 512f / max;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(scale * width), Math.round(scale * height), true);
            }
        } else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND){
            // The frame is center-cropped to 96x96, and OPTIONS_RECYCLE_INPUT lets the full-size
            // frame be recycled. Any kind other than MINI_KIND or MICRO_KIND returns the full
            // frame unscaled.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap,96,96,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
}
