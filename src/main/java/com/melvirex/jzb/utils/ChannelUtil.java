/*
 * Deletes one notification channel by its id, only on API 26 and later where notification channels
 * exist; on older versions the call does nothing. It looks the id up among the channels already
 * registered, so an unknown id leads to no delete call.
 */
package com.melvirex.jzb.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.zentania.calendar.util.L;

import java.util.List;

public class ChannelUtil {

    /**
     * 删除指定ID的通知渠道
     *
     * @param context   上下文
     * @param channelID 传入的通知通道ID
     */
    public static void deleteChannel(Context context, String channelID) {


        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The registered channels are scanned instead of deleting the id directly, and the
            // loop stops at the first match, so at most one delete call is made.
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();
            for (int i = 0; i < channels.size(); i++) {
                NotificationChannel notificationChannel = channels.get(i);
                //跳过ID为空的渠道,找到匹配的渠道后删除
                if (notificationChannel.getId() != null) {
                    L.e(notificationChannel.getId() + " = channelID");
                    // equals is called on the channel's id, so a null channelID never matches and
                    // nothing is deleted.
                    if (notificationChannel.getId().equals(channelID)) {
                        notificationManager.deleteNotificationChannel(notificationChannel.getId());
                        break;
                    }
                }
            }
        }
    }


}
