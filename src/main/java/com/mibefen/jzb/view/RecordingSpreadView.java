/*
 * Draws a round record button: a pale halo whose radius grows with the volume, behind a solid blue
 * disc with a drop shadow. The disc's centre shows a rotated microphone-style bitmap when idle, or
 * a white rounded square while pressed. setVolume turns a level into a target halo growth and, for
 * larger jumps, animates toward it through a Handler that re-posts itself every 50 ms.
 * setNormalStatus switches the centre glyph. Centre coordinates come from onMeasure, and onDraw
 * builds the glyph rectangles from them on its first call.
 */
package com.mibefen.jzb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mibefen.jzb.R;
import com.uzmap.pkg.uzkit.UZUtility;

public class RecordingSpreadView extends View {

    /**
     * Half the side of the square the rotated bitmap is scaled into, in pixels (18 dp).
     */
    int size = UZUtility.dipToPix(18);

    private int centerX, centerY;
    private RectF rectFRecord, rectFBlank;
    private Matrix matrixRecord;
    private Paint mPaintBg = new Paint(), mPaintShadow, mPaintBlank, mPaintVolume;
    private Bitmap bitmapRecord;
    /**
     * Current halo growth in pixels beyond the disc radius; targetVolume is where the running
     * animation stops.
     */
    private float volume = 0;
    private int targetVolume;

    private boolean normalStatus = true;//true为正常状态，false为按着状态
    /**
     * Step added on each tick, one fifth of the distance to the target; its sign gives the
     * direction.
     */
    private float oncVolume = 0;//每个变换的间隔音量
    private VolumeHandler volumeHandler;

    public RecordingSpreadView(Context context) {
        super(context);

        mPaintBg.setAntiAlias(true);
        mPaintBg.setColor(Color.parseColor("#1296db"));
        mPaintBg.setStyle(Paint.Style.FILL);
        // Shadow layers on shapes are drawn only with software rendering on many API levels, so
        // the view is switched to a software layer before the disc's shadow is set.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaintBg.setShadowLayer(15, 0, 15, Color.parseColor("#301296db"));

        matrixRecord = new Matrix();
        matrixRecord.postRotate(35);
        mPaintShadow = new Paint();
        mPaintShadow.setAntiAlias(true);
        mPaintShadow.setColor(Color.parseColor("#1296db"));
        mPaintShadow.setStyle(Paint.Style.STROKE);
        Bitmap recordTemp = BitmapFactory.decodeResource(getResources(), R.drawable.recording_record);
        // The 35 degree rotation is baked into a new bitmap once, so onDraw can draw it without a
        // matrix.
        bitmapRecord = Bitmap.createBitmap(recordTemp, 0, 0, recordTemp.getWidth(), recordTemp.getHeight(), matrixRecord, true);

        mPaintBlank = new Paint();
        mPaintBlank.setAntiAlias(true);
        mPaintBlank.setColor(Color.parseColor("#FFFFFF"));

        mPaintVolume = new Paint();
        mPaintVolume.setAntiAlias(true);
        mPaintVolume.setColor(Color.parseColor("#301296db"));
        mPaintVolume.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        centerX = width / 2;
        centerY = height / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Built once from the centre known at the first draw, so a later re-measure moves the
        // circles but not these rectangles.
        if (rectFRecord == null) {
            rectFRecord = new RectF(centerX - size, centerY - size, centerX + size, centerY + size);
            // Dividing by 1.4 makes the pressed square smaller, e.g. an 18-pixel half-size gives
            // about 12.9 pixels.
            rectFBlank = new RectF(centerX - size / 1.4f, centerY - size / 1.4f, centerX + size / 1.4f, centerY + size / 1.4f);
        }
        // The halo is drawn first so the disc covers its inner part and only the volume ring
        // shows.
        canvas.drawCircle(centerX, centerY, centerX / 2f + volume, mPaintVolume);
        canvas.drawCircle(centerX, centerY, centerX / 2f, mPaintBg);
        if (normalStatus) {
            canvas.drawBitmap(bitmapRecord, null, rectFRecord, mPaintShadow);
        } else {
            canvas.drawRoundRect(rectFBlank, size / 2f, size / 2f, mPaintBlank);
        }
    }

    private class VolumeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            volume += oncVolume;
            invalidate();
            // Example: volume 0, target 20 gives a step of 4; ticks at 0, 50, 100, 150 and 200 ms
            // reach 4, 8, 12, 16, 20, and the last one stops because 20 is not below 20.
            if (oncVolume > 0) {
                if (volume < targetVolume) {
                    // setVolume clears this field when it discards an animation, which stops this
                    // handler from posting again.
                    if (volumeHandler != null) {
                        volumeHandler.sendEmptyMessageDelayed(0, 50);
                    }
                }
            } else if (oncVolume < 0 && volume > targetVolume) {
                if (volumeHandler != null) {
                    volumeHandler.sendEmptyMessageDelayed(0, 50);
                }
            }
        }
    }

    public void setVolume(int volume) {
        if (volumeHandler != null) {
            // Any running animation is cancelled first so two handlers never change volume at
            // once.
            volumeHandler.removeCallbacksAndMessages(null);
            volumeHandler = null;
        }
        // Full scale 100 maps to a third of centerX; e.g. centerX 70 and level 50 give 70 / 3 /
        // 100 * 50 ≈ 11.67, truncated to 11 pixels.
        targetVolume = (int) (centerX / 3f / 100f * volume);
        // Changes under 5 pixels in either direction skip the animation and jump straight to the
        // target.
        if (targetVolume - this.volume >= 5) {
            oncVolume = (targetVolume - this.volume) / 5f;
            volumeHandler = new VolumeHandler();
            volumeHandler.sendEmptyMessage(0);
        } else if (this.volume - targetVolume >= 5) {
            oncVolume = -(this.volume - targetVolume) / 5f;
            volumeHandler = new VolumeHandler();
            volumeHandler.sendEmptyMessage(0);
        } else {
            this.volume = targetVolume;
        }
        invalidate();
    }

    public void setNormalStatus(boolean normalStatus) {
        this.normalStatus = normalStatus;
        invalidate();
    }
}
