/*
 * A shutter view that tells a tap from a long press by posting a delayed runnable on touch-down.
 * If the runnable fires before the finger lifts, the press counts as long and the release reports
 * onLongClickUp; otherwise the release goes through performClick to the click listener set in the
 * constructor. A second finger reports its position and sets a horizontal span, and later
 * two-finger moves turn changes in that span into zoom steps. The owner fills the ring with
 * setProgress, measured against max, and reset clears both the long-press state and the ring.
 */
package com.zentania.media.shot.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The shutter: a tap takes a photo, a long press records until released (the ring fills with the
 * progress set), a second finger reports where it touched, a two-finger spread or pinch zooms.
 */
public class CameraProgressBar extends View {
    /**
     * One paint serves both the filled disc and the ring, so onDraw sets its style and colour
     * again on every pass.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressTouchListener listener;
    /**
     * Set only by the longPress runnable; at release it decides between onLongClickUp and a click.
     */
    private boolean longPressed;
    private int progress;
    private int max = 100;
    /**
     * Horizontal distance between the first two fingers at the last zoom step, used as the
     * baseline for the next one.
     */
    private float lastSpan;

    public interface OnProgressTouchListener {
        void onClick(CameraProgressBar progressBar);

        void onLongClick(CameraProgressBar progressBar);

        void onLongClickUp(CameraProgressBar progressBar);

        void onPointerDown(float x, float y);

        void onZoom(boolean zoomIn);
    }

    public CameraProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Reached through performClick on ACTION_UP when no long press has fired.
        setOnClickListener(v -> {
            if (listener != null) listener.onClick(this);
        });
    }

    public void setOnProgressTouchListener(OnProgressTouchListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void reset() {
        // Cleared here as well, so a release after reset is treated as a click and not as the end
        // of a recording.
        longPressed = false;
        setProgress(0);
    }

    /**
     * Posted on ACTION_DOWN and removed on UP or CANCEL, so it runs only while a finger is held
     * past the long-press timeout.
     */
    private final Runnable longPress = () -> {
        longPressed = true;
        if (listener != null) listener.onLongClick(this);
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the x distance counts, so a purely vertical spread never zooms.
                lastSpan = Math.abs(event.getX(0) - event.getX(1));
                if (listener != null) listener.onPointerDown(event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && listener != null) {
                    float span = Math.abs(event.getX(0) - event.getX(1));
                    // Each change of more than 20 px gives one step and moves the baseline. With
                    // lastSpan 100, a span of 115 does nothing, while 125 zooms in and sets
                    // lastSpan to 125, so one long spread yields several onZoom calls.
                    if (Math.abs(span - lastSpan) > 20) {
                        listener.onZoom(span > lastSpan);
                        lastSpan = span;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Removing the pending runnable keeps a release that comes before the timeout from
                // later turning into a long click.
                removeCallbacks(longPress);
                if (longPressed) {
                    longPressed = false;
                    if (listener != null) listener.onLongClickUp(this);
                } else {
                    performClick();
                }
                break;
            // A cancel ends a long press the same way a release does, but it never clicks.
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (longPressed) {
                    longPressed = false;
                    if (listener != null) listener.onLongClickUp(this);
                }
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r comes from the shorter side so that everything fits. The disc has radius 0.7r, and the
        // ring, at radius 0.9r with a 0.15r stroke, spans 0.825r to 0.975r.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.7f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.15f);
        paint.setColor(Color.GREEN);
        // The sweep starts at -90°, twelve o'clock, and runs clockwise. With progress 25 and max
        // 100, 360f * 25 / 100 = 90°, a quarter ring; the float product avoids integer truncation.
        canvas.drawArc(getWidth() / 2f - r * 0.9f, getHeight() / 2f - r * 0.9f, getWidth() / 2f + r * 0.9f,
                getHeight() / 2f + r * 0.9f, -90, 360f * progress / max, false, paint);
    }
}
