/*
 * Callback that reports each scale change as a factor together with the focus point it is applied
 * around.
 */
package com.zentania.jzbphotoviewer.listener;

public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
