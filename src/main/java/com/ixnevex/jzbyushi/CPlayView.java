package com.ixnevex.jzbyushi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 播放窗口：相机 SDK 把窗口号为 m_dwWinIndex 的预览画进这个 Surface（0 表示未占用）
 */
public class CPlayView extends SurfaceView {
    public int m_dwWinIndex = 0;

    public CPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
