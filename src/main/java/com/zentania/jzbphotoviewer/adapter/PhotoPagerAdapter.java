/*
 * Supplies a pager with photo pages: each page inflates a layout holding a zoomable image view, a
 * tiling view for very large bitmaps and a progress bar, then loads one chosen path through Glide.
 * The photo list is shared with the caller and can grow at either end through addList, after which
 * every page is rebuilt. Clicks and long presses on either image view are sent as JSON, carrying
 * the event type and page index, through the module context. A progress dialog can also be shown
 * and dismissed apart from the pages.
 */
package com.zentania.jzbphotoviewer.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zentania.jzbphotoviewer.R;
import com.zentania.jzbphotoviewer.bean.PhotoPath;
import com.zentania.jzbphotoviewer.listener.OnPhotoTapListener;
import com.zentania.jzbphotoviewer.listener.PhotoReView;
import com.ixnevex.ui.CustomProgress;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPagerAdapter extends PagerAdapter {
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private List<PhotoPath> pathList = new ArrayList<>();
    private List<View> mImageViews = new ArrayList<>();
    private static final String STRING_FLAG_IMAGE = "http";
    private OnPhotoTapListener mOnPhotoTapListener;
    /**
     * Maps a page position to that page's progress bar. instantiateItem fills it and
     * showProgressBar reads it, and a position that is created again overwrites its old entry.
     */
    private HashMap<Integer, ProgressBar> mProgressBars = new HashMap<>();
    private UZModuleContext mModuleContext;

    /**
     * The list is kept by reference, not copied, so later changes made by the caller or by addList
     * show up in both places.
     */
    public PhotoPagerAdapter(List<PhotoPath> list,
                             final Activity activity, UZModuleContext moduleContext, OnPhotoTapListener onPhotoTapListener) {
        this.pathList.clear();
        this.pathList = list;
        this.mActivity = activity;
        this.mModuleContext = moduleContext;
        mLayoutInflater = LayoutInflater.from(activity);
        mOnPhotoTapListener = onPhotoTapListener;
    }

    /**
     * When justOneFrame is true the items are appended; otherwise they are prepended. For example,
     * prepending [X] to [A, B] gives [X, A, B], which moves A from position 0 to 1. This is why
     * getItemPosition forces every page to be rebuilt.
     */
    public void addList(List<PhotoPath> list, boolean justOneFrame) {
        if (justOneFrame) {
            pathList.addAll(list);
        } else {
            pathList.addAll(0, list);
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing when no page has been created yet for this position.
     */
    public void showProgressBar(int position, boolean flag) {
        final ProgressBar progressBar = mProgressBars.get(position);
        if (progressBar != null) {
            progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 创建指定位置的页面视图
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View itemView = mLayoutInflater.inflate(R.layout.item_photo_preview_image, container, false);
        final PhotoReView iv_photo = (PhotoReView) itemView.findViewById(R.id.iv_photo_view);
        final SubsamplingScaleImageView iv_photo2 = (SubsamplingScaleImageView) itemView.findViewById(R.id.iv_photo_view2);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.photo_progress);
        // Records the bar under this position so showProgressBar can reach it from outside the
        // pager callbacks.
        mProgressBars.put(position, progressBar);
        // Below API 23 the layout's indeterminate drawable is replaced with
        // R.drawable.progress_loading.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            progressBar.setIndeterminateDrawable(mActivity.getApplicationContext().getResources().getDrawable(R.drawable.progress_loading));
        }
        PhotoPath path = pathList.get(position);

        final String absPath = pathList.get(position).getAbbreviationPath();
        String originalPath = pathList.get(position).getOriginalPath();
        // If the original is wanted, its path is tried first and gets the size cap, and the
        // thumbnail is the fallback. Otherwise the thumbnail comes first and the original follows
        // uncapped. When both are empty nothing is loaded.
        if (pathList.get(position).isOriginalDrawing()) {
            if (!TextUtils.isEmpty(originalPath)) {
                setImage(path, originalPath, iv_photo, iv_photo2, progressBar, true, position);
            } else if (!TextUtils.isEmpty(absPath)) {
                setImage(path, absPath, iv_photo, iv_photo2, progressBar, false, position);
            }
        } else {
            if (!TextUtils.isEmpty(absPath)) {
                setImage(path, absPath, iv_photo, iv_photo2, progressBar, false, position);
            } else if (!TextUtils.isEmpty(originalPath)) {
                setImage(path, originalPath, iv_photo, iv_photo2, progressBar, false, position);
            }
        }
        iv_photo.setOnPhotoTapListener(mOnPhotoTapListener);
        // The layout was inflated with attachToRoot false, so the page is added here exactly once;
        // attaching it in both places would make addView throw.
        container.addView(itemView);
        // The position is captured when the page is created. Because pages are rebuilt on every
        // data change, the index reported stays in step with the list.
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setImageEventType("click", position);
            }
        });
        iv_photo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                setImageEventType("longPress", position);
                // Returning false leaves the long press unconsumed, so other handling of the touch
                // can still run.
                return false;
            }
        });
        iv_photo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setImageEventType("click", position);
            }
        });
        iv_photo2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                setImageEventType("longPress", position);
                return false;
            }
        });
        return itemView;
    }

    /**
     * Builds {"eventType": ..., "index": ...} and passes it to the module context. Nothing is sent
     * when the context is null, and a JSONException is only printed.
     */
    private void setImageEventType(String eventType, int index) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eventType", eventType);
            jsonObject.put("index", index);
            if (mModuleContext != null) {
                mModuleContext.success(jsonObject, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回要显示的页面数
     */
    @Override
    public int getCount() {
        return pathList.size();
    }

    /**
     * 数据变化时让所有页面重新创建
     */

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and recreate every page after
        // notifyDataSetChanged. Positions shift when items are prepended, and each page has its
        // position baked into its listeners and the progress bar map.
        return POSITION_NONE;
    }

    /**
     * 判断当前要显示的view和前面的instantiateItem方法返回的是否是同一个
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The key object returned by instantiateItem is the page view itself, so comparing
        // identity is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the itemView that instantiateItem returned, which makes the cast valid.
        container.removeView((View) object);
    }

    /**
     * The suffix picks the decode route: a generic Drawable target when it is empty, GIF decoding
     * when it contains "gif", and bitmap decoding otherwise.
     */
    private void setImage(PhotoPath photoPath, String path, final PhotoReView iv_photo1, final SubsamplingScaleImageView iv_photo2, final ProgressBar progressBar, boolean isOriginalImg, final int position) {
        // Activity.isDestroyed needs API 17, so the version check comes first and short-circuits.
        // Below API 17, or with a missing, finishing or destroyed activity, nothing is loaded.
        if (mActivity == null || mActivity.isFinishing() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || mActivity.isDestroyed()) {
            return;
        }
        // The bar is forced visible only the first time this item loads; later calls leave its
        // visibility as the layout inflated it.
        if (!pathList.get(position).isShowLoading()) {
            progressBar.setVisibility(View.VISIBLE);
            pathList.get(position).setShowLoading(true);
        }
        // DATA caches the unmodified source bytes on disk, so the same source can be decoded again
        // without another fetch.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
        if (isOriginalImg) {
            // 限制原图加载尺寸
            requestOptions.override(1000);
        }
        Log.i("MyLog==>", "path=" + path);
        // TextUtils.isEmpty also covers null, which is why the contains call in the next branch is
        // reached only with a non-empty suffix.
        if (TextUtils.isEmpty(photoPath.getSuffix())) {
            Glide.with(mActivity)
                    .load(path)// 加载的地址
                    .apply(requestOptions)
                    .into(new SimpleTarget<Drawable>() { // 转化的类型
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // resource 就是 drawable
                            if (resource instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                // The threshold is 2048 × 2048 = 4,194,304 pixels. A 3000 × 2000
                                // bitmap (6,000,000) goes to the tiling view, while a 2000 × 2000
                                // one (4,000,000) stays in the regular view.
                                if (bitmap.getWidth() * bitmap.getHeight() > 2048 * 2048) {
                                    iv_photo2.setVisibility(View.VISIBLE);
                                    iv_photo2.setImage(ImageSource.bitmap(bitmap));
                                    progressBar.setVisibility(View.GONE);
                                    return;
                                }
                            }
                            // 如果不满足瓦片加载
                            iv_photo2.setVisibility(View.GONE);
                            // 如果 resource instanceof GifDrawable (是 gif 类型)
                            if (resource instanceof GifDrawable) {
                                // A custom target does not animate the drawable by itself, so the
                                // GIF is started explicitly after it is set.
                                iv_photo1.setImageDrawable(resource);
                                ((GifDrawable) resource).start(); // 开始播放
                            } else {
                                iv_photo1.setImageDrawable(resource);
                            }
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // A failed load only hides the bar; no error image is set on either
                            // view.
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } else if (photoPath.getSuffix().contains("gif")) {
            // The GIF route always draws into the zoomable view and never uses the tiling view,
            // whatever the size.
            Glide.with(mActivity)
                    .asGif()
                    .load(path).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide go on and deliver the result or error to
                    // iv_photo1 as usual; the listener only hides the bar.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).apply(requestOptions).into(iv_photo1);
        } else {
            // Same flow as the GIF route, but the source is decoded as a Bitmap into the zoomable
            // view.
            Glide.with(mActivity).asBitmap()
                    .load(path).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).apply(requestOptions).into(iv_photo1);
        }
    }

    /**
     * Holds the only dialog this adapter tracks; it is null when none is showing.
     */
    CustomProgress cDialog;

    /**
     * A dialog that is still showing is dismissed before the new one is created, so no earlier
     * dialog is left unreachable on screen.
     */
    public void showLoading(String message, boolean cancelable) {
        if (cDialog != null && cDialog.isShowing()) {
            cDialog.dismiss();
        }
        cDialog = CustomProgress.show(mActivity, message);
        cDialog.setCancelable(cancelable);
    }

    /**
     * Clears the reference so that a repeated call is a no-op.
     */
    public void dismissLoading() {
        if (cDialog != null) {
            cDialog.dismiss();
            cDialog = null;
        }
    }
}
