/*
 * Draws the letter list as equal-height cells down the full height of the view and maps a touch's
 * y coordinate to a cell index. That index, held in mTouched, is shared by drawing (blue letter,
 * optional dim background) and by touch handling. DOWN and MOVE call onLetterChanged only when the
 * index differs from the last one. UP or CANCEL calls onLetterChoosed with the last index and then
 * resets it. setLetters replaces the list and redraws.
 */
package com.zentania.generic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The index bar beside the contacts list: its letters (A–Z and # until the page sets its own)
 * stacked top to bottom. Touching or sliding reports the letter under the finger whenever it
 * changes; lifting the finger reports the last one as chosen.
 */
public class LetterBar extends View {

    public interface OnLetterChangeListener {
        void onLetterChanged(String letter);

        void onLetterChoosed(String letter);
    }

    private final List<String> mLetters = new ArrayList<>(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#"));
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener mListener;
    private boolean mShowHighlightBg;
    /**
     * -1 means no finger is down; onDraw and the UP/CANCEL branch both test for >= 0 before using
     * it as an index.
     */
    private int mTouched = -1;

    public LetterBar(Context context) {
        this(context, null);
    }

    public LetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp turned into pixels with scaledDensity, so the letters follow the user's font
        // scale.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Whether the bar darkens while it is touched. */
    public void isShowHighlightBg(boolean show) {
        mShowHighlightBg = show;
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        mListener = listener;
    }

    public void setLetters(List<String> letters) {
        mLetters.clear();
        mLetters.addAll(letters);
        invalidate();
    }

    private float cellHeight() {
        // An empty list gives 0 instead of dividing by zero; onTouchEvent returns before it would
        // divide by this 0.
        return mLetters.isEmpty() ? 0 : (float) getHeight() / mLetters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShowHighlightBg && mTouched >= 0) canvas.drawColor(0x33000000);
        float cell = cellHeight();
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mTouched ? Color.BLUE : Color.DKGRAY);
            // The baseline is the cell's centre plus a third of the text size, which roughly
            // centres the glyph. For example, height 540 with 27 letters gives cells of 20 px, so
            // letter 0 with text size 12 sits at 10 + 4 = 14.
            canvas.drawText(mLetters.get(i), getWidth() / 2f, cell * i + cell / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty()) return false;
        // Clamped so a finger above the top or below the bottom still maps to the first or last
        // letter. With 20 px cells, y = -25 gives -1, clamped to 0, and y = 600 gives 30, clamped
        // to 26.
        int index = Math.min(Math.max((int) (event.getY() / cellHeight()), 0), mLetters.size() - 1);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a change of cell is reported, so sliding within one letter does not repeat
                // the callback.
                if (index != mTouched) {
                    mTouched = index;
                    if (mListener != null) mListener.onLetterChanged(mLetters.get(index));
                    invalidate();
                }
                // Returning true keeps the MOVE and UP events of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports the last highlighted letter, not the one under the lift point, and a
                // cancelled gesture is reported as a choice too.
                if (mTouched >= 0 && mListener != null) mListener.onLetterChoosed(mLetters.get(mTouched));
                mTouched = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
