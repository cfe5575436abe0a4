/*
 * An AnimationDrawable built by decoding a GIF stream with GifDecoder into one BitmapDrawable per
 * frame, each with that frame's delay. It keeps its own frame index, moved by nextFrame, instead
 * of using AnimationDrawable's start and run. AnimatedImageSpan reads getDrawable and
 * getFrameDuration at that index, and the listener is told to redraw after each step.
 */
package com.zentania.chat.view;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class AnimatedGifDrawable extends AnimationDrawable {

    private UpdateListener mListener;
    private int mCurrentIndex = 0;

    public AnimatedGifDrawable(InputStream is, int maxSizeGif, UpdateListener listener) {
        mListener = listener;
        GifDecoder gifDecoder = new GifDecoder();
        gifDecoder.read(is);

        for (int i = 0; i < gifDecoder.getFrameCount(); i++) {
            Bitmap bitmap = gifDecoder.getFrame(i);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // Every frame is maxSizeGif pixels square; a value of 60 gives 60×60 whatever the
            // GIF's own size.
            drawable.setBounds(0, 0, maxSizeGif, maxSizeGif);
            addFrame(drawable, gifDecoder.getDelay(i));
            if (i == 0) {
                // The drawable's own bounds are set once, with the first frame; with zero frames
                // they stay at their default.
                setBounds(0, 0, maxSizeGif, maxSizeGif);
            }
        }
    }

    public void nextFrame() {
        // Wraps to 0 after the last frame. With zero frames the modulo throws ArithmeticException.
        mCurrentIndex = (mCurrentIndex + 1) % getNumberOfFrames();
        if (null != mListener) { //避免空引用
            mListener.update();
        }
    }

    public int getFrameDuration() {
        return getDuration(mCurrentIndex);
    }

    public Drawable getDrawable() {
        return getFrame(mCurrentIndex);
    }

    public interface UpdateListener {
        void update();
    }
}
