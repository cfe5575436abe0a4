/*
 * An overlay that passes every touch to a ScaleGestureDetector first, which turns pinch steps into
 * handleZoom calls. When the last finger lifts and the detector reports no scale in progress, the
 * view shows the focus square there and reports handleFocus. The square is held in focusPoint and
 * cleared by the delayed hideFocus runnable, whose timer setFoucsPoint restarts.
 */
package com.zentania.media.shot.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The layer over the preview: a tap focuses there (and shows the focus square for a moment), a
 * pinch zooms.
 */
public class CameraView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private OnViewTouchListener listener;
    private PointF focusPoint;

    public interface OnViewTouchListener {
        void handleFocus(float x, float y);

        void handleZoom(boolean zoomIn);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A factor of 1 means no change and is skipped; above 1 the fingers spread, giving
                // zoom in. The detector calls this repeatedly during one pinch.
                if (listener != null && detector.getScaleFactor() != 1f) {
                    listener.handleZoom(detector.getScaleFactor() > 1f);
                }
                return true;
            }
        });
    }

    public void setOnViewTouchListener(OnViewTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing the listener also stops focus reports, not just zoom.
     */
    public void removeOnZoomListener() {
        listener = null;
    }

    /** Shows the focus square at the point for a second. */
    public void setFoucsPoint(PointF point) {
        focusPoint = point;
        invalidate();
        // Dropping the pending hide first gives a second tap inside the second a full second of
        // its own square.
        removeCallbacks(hideFocus);
        postDelayed(hideFocus, 1000);
    }

    private final Runnable hideFocus = () -> {
        focusPoint = null;
        invalidate();
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // getAction equals ACTION_UP only when the last finger lifts, because that action carries
        // no pointer index.
        if (event.getAction() == MotionEvent.ACTION_UP && !scaleDetector.isInProgress()) {
            setFoucsPoint(new PointF(event.getX(), event.getY()));
            if (listener != null) listener.handleFocus(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focusPoint != null) {
            // A 120 px square in view pixels, centred on the touch point.
            canvas.drawRect(focusPoint.x - 60, focusPoint.y - 60, focusPoint.x + 60, focusPoint.y + 60, paint);
        }
    }
}
