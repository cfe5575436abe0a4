/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

/** Keeps the push token and the app's fore/background state; no push service is reached. */
public class V2TIMOfflinePushManager {
    V2TIMOfflinePushConfig config;
    boolean background;
    int unreadBadge;

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        if (config.token == null || config.token.isEmpty()) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "token is empty");
            return;
        }
        this.config = config;
        callback.onSuccess();
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        if (V2TIMManager.getInstance().checkLogin(callback, null)) {
            background = true;
            unreadBadge = unreadCount;
            callback.onSuccess();
        }
    }

    public void doForeground(V2TIMCallback callback) {
        if (V2TIMManager.getInstance().checkLogin(callback, null)) {
            background = false;
            callback.onSuccess();
        }
    }
}
