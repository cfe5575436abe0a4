/*
 * Draws a drawable through a matrix made of two parts. The base part fits and centres the picture,
 * and it is recomputed whenever the drawable or the view size changes. The user part holds zoom
 * and pan, and pinch, double tap and drag change it. Touch events go to a scale detector and a
 * gesture detector, whose callbacks call onScale and onDrag. Every change ends in apply, which
 * pulls the picture back over the view and then sets the combined matrix. The zoom level is read
 * from the user part alone, so 1 means fitted.
 */
package com.zentania.jzbphotoviewer.listener;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The zoomable photo: the picture fits the view; a pinch zooms (1x to 4x), a double tap toggles 2x,
 * a drag pans a zoomed picture (the pager swipes while it is not zoomed), and a tap on the picture
 * reports where it hit, as fractions of the picture, before the click goes on.
 */
public class PhotoReView extends ImageView implements OnGestureListener {
    /**
     * Upper bound on the user zoom, relative to the fitted size; onScale clamps the zoom to it.
     */
    private static final float MAX_SCALE = 4f;
    /**
     * Maps drawable pixels onto the centred fit in the view; only fit sets it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base; its x scale is the zoom level that getScale
     * reads, and fit resets it to identity.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Base followed by user matrix, rebuilt by apply; getDisplayRect also maps through it to find
     * where the picture lands on screen.
     */
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoReView(Context context) {
        this(context, null);
    }

    public PhotoReView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type the view ignores setImageMatrix and scales the picture its
        // own way.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each scale event carries an incremental factor, so onScale multiplies it into
                // the current zoom around the pinch focus.
                PhotoReView.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps on the empty bands beside a fitted picture give no photo tap but still
                // click; e.g. a picture drawn from x 0 to 400 tapped at x 100 reports 0.25.
                RectF rect = getDisplayRect();
                if (onPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    onPhotoTapListener.onPhotoTap(PhotoReView.this,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1.01 counts as zoomed, which leaves room for float drift; at zoom 3 the
                // target is 1, so the factor is 1/3, and at zoom 1 the factor is 2.
                float target = getScale() > 1.01f ? 1f : 2f;
                onScale(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances run from the new point back to the old one, so they are negated
                // to move the picture with the finger.
                onDrag(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable is refitted, which also drops any zoom.
        fit();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Refit only on a real size change, because fit resets the user zoom.
        if (changed) fit();
        return changed;
    }

    /** The picture centred and fitted into the view, unzoomed. */
    private void fit() {
        Drawable drawable = getDrawable();
        // Nothing can be fitted before layout or for a drawable without an intrinsic size; the
        // next setFrame or setImageDrawable tries again.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) return;
        // CENTER scales uniformly to fit inside the view; e.g. a 1000x500 picture in a 400x800
        // view scales by 0.4 to 400x200 and moves down 300.
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        apply();
    }

    /**
     * The x scale works as a zoom level because the user matrix only ever receives uniform scales
     * and translations.
     */
    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Screen bounds of the picture under drawMatrix as apply last set it; null when there is no
     * drawable.
     */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) return null;
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    private void apply() {
        // First pass: combine the two matrices only to measure where the picture would land.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            // keep the picture over the view: centred where it is smaller, edge to edge where larger
            float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                    : Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
            // Example, with the same rule as dx: in an 800-high view, a 200-high picture at top
            // 100 gets dy = (800 - 200) / 2 - 100 = 200, which centres it; a picture from -100 to
            // 1500 gets 0, since both of its edges overhang.
            float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                    : Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
            // The correction goes into the user matrix so that later zooms and drags start from
            // the corrected place.
            suppMatrix.postTranslate(dx, dy);
            // Rebuild the combined matrix, because the user matrix has just changed.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public void onDrag(float dx, float dy) {
        // At fitted size drags are ignored, so the parent pager can take the swipe.
        if (getScale() <= 1.01f) return;
        suppMatrix.postTranslate(dx, dy);
        apply();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Clamps the factor so the zoom stays within 1 to MAX_SCALE; e.g. zoom 3.5 times 1.5 would
        // give 5.25, so the factor becomes 4 / 3.5 ≈ 1.14 and the zoom lands on 4.
        float scale = getScale() * scaleFactor;
        if (scale < 1f) scaleFactor = 1f / getScale();
        else if (scale > MAX_SCALE) scaleFactor = MAX_SCALE / getScale();
        // Scaling around the focus keeps the point under the fingers in place; apply then
        // re-centres the picture or snaps it to the edges.
        suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, the scale detector first.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // while zoomed, the pager leaves the drag to the picture
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        // The event is always consumed, so the detectors keep receiving the rest of the gesture.
        return true;
    }
}
