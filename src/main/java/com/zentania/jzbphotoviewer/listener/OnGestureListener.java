/*
 * Package-private contract for raw gesture results: drag offsets, fling start and velocity, and a
 * scale factor with its focus point.
 */
package com.zentania.jzbphotoviewer.listener;

// 图片手势处理接口
interface OnGestureListener {

    void onDrag(float dx, float dy);// 拖拽图片（图片位置变化的偏移量）

    void onFling(float startX, float startY, float velocityX, float velocityY);// 滑动(图片滑动的开始位置、速率)

    void onScale(float scaleFactor, float focusX, float focusY);// 缩放图片（图片缩放比例和缩放的中心点）
}
