/*
 * Full-size image page with a black background layer and, on top of it, a centred layer holding
 * the PhotoView. setImage records the path and loads it through Glide. When called with isAdapter,
 * it also runs updateImage, which loads the same path a second time into a custom target. That
 * second load is used only to read the picture's intrinsic size and choose the view's scale type
 * and layout params.
 */
package com.zentania.jzbchattools.photo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zentania.jzbchattools.photo.listener.PhotoView;
import com.uzmap.pkg.uzkit.UZUtility;

public class AdvanceImageView extends RelativeLayout {

    /**
     * imagePathOld is set only by setImage and imagePathNew only by updateImage, so the two differ
     * when updateImage is called on its own.
     */
    private String imagePathOld, imagePathNew;//图片地址.

    private PhotoView imageView;//图片.

    private LinearLayout mLinearLayout;

    public AdvanceImageView(Context context) {
        super(context);
        initView();
    }

    public AdvanceImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdvanceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The image layer is built first but added last: RelativeLayout draws later children on top,
     * so the black layer from addBackgroundView stays behind the picture.
     */
    private void initView() {
        LinearLayout.LayoutParams relaY = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setLayoutParams(relaY);
        mLinearLayout.setGravity(Gravity.CENTER);
        imageView = new PhotoView(getContext());
        mLinearLayout.addView(imageView);
        addBackgroundView();
        addView(mLinearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    //为RelativeLayout添加背景
    private void addBackgroundView() {
        LinearLayout.LayoutParams relaY = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // This local shadows the field of the same name; the field keeps pointing at the image
        // layer.
        LinearLayout mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setLayoutParams(relaY);
        mLinearLayout.setBackgroundColor(UZUtility.parseCssColor("#000000"));
        addView(mLinearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(String path, boolean isAdapter) {
        imagePathOld = path;
        Glide.with(getContext()).load(path).into(imageView);
        if (isAdapter) {
            updateImage(path);
        }
    }

    public String getOldImagePath() {
        return imagePathOld;
    }

    public String getNewImagePath() {
        return imagePathNew;
    }

    public void updateImage(String path) {
        imagePathNew = path;
        // This target receives the decoded drawable instead of displaying it; only its width and
        // height are read here.
        Glide.with(getContext()).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();

                // Landscape, e.g. 1920 x 1080: the view fills the row width and FIT_XY stretches
                // the picture into bounds adjusted to its ratio.
                if (width > height) {//宽大于高,则图片的高度不变,使得图片全部显示.
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(params);
                } else if (width < height) {
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(params);
                } else {
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(params);
                }
            }
        });
    }
}
