package com.zentania.jzbphotoviewer.listener;

import android.graphics.RectF;

// 矩阵变化监听接口，当图片大小、位置改变时，回调该接口
public interface OnMatrixChangedListener {

    /**
     * Receives the image's displayed bounds as a RectF after each matrix change.
     */
    void onMatrixChanged(RectF rect);
}
