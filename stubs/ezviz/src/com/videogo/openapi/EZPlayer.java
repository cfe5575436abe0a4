// Stand-in for the Ezviz camera SDK (not served by a registry; it drives devices): a device's player.
// With no device here, startRealPlay then answers its handler with 102 (play success) when an access
// token is set, else with 103 (play failed) and error 400031.
package com.videogo.openapi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

public class EZPlayer {
    public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    public static final int MSG_REALPLAY_PLAY_FAIL = 103;

    private final String source;
    private final String accessToken;
    private Handler handler;
    private SurfaceHolder holder;
    private boolean playing, sound = true;

    EZPlayer(String source, String accessToken) {
        this.source = source;
        this.accessToken = accessToken;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        this.holder = holder;
    }

    public boolean startRealPlay() {
        playing = !TextUtils.isEmpty(accessToken);
        final boolean ok = playing;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (handler == null) {
                return;
            }
            if (ok) {
                handler.obtainMessage(MSG_REALPLAY_PLAY_SUCCESS).sendToTarget();
            } else {
                ErrorInfo error = new ErrorInfo();
                error.errorCode = 400031;
                error.description = "no access token";
                handler.obtainMessage(MSG_REALPLAY_PLAY_FAIL, error).sendToTarget();
            }
        });
        return playing;
    }

    public boolean stopRealPlay() {
        playing = false;
        return true;
    }

    public boolean closeSound() {
        sound = false;
        return true;
    }

    public void release() {
        playing = false;
        handler = null;
        holder = null;
    }
}
