package com.zentania.jzbphotoviewer.listener;

/**
 * Public counterpart of the package-private OnGestureListener.onDrag.
 */
public interface OnViewDragListener {
    /**
     * 拖动过程中的回调
     *
     * @param dx 拖拽的 x 值
     * @param dy 拖拽的 y 值
     */
    void onDrag(float dx, float dy);
}
