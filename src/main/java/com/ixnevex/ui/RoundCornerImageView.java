/*
 * Clips an image view's drawing to a rounded rectangle that matches its current size, rebuilding
 * the clip path on every draw.
 */
package com.ixnevex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture is clipped to rounded corners (6dp). Loaders draw into it directly
 * or through getImageView().
 */
public class RoundCornerImageView extends ImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Corner radius in pixels is 6dp times the screen density, so 18px at density 3.
        mRadius = 6 * getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
    }

    public ImageView getImageView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt from the current size on each draw, so a resize needs no extra
        // handling. The save and restore calls keep the clip from reaching anything drawn after
        // super.onDraw.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
