/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import android.content.Context;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The entry of the in-memory IM service. Every user's client lives in this process: users, the
 * logged-in user, conversations, messages, groups, friends and invitations are kept here, and
 * the listeners are called on the caller's thread.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager();
    private static final V2TIMSignalingManager signalingManager = new V2TIMSignalingManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();

    boolean initialized;
    String loginUser;
    V2TIMSDKConfig config;
    final Map<String, V2TIMUserFullInfo> users = new LinkedHashMap<>();
    final Map<String, V2TIMUserStatus> statuses = new LinkedHashMap<>();
    final Map<String, List<String>> subscriptions = new LinkedHashMap<>();
    final List<V2TIMSDKListener> sdkListeners = new ArrayList<>();
    final List<V2TIMSimpleMsgListener> simpleListeners = new ArrayList<>();
    final List<V2TIMGroupListener> groupListeners = new ArrayList<>();

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return groupManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return friendshipManager;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return signalingManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return offlinePushManager;
    }

    void log(int level, String text) {
        if (config != null && config.logListener != null && config.logLevel != 0 && level >= config.logLevel) {
            config.logListener.onLog(level, text);
        }
    }

    /** Gives the error to the callback when no user is logged in, and says whether one is. */
    boolean checkLogin(V2TIMCallback callback, V2TIMValueCallback<?> valueCallback) {
        if (loginUser != null) {
            return true;
        }
        String desc = initialized ? "not logged in" : "sdk not initialized";
        int code = initialized ? ERR_SDK_NOT_LOGGED_IN : ERR_SDK_NOT_INITIALIZED;
        if (callback != null) {
            callback.onError(code, desc);
        }
        if (valueCallback != null) {
            valueCallback.onError(code, desc);
        }
        return false;
    }

    V2TIMUserFullInfo user(String userID) {
        V2TIMUserFullInfo info = users.get(userID);
        if (info == null) {
            info = new V2TIMUserFullInfo();
            info.userID = userID;
            users.put(userID, info);
        }
        return info;
    }

    V2TIMUserStatus status(String userID) {
        V2TIMUserStatus status = statuses.get(userID);
        if (status == null) {
            status = new V2TIMUserStatus();
            status.userID = userID;
            status.statusType = 2;
            statuses.put(userID, status);
        }
        return status;
    }

    /**
     * The context is ignored and nothing is set up beyond the config and the initialized flag; any
     * non-zero sdkAppID succeeds here.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        if (sdkAppID == 0) {
            return false;
        }
        this.config = config;
        initialized = true;
        log(4, "initSDK " + sdkAppID);
        return true;
    }

    public void unInitSDK() {
        log(4, "unInitSDK");
        initialized = false;
        loginUser = null;
    }

    /**
     * A fixed string, not the version of any SDK build.
     */
    public String getVersion() {
        return "7.0.0-inmemory";
    }

    public long getServerTime() {
        // The local clock in seconds, not a time fetched from the server as in the SDK.
        return System.currentTimeMillis() / 1000;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        groupListeners.add(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    /** Any non-empty userSig is taken; an empty one is refused as the service would. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            callback.onError(ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            callback.onError(70001, "userSig is empty");
            return;
        }
        if (loginUser != null && !loginUser.equals(userID)) {
            status(loginUser).statusType = 3;
        }
        loginUser = userID;
        user(userID);
        status(userID).statusType = 1;
        log(4, "login " + userID);
        // Both connection events fire on every successful login, back to back on the caller's
        // thread, where the SDK reports them as its network connection changes after initSDK.
        for (V2TIMSDKListener l : new ArrayList<>(sdkListeners)) {
            l.onConnecting();
            l.onConnectSuccess();
        }
        callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        if (!checkLogin(callback, null)) {
            return;
        }
        status(loginUser).statusType = 3;
        log(4, "logout " + loginUser);
        loginUser = null;
        callback.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public int getLoginStatus() {
        return loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message = messageManager.createTextMessage(text);
        return messageManager.send(message, userID, null, 1, callback);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message = messageManager.createCustomMessage(customData);
        return messageManager.send(message, userID, null, 1, callback);
    }

    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message = messageManager.createTextMessage(text);
        return messageManager.send(message, null, groupID, priority, callback);
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message = messageManager.createCustomMessage(customData);
        return messageManager.send(message, null, groupID, priority, callback);
    }

    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.groupType = groupType;
        info.groupID = groupID;
        info.groupName = groupName;
        groupManager.createGroup(info, null, callback);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        groupManager.join(groupID, message, callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        groupManager.quit(groupID, callback);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        groupManager.dismiss(groupID, callback);
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (!checkLogin(null, callback)) {
            return;
        }
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        // An unknown ID is not an error here: user() makes and keeps an empty profile for it.
        for (String id : userIDList) {
            list.add(user(id));
        }
        callback.onSuccess(list);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (!checkLogin(callback, null)) {
            return;
        }
        V2TIMUserFullInfo self = user(loginUser);
        if (info.nickName != null) self.nickName = info.nickName;
        if (info.faceUrl != null) self.faceUrl = info.faceUrl;
        if (info.selfSignature != null) self.selfSignature = info.selfSignature;
        // The numeric fields are copied even when the caller never set them, where the SDK changes
        // only the fields that were set on info.
        self.gender = info.gender;
        self.role = info.role;
        self.level = info.level;
        self.birthday = info.birthday;
        self.allowType = info.allowType;
        self.customInfo.putAll(info.customInfo);
        callback.onSuccess();
        for (V2TIMSDKListener l : new ArrayList<>(sdkListeners)) {
            l.onSelfInfoUpdated(self);
        }
    }

    public void getUserStatus(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserStatus>> callback) {
        if (!checkLogin(null, callback)) {
            return;
        }
        List<V2TIMUserStatus> list = new ArrayList<>();
        for (String id : userIDList) {
            list.add(status(id));
        }
        callback.onSuccess(list);
    }

    public void setSelfStatus(V2TIMUserStatus status, V2TIMCallback callback) {
        if (!checkLogin(callback, null)) {
            return;
        }
        V2TIMUserStatus self = status(loginUser);
        self.customStatus = status.customStatus;
        callback.onSuccess();
        List<V2TIMUserStatus> changed = new ArrayList<>();
        changed.add(self);
        for (V2TIMSDKListener l : new ArrayList<>(sdkListeners)) {
            l.onUserStatusChanged(changed);
        }
    }

    public void subscribeUserStatus(List<String> userIDList, V2TIMCallback callback) {
        if (!checkLogin(callback, null)) {
            return;
        }
        subscriptions.computeIfAbsent(loginUser, k -> new ArrayList<>()).addAll(userIDList);
        callback.onSuccess();
    }

    public void unsubscribeUserStatus(List<String> userIDList, V2TIMCallback callback) {
        if (!checkLogin(callback, null)) {
            return;
        }
        List<String> list = subscriptions.get(loginUser);
        if (list != null) {
            if (userIDList == null || userIDList.isEmpty()) {
                list.clear();
            } else {
                list.removeAll(userIDList);
            }
        }
        callback.onSuccess();
    }
}
