// Stand-in for the camera-cloud SDK (not served by a registry; it drives devices): a real-time play window.
// With no device here, it places a black surface in its parent and answers a play with
// onPlayLoading and then onPlayBegin; a play with neither a play token nor an access token fails with code "-1".
package com.lorreno.opensdk.media.realtime;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lorreno.opensdk.base.LCOpenSDK_TouchListener;
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal;
import com.lorreno.opensdk.media.PTZControllerInfo;
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener;

public class LCOpenSDK_PlayRealWindow {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SurfaceView surface;
    private ViewGroup parent;
    private int winId;
    private LCOpenSDK_PlayRealListener listener = new LCOpenSDK_PlayRealListener();
    private LCOpenSDK_TouchListener touchListener = new LCOpenSDK_TouchListener();
    private LCOpenSDK_ParamReal playing;
    private PTZControllerInfo ptz;
    private boolean audio;

    /**
     * isTextureView is ignored: the window is always a black SurfaceView, and a touch release
     * alone reaches the touch listener.
     */
    public void initPlayWindow(Context context, ViewGroup parent, int winId, boolean isTextureView) {
        this.parent = parent;
        this.winId = winId;
        surface = new SurfaceView(context);
        surface.setBackgroundColor(Color.BLACK);
        surface.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                touchListener.onControlClick(this.winId, e.getX(), e.getY());
                touchListener.onWindowActionUp(this.winId);
            }
            return true;
        });
        parent.addView(surface, new ViewGroup.LayoutParams(-1, -1));
    }

    public void uninitPlayWindow() {
        if (parent != null) {
            parent.removeView(surface);
        }
        parent = null;
    }

    public void setPlayRealListener(LCOpenSDK_PlayRealListener listener) {
        this.listener = listener == null ? new LCOpenSDK_PlayRealListener() : listener;
    }

    public void setTouchListener(LCOpenSDK_TouchListener listener) {
        this.touchListener = listener == null ? new LCOpenSDK_TouchListener() : listener;
    }

    /**
     * Only kept; no device is moved.
     */
    public void controlMovePTZ(PTZControllerInfo info) {
        ptz = info;
    }

    /**
     * Unlike the real window, no stream is fetched or drawn; a later play or stop drops this
     * posted answer.
     */
    public void playRtspReal(final LCOpenSDK_ParamReal param) {
        playing = param;
        audio = param.isOpenAudio;
        main.post(() -> {
            if (playing != param) {
                return;
            }
            listener.onPlayLoading(winId);
            if (TextUtils.isEmpty(param.playToken) && TextUtils.isEmpty(param.accessToken)) {
                listener.onPlayFail(winId, "-1", 0);
            } else {
                listener.onPlayBegin(winId, param.deviceId);
            }
        });
    }

    /**
     * isKeepLastFrame is ignored.
     */
    public void stopRtspReal(boolean isKeepLastFrame) {
        playing = null;
    }

    public void stopAudio() {
        audio = false;
    }

    public boolean isPlaying() {
        return playing != null;
    }
}
