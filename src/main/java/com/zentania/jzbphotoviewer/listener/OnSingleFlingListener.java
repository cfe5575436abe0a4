/*
 * Callback that takes a fling's start and end MotionEvents with its velocities, matching the shape
 * of GestureDetector's onFling, and returns a boolean result.
 */
package com.zentania.jzbphotoviewer.listener;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
