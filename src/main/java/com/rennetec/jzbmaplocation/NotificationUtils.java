package com.rennetec.jzbmaplocation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * The notification shown while locating goes on in the foreground (API 26 and above): it posts on
 * its own channel, which it creates on first use.
 */
public class NotificationUtils extends ContextWrapper {

    private static final String CHANNEL_ID = "location";
    private static final String CHANNEL_NAME = "定位";

    public NotificationUtils(Context base) {
        super(base);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    public Notification.Builder getAndroidChannelNotification(String title, String body) {
        return new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setAutoCancel(true);
    }
}
