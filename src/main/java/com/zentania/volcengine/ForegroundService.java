/*
 * Runs as a started, unbound service that puts itself in the foreground with a low-importance
 * notification whose text comes from the starting intent's "inputExtra".
 */
package com.zentania.volcengine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Keeps the app in the foreground while speech plays, with a notification showing the intent's
 * "inputExtra" text.
 */
public class ForegroundService extends Service {

    private static final String CHANNEL_ID = "ForegroundServiceChannel";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves the notification text empty instead of failing.
        String input = intent != null ? intent.getStringExtra("inputExtra") : null;
        // Notification channels exist only from API 26; creating the same channel id again on each
        // start is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Foreground Service", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Foreground Service")
                .setContentText(input)
                .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        // Once killed, the service is not recreated until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
