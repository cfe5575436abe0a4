/*
 * Video page that shows a cover image and a play button until playback begins. A black layer that
 * will hold the VideoView sits at the bottom, with a layer holding the cover and the centred
 * button above it. setImage loads the cover and updateImage sizes it from the video's own width
 * and height. setVideo builds a fresh VideoView for the stored path and hides the cover once the
 * player is prepared. setPause and setRestart act only after setVideo has run.
 */
package com.zentania.jzbchattools.photo.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zentania.jzbchattools.R;
import com.uzmap.pkg.uzkit.UZUtility;

public class AdvanceVideoView extends RelativeLayout {

    /**
     * Shared by setImage, updateImage and setVideo; setVideo plays whichever path was stored last.
     */
    private String path;//视频地址.

    private ImageView imageView;//视频封面,视频未播放之前,显示此imageView

    private ImageView playButton;//播放按钮.

    private VideoView videoView;

    private RelativeLayout videoRela;

    private RelativeLayout mRelativeLayout;

    public AdvanceVideoView(Context context) {
        super(context);
        initView();
    }

    public AdvanceVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdvanceVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Added first, so the cover layer added afterwards is drawn above the video until it is
        // hidden.
        videoRela = new RelativeLayout(getContext());
        videoRela.setGravity(Gravity.CENTER);
        videoRela.setBackgroundColor(0xff000000);
        addView(videoRela, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutParams relaY = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRelativeLayout = new RelativeLayout(getContext());
        mRelativeLayout.setLayoutParams(relaY);
        mRelativeLayout.setGravity(Gravity.CENTER);
        imageView = new ImageView(getContext());
        mRelativeLayout.addView(imageView);
        addView(mRelativeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playButton = new ImageView(getContext());
        playButton.setImageResource(R.drawable.jz_play_normal);
        LayoutParams rela = new LayoutParams(UZUtility.dipToPix(45), UZUtility.dipToPix(45));
        //设置居中对齐
        rela.addRule(RelativeLayout.CENTER_IN_PARENT);
        playButton.setLayoutParams(rela);
        mRelativeLayout.addView(playButton);
    }

    public void setImage(String path) {
        this.path = path;

        // DATA caches the fetched source bytes on disk rather than the resized result.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(getContext())
                .load(path)
                .apply(options)
                .into(imageView);

    }

    public void updateImage(String path) {
        try {
            this.path = path;

            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            int width;
            int height;
            try {
            retr.setDataSource(path);// videoPath 本地视频的路径

            // extractMetadata returns a string, and parseInt throws if it is missing or not a
            // number; the finally block still releases the retriever.
            width = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));//宽
            height = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));//高
            } finally {
                retr.release();
            }

            // A landscape video's cover fills the width; otherwise it fills the height, with
            // CENTER_CROP in both cases.
            if (width > height) {//宽大于高,则图片的高度不变,使得图片全部显示.
                LayoutParams zz = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(zz);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                LayoutParams zz = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(zz);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

        } catch (Throwable throwable) {
            // rethrow lets a checked exception leave this method undeclared, and the throw keyword
            // tells the compiler the branch ends here.
            throw rethrow(throwable);
        }
    }

    public void setVideo(MediaPlayer.OnCompletionListener onC) {
        // Only one VideoView lives in the black layer; a previous one is detached before a new one
        // is built.
        if (videoView != null) {
            videoRela.removeView(videoView);
            videoView = null;
        }
        LinearLayout.LayoutParams zz = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        videoView = new VideoView(getContext());
        videoView.setVideoPath(path);
        videoView.setBackgroundColor(Color.TRANSPARENT);
        videoView.setLayoutParams(zz);
        LayoutParams relaY = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoRela.addView(videoView, relaY);
        videoView.setOnCompletionListener(onC);
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The cover and play button are hidden 400 ms after the player reports it is
                // prepared; until then the cover still sits over the video.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(GONE);
                        playButton.setVisibility(GONE);
                    }
                }, 400);
            }
        });
    }

    public void setPause() {
        if (videoView != null) {
            videoView.pause();
            // Shows the cover again over the paused video; the play button stays hidden.
            imageView.setVisibility(VISIBLE);
        }
    }

    public void setRestart() {
        if (videoView != null) {
            videoView.start();
            imageView.setVisibility(GONE);
        }
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
