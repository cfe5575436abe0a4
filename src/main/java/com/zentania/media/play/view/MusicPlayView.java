/*
 * Draws a row of vertical dashed bars that grow up from the bottom of the view and move like an
 * audio level meter. onLayout fills the shared mPoints list with random starting heights and works
 * out the gap between bars. While playing, a worker thread running PlayRunnable rewrites every
 * height from a sine wave every mPointSpeed milliseconds and messages myHandler, whose
 * invalidate() makes onDraw paint the list. Layout and the worker lock on mPoints; start()/stop()
 * and attach/detach create or interrupt the worker, and mIsPlaying decides whether it resumes
 * after re-attach.
 */
package com.zentania.media.play.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zentania.media.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicPlayView extends View {
    private Paint mPaint;

    /**
     * Horizontal gap between neighbouring bars, set in onLayout so that all bars span the padded
     * width.
     */
    private float mPointSpace;
    /**
     * X cursor that onDraw resets and advances once per bar.
     */
    private float mBasePointX;
    /**
     * Y of the bottom of the padded content area; bar heights are measured upward from here.
     */
    private float mBasePointY;

    private int mPointNum;
    private float mPointWidth;
    private int mPointColor = Color.RED;
    /**
     * Milliseconds the worker sleeps between animation steps.
     */
    private int mPointSpeed;

    private List<Pointer> mPoints;
    private Thread mPlayThread;

    /**
     * Written on the UI thread and read by the worker thread, so it is volatile.
     */
    private volatile boolean mIsPlaying = false;

    public MusicPlayView(Context context) {
        super(context);
        init();
    }

    public MusicPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.musicPlayViewAttr);
        mPointNum = ta.getInt(R.styleable.musicPlayViewAttr_point_num, 10);
        // The attribute is in dp and is converted to whole pixels, e.g. 5dp at density 2.0 gives
        // 10px stroke width.
        mPointWidth = dp2px(getContext(), ta.getFloat(R.styleable.musicPlayViewAttr_point_width, 5));
        mPointColor = ta.getColor(R.styleable.musicPlayViewAttr_point_color, Color.RED);
        mPointSpeed = ta.getInt(R.styleable.musicPlayViewAttr_point_speed, 40);
        ta.recycle();
        init();
    }

    public MusicPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.musicPlayViewAttr);
        mPointNum = ta.getInt(R.styleable.musicPlayViewAttr_point_num, 10);
        mPointWidth = dp2px(getContext(), ta.getFloat(R.styleable.musicPlayViewAttr_point_width, 5));
        mPointColor = ta.getColor(R.styleable.musicPlayViewAttr_point_color, Color.RED);
        mPointSpeed = ta.getInt(R.styleable.musicPlayViewAttr_point_speed, 40);
        ta.recycle();
        init();
    }

    private void init() {
        mPoints = new ArrayList<>();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mPointColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mPointWidth);
        // Dashes of 25px drawn, 15px gap, so each bar looks like a column of segments.
        mPaint.setPathEffect(new DashPathEffect(new float[]{25, 15}, 0));

        //禁用硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mBasePointY = getHeight() - getPaddingBottom();

        Random ran = new Random();
        synchronized (mPoints) {
            if (mPoints != null) {
                mPoints.clear();
            }

            for (int i = 0; i < mPointNum; i++) {
                // nextInt(10)+1 gives 1..10, so each bar starts at 10%..100% of the content
                // height, e.g. content height 200 and nextInt returning 3 gives 0.4*200 = 80.
                mPoints.add(new Pointer((float) ((ran.nextInt(10) + 1) * 0.1 * (getHeight() - getPaddingBottom() - getPaddingTop()))));
            }
        }

        // Width left after the bars, shared among the mPointNum-1 gaps, e.g. 300px wide, no
        // padding, 10 bars of 10px gives (300-100)/9 ≈ 22.2px.
        mPointSpace = (getWidth() - getPaddingLeft() - getPaddingRight() - mPointWidth * mPointNum) / (mPointNum - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The stroke is centred on the line, so the first x is half a bar width in from the left
        // padding.
        mBasePointX = 0 + getPaddingLeft() + mPointWidth / 2;
        for (int i = 0; i < mPoints.size(); i++) {
            // Each line runs from the view's bottom edge up to the bar's height above mBasePointY.
            canvas.drawLines(new float[]{mBasePointX, getHeight(), mBasePointX, mBasePointY - mPoints.get(i).getHeight()}, mPaint);
            mBasePointX += mPointSpace + mPointWidth;

        }
    }

    public void start() {
        setVisibility(View.VISIBLE);
        // A worker thread is created only when none is running; stop() ends it.
        if (!mIsPlaying) {
            mIsPlaying = true;
            if (mPlayThread == null) {
                mPlayThread = new Thread(new PlayRunnable());
                mPlayThread.start();
            }
        }
    }

    public void stop() {
        // The worker is ended and no more redraws are requested, so the bars freeze.
        mIsPlaying = false;
        if (mPlayThread != null) {
            // The interrupt usually lands in Thread.sleep; PlayRunnable re-sets the flag and its
            // loop condition then ends the thread.
            mPlayThread.interrupt();
            mPlayThread = null;
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the worker that onDetachedFromWindow ended, since detaching leaves mIsPlaying
        // unchanged.
        if (mIsPlaying && mPlayThread == null) {
            mPlayThread = new Thread(new PlayRunnable());
            mPlayThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mPlayThread != null) {
            mPlayThread.interrupt();
            mPlayThread = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the view; the worker
     * messages it because invalidate() belongs on that thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };

    public class PlayRunnable implements Runnable {

        @Override
        public void run() {
            float v = 0;
            // Runs until interrupted; v is the phase of the wave.
            while (v < Integer.MAX_VALUE && !Thread.currentThread().isInterrupted()) {

                try {
                    synchronized (mPoints) {
                        for (int i = 0; i < mPoints.size(); i++) {
                            // Neighbouring bars are one radian apart in phase, giving a travelling
                            // wave; e.g. i=0, v=0.5 gives |sin 0.5| ≈ 0.48 of the content height.
                            float height = (float) Math.abs(Math.sin(i + v)) * (mBasePointY - getPaddingTop());
                            mPoints.get(i).setHeight(height);
                        }
                    }

                    Thread.sleep(mPointSpeed);

                    // The phase advances and a redraw is requested only while playing.
                    if (mIsPlaying) {
                        myHandler.sendEmptyMessage(0);
                        v += 0.1;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Catching InterruptedException clears the flag; setting it again lets the
                    // while condition see it and exit.
                    Thread.currentThread().interrupt();
                }

            }
        }
    }

    /**
     * One mutable height per bar, written by the worker and read by onDraw.
     */
    public class Pointer {
        private float height;

        public Pointer(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}
