/*
 * Draws BARS vertical bars whose heights follow the spectrum of an ExoPlayer's audio session.
 * setMediaPlayer builds a Visualizer for the session, and its FFT callback fills levels and asks
 * for a redraw. onDraw turns levels into bars. Detaching frees the visualizer and forgets the
 * session, so a later call builds it again.
 */
package com.zentania.media.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Bars of the frequencies the player is playing, taken from its audio session with a Visualizer.
 */
public class MusicFrequencyView extends View {
    private static final int BARS = 32;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each level runs from 0 (empty bar) to 1 (full height); the capture callback writes them and
     * onDraw reads them.
     */
    private final float[] levels = new float[BARS];
    private Visualizer visualizer;
    private int sessionId;

    public MusicFrequencyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** Called on every ready state: the visualizer is made once per audio session. */
    public void setMediaPlayer(SimpleExoPlayer player) {
        int id = player.getAudioSessionId();
        // An id of 0 means the player has no audio session yet. sessionId is set before the
        // attempt below, so a session whose visualizer could not be made is not tried again until
        // the id changes or the view detaches.
        if (id == 0 || id == sessionId) return;
        sessionId = id;
        if (visualizer != null) visualizer.release();
        try {
            visualizer = new Visualizer(id);
            // Index 0 of the range is the smallest capture size the device allows.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            // The listener asks for FFT data only (waveform false, fft true), at half the highest
            // capture rate.
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                    // In the FFT bytes, bin k's real and imaginary parts sit at 2k and 2k+1 for k
                    // of 1 and up, so bar i shows bin i+1; the bound stops early on a short
                    // capture. Example: real 64 and imaginary 0 give 64/128 = 0.5, a half-height
                    // bar; magnitudes of 128 or more are capped at 1.
                    for (int i = 0; i < BARS && 2 * i + 3 < fft.length; i++) {
                        levels[i] = Math.min(1f, (float) Math.hypot(fft[2 * i + 2], fft[2 * i + 3]) / 128f);
                    }
                    // Unlike invalidate, postInvalidate may be called from any thread.
                    postInvalidate();
                }
            }, Visualizer.getMaxCaptureRate() / 2, false, true);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // no audio effect engine or no RECORD_AUDIO permission: the bars stay still
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each bar gets an equal slot of the width and is drawn 60% as thick, centred in its slot,
        // from the bottom edge up to height × (1 − level): with height 200 and level 0.25 the line
        // ends at y 150.
        float width = (float) getWidth() / BARS;
        paint.setStrokeWidth(width * 0.6f);
        for (int i = 0; i < BARS; i++) {
            float x = width * i + width / 2;
            canvas.drawLine(x, getHeight(), x, getHeight() * (1 - levels[i]), paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (visualizer != null) visualizer.release();
        visualizer = null;
        sessionId = 0;
    }
}
