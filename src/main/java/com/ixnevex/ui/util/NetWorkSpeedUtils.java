/*
 * A Timer thread samples this app's received bytes once a second and posts the kilobytes per
 * second since the previous sample to the handler. startShowNetSpeed resets the baseline and
 * stopShowNetSpeed cancels the timer.
 */
package com.ixnevex.ui.util;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/** Sends the app's receive speed ("12k/s") to a handler every second, as message 10000. */
public class NetWorkSpeedUtils {

    private final Context context;
    private final Handler handler;
    private Timer timer;
    private long lastBytes;
    private long lastTime;

    public NetWorkSpeedUtils(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private long rxBytes() {
        long bytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        // Unsupported counting is read as 0, so every speed then reads 0k/s.
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }

    public void startShowNetSpeed() {
        // Any running timer is cancelled first, so repeated starts don't leave two timers posting.
        stopShowNetSpeed();
        lastBytes = rxBytes();
        lastTime = System.currentTimeMillis();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long bytes = rxBytes();
                long now = System.currentTimeMillis();
                // 51200 bytes in 1000 ms gives 51200*1000/1000/1024 = 50, sent as "50k/s". max(1,
                // …) keeps an interval of zero from dividing by zero.
                long speed = (bytes - lastBytes) * 1000 / Math.max(1, now - lastTime) / 1024;
                lastBytes = bytes;
                lastTime = now;
                Message msg = handler.obtainMessage(10000, speed + "k/s");
                handler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    public void stopShowNetSpeed() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
