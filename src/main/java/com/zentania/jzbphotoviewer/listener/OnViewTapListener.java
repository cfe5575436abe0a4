package com.zentania.jzbphotoviewer.listener;

import android.view.View;

// 视图点击接口
public interface OnViewTapListener {

    /**
     * 用户点击视图时的回调
     *
     * @param view 被点击的视图
     * @param x    点击位置的 x 坐标
     * @param y    点击位置的 y 坐标
     */
    void onViewTap(View view, float x, float y);
}
