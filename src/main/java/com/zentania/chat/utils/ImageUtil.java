/*
 * Sizes chat image, video and card views in pixels from the screen width and the source's dp
 * dimensions, and picks a downscale factor from a file or reported size. setWidthAndHeight is the
 * core: it branches on square, landscape or portrait shape, caps the width at a share of the
 * screen and derives the height from the aspect ratio, switching ImageViews to center-crop when
 * isLimited is set and the image is very thin. getImgWH downloads a remote image to learn its real
 * size, then posts setWidthAndHeight to both views on their UI thread. Each layout helper writes
 * into the view's existing LayoutParams and sets them back.
 */
package com.zentania.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentania.chat.ChatViewModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {

    /**
     * 设置图片宽高
     * @param context
     * @param imageView
     * @param width
     * @param height
     * @param isLimited 是否启用限令
     */
    public static void setWidthAndHeight(Context context, View imageView, int width, int height, boolean isLimited) {
        // Only a null view is guarded; lp is dereferenced unchecked, so the view needs
        // LayoutParams before this call.
        if (imageView  == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (width == height) {
            //正方形图片
            int maxScreenWidth = (int) (dm.widthPixels * 0.45);
            int regularScreenWidth = (int) (dm.widthPixels * 0.35);
            int widthPx = dip2px(context, width);
            if (widthPx > maxScreenWidth) {//超出屏幕宽度的45%，则按限定宽度显示
                if (isLimited) {
                    lp.width = maxScreenWidth;
                } else {
                    lp.width = regularScreenWidth;
                }
                lp.height = lp.width;
            } else {//在屏幕宽度的45%以内，则按实际显示
                lp.width = dip2px(context, width);
                lp.height = dip2px(context, height);
            }
        } else if (width > height) {
            //横党图片
            int maxScreenWidth = (int) (dm.widthPixels * 0.35);//屏幕宽度的35%
            int regularScreenWidth = (int) (dm.widthPixels * 0.6);//屏幕宽度的60%
            int widthPx = dip2px(context, width);
            if (widthPx > maxScreenWidth) {//超出屏幕宽度的35%，则按屏幕宽度的60%等比显示
                // e.g. 300x100 dp at density 3 is 900 px, over 378, so width becomes 648 and scale
                // 0.333; limited, scale below 0.4 crops to height (int)(648*0.35)=226, otherwise
                // height is 216.
                double scale = height * 1.00 / width;
                lp.width = regularScreenWidth;
                // Images flatter than 0.4 get a fixed 0.35 height-to-width box and are
                // center-cropped into it.
                if (isLimited && scale < 0.4) {
                    if (imageView instanceof ImageView) {
                        ((ImageView) imageView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    lp.height = (int) ((float) (dm.widthPixels * 0.6) * 0.35);
                } else {
                    lp.height = (int) ((float) (dm.widthPixels * 0.6) * scale);
                }
            } else {//在屏幕宽度的35%以内，则按实际显示
                double scale = height * 1.00 / width;
                lp.width = dip2px(context, width);
                // Same crop rule on the image's own pixel width; e.g. 100x30 dp at density 3 is
                // 300 px wide and, limited, 105 px high instead of 90.
                if (isLimited && scale < 0.4) {
                    if (imageView instanceof ImageView) {
                        ((ImageView) imageView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    lp.height = (int) (dip2px(context, width) * 0.35);
                } else {
                    lp.height = (int) (dip2px(context, width) * scale);
                }
            }
        } else {
            //竖党图片
            int maxScreenWidth = (int) (dm.widthPixels * 0.35);//屏幕宽度的35%
            int widthPx = dip2px(context, width);
            if (widthPx > maxScreenWidth) {//超出屏幕宽度的35%，则按屏幕宽度的35%等比显示
                // Portrait scale is width over height, so below 1; the crop threshold is
                // ChatViewModule.getScreenScale minus 0.15, and cropped images get a box twice as
                // high as wide.
                double scale = width * 1.00 / height;
                lp.width = maxScreenWidth;
                if (isLimited && scale < ChatViewModule.getScreenScale(context) - 0.15) {
                    if (imageView instanceof ImageView) {
                        ((ImageView) imageView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    lp.height = maxScreenWidth * 2;
                } else {
                    // Height = width / scale keeps the aspect; e.g. 200x600 dp at density 3 is 600
                    // px, over 378, so scale 1/3 makes the 378 px column 1134 px high.
                    lp.height = (int) (dm.widthPixels * 0.35 / scale);
                }
            } else {//在屏幕宽度的35%以内，则按实际显示

                double scale = width * 1.00 / height;
                lp.width = dip2px(context, width);
                if (isLimited && scale < ChatViewModule.getScreenScale(context) - 0.15) {
                    if (imageView instanceof ImageView) {
                        ((ImageView) imageView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    lp.height = dip2px(context, width) * 2;
                } else {
                    lp.height = (int) (dip2px(context, width) / scale);
                }
            }
        }
        // setLayoutParams requests a new layout, which changing lp in place does not do on its
        // own.
        imageView.setLayoutParams(lp);
    }

    /**
     * 按屏幕宽度和比例设置宽高
     * @param context
     * @param imageView
     * @param width
     * @param scale
     */
    public static void setWidthAndHeightLocation(Context context, View imageView, int width, double scale) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Width is 70% of the screen while height is 60% of it times scale, e.g. 1080 px and scale
        // 0.5 give 756 x 324 px.
        int regularScreenWidth = (int) (dm.widthPixels * 0.7);//屏幕宽度的70%
        lp.width = regularScreenWidth;
        lp.height = (int) ((float) (dm.widthPixels * 0.6) * scale);
        imageView.setLayoutParams(lp);
    }

    /**
     * 按屏幕宽度设置宽高，高度再加上plus
     * @param context
     * @param imageView
     * @param width
     * @param plus
     */
    public static void setLocation(Context context, View imageView, int width, int plus) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int regularScreenWidth = (int) (dm.widthPixels * 0.6);//屏幕宽度的60%
        lp.width = regularScreenWidth;
        // e.g. on 1080 px, width 648 and height 378 + plus, with plus added as pixels.
        lp.height = (int) (dm.widthPixels * 0.35) + plus;
        imageView.setLayoutParams(lp);
    }

    /**
     * 按视频方向设置宽度
     * @param context
     * @param videoPlayerController
     * @param width
     * @param height
     */
    public static void setVideoProgress(Context context, View videoPlayerController, int width, int height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = videoPlayerController.getLayoutParams();
        int maxScreenWidth = (int) (dm.widthPixels * 0.6);//屏幕宽度的60%
        int regularScreenWidth = (int) (dm.widthPixels * 0.35);//屏幕宽度的35%
        // Only the width changes, 60% for landscape and 35% for portrait or square; height keeps
        // its current value.
        if (width > height) {//横向
            lp.width = maxScreenWidth;
        } else {//竖向或正方形
            lp.width = regularScreenWidth;
        }
        videoPlayerController.setLayoutParams(lp);
    }

    /**
     * 按屏幕宽度的35%设置为正方形
     * @param context
     * @param imageView
     */
    public static void setRegularWidthAndHeight(Context context, CardView imageView) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int regularScreenWidth = (int) (dm.widthPixels * 0.35);
        lp.height = regularScreenWidth;
        lp.width = regularScreenWidth;
        imageView.setLayoutParams(lp);
    }

    /**
     * 获取图片压缩比例
     * @param context
     * @param filePath
     * @param width
     * @param height
     * @return
     */
    public static double getPhotoSize(Context context, String filePath, int width, int height) {
        File f = new File(filePath);
        double scale = 1.0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dip2px(context, width);
        int maxScreenWidth = (int) (dm.widthPixels * 0.6);//默认显示的屏幕值的60%
        // Sources narrower than 60% of the screen keep 1.0; wider ones are scaled by file size in
        // bytes, e.g. 300000 bytes gives 0.55 and exactly 200000 still gives 0.7.
        if (screenWidth < maxScreenWidth) {
            scale = 1;
        } else {
            // A missing file, or one of 100000 bytes or less, keeps 1.0.
            if (f.exists()) {
                if (f.length() > 100000 && f.length() <= 200000) {
                    scale = 0.7;
                } else if (f.length() > 200000 && f.length() <= 500000) {
                    scale = 0.55;
                } else if (f.length() > 500000 && f.length() <= 1000000) {
                    scale = 0.4;
                } else if (f.length() > 1000000 && f.length() <= 2000000) {
                    scale = 0.2;
                } else if (f.length() > 2000000 && f.length() <= 5000000) {
                    scale = 0.15;
                } else if (f.length() > 5000000 && f.length() <= 10000000) {
                    scale = 0.1;
                } else if (f.length() > 10000000){
                    scale = 0.05;
                }
            }
        }
        return scale;
    }


    /**
     * 获取图片压缩比例
     * @param context
     * @param fileUrl
     * @param width
     * @param height
     * @return
     */
    public static double getNetPhotoSize(Context context, String fileUrl, int width, long height) {
        double scale = 1.0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dip2px(context, width);
        int maxScreenWidth = (int) (dm.widthPixels * 0.6);//默认显示的屏幕值的60%
        if (screenWidth < maxScreenWidth) {
            scale = 1;
        } else {
            // Same byte buckets as getPhotoSize, applied to the height argument; 0 or below, or up
            // to 100000, keeps 1.0.
            if (height > 0) {
                if (height > 100000 && height <= 200000) {
                    scale = 0.7;
                } else if (height >200000 && height <= 500000) {
                    scale = 0.55;
                } else if (height > 500000 && height <= 1000000) {
                    scale = 0.4;
                } else if (height > 1000000 && height <= 2000000) {
                    scale = 0.2;
                } else if (height > 2000000 && height <= 5000000) {
                    scale = 0.15;
                } else if (height > 5000000 && height <= 10000000) {
                    scale = 0.1;
                } else if (height > 10000000){
                    scale = 0.05;
                }
            }
        }
        return scale;
    }

    /**
     * dp ---> px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75 is
        // 27.5 + 0.5, giving 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px ---> dp
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse, e.g. 28 px at density 2.75 is about 10.18 + 0.5, giving 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取网络图片的宽高
     * @param view
     * @param imagePath
     */
    public static void getImgWH(Context context, ImageView view, CardView cardView, String imagePath) throws Exception{
            int width = 0;
            int height = 0;
            // Blocking network I/O, so this belongs off Android's main thread; only the view
            // updates below go to the UI thread via post.
            URL url = new URL(imagePath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream in = conn.getInputStream();
            try {
                //缺点：时间获取网络流，再解析出宽高，会造成内存开销
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("Unable to decode image: " + imagePath);
                }
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                bitmap.recycle();
            } finally {
                in.close();
                conn.disconnect();
            }

            // width and height are reassigned above, so final copies are needed for the anonymous
            // Runnables to capture.
            final int srcWidth = width;
            final int srcHeight = height;

            // Both views are sized with isLimited false, so oversized squares fall back to 35% of
            // the screen and thin images are never cropped.
            view.post(new Runnable() {
                @Override
                public void run() {
                    setWidthAndHeight(context, view, srcWidth, srcHeight, false);
                }
            });

            cardView.post(new Runnable() {
                @Override
                public void run() {
                    setWidthAndHeight(context, cardView, srcWidth, srcHeight, false);
                }
            });
    }

}
