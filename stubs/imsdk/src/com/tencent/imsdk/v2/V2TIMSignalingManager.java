/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Invitations of the in-memory service. Each invitation is also sent as a custom message that
 * getSignalingInfo reads back. Every user's client lives in this process, so each event reaches
 * the listeners whichever side of the invitation it concerns.
 */
public class V2TIMSignalingManager {
    final Map<String, V2TIMSignalingInfo> invitations = new LinkedHashMap<>();
    final List<V2TIMSignalingListener> listeners = new ArrayList<>();

    public void addSignalingListener(V2TIMSignalingListener listener) {
        listeners.add(listener);
    }

    public void removeSignalingListener(V2TIMSignalingListener listener) {
        listeners.remove(listener);
    }

    private String start(String groupID, List<String> invitees, String data, int timeout, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (!im.checkLogin(callback, null)) {
            return null;
        }
        V2TIMSignalingInfo info = new V2TIMSignalingInfo();
        info.inviteID = UUID.randomUUID().toString();
        info.inviter = im.loginUser;
        info.inviteeList = new ArrayList<>(invitees);
        info.groupID = groupID;
        info.data = data;
        // The timeout is only stored here: no timer runs, so onInvitationTimeout never fires,
        // whereas the IM SDK raises it after that many seconds unless the timeout is 0.
        info.timeout = timeout;
        info.actionType = 1;
        String[] failure = new String[1];
        V2TIMValueCallback<V2TIMMessage> sent = new V2TIMValueCallback<V2TIMMessage>() {
            public void onSuccess(V2TIMMessage message) {
            }

            public void onError(int code, String desc) {
                failure[0] = code + " " + desc;
                callback.onError(code, desc);
            }
        };
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        if (groupID != null) {
            messages.send(messages.createCustomMessage(encode(info)), null, groupID, 1, sent);
        } else {
            messages.send(messages.createCustomMessage(encode(info)), invitees.get(0), null, 1, sent);
        }
        if (failure[0] != null) {
            return null;
        }
        invitations.put(info.inviteID, info);
        callback.onSuccess();
        for (V2TIMSignalingListener l : new ArrayList<>(listeners)) {
            l.onReceiveNewInvitation(info.inviteID, info.inviter, groupID, info.inviteeList, data);
        }
        return info.inviteID;
    }

    private static byte[] encode(V2TIMSignalingInfo info) {
        try {
            JSONObject o = new JSONObject();
            o.put("businessID", 1);
            o.put("inviteID", info.inviteID);
            o.put("inviter", info.inviter);
            o.put("inviteeList", new JSONArray(info.inviteeList));
            o.put("groupID", info.groupID);
            o.put("data", info.data);
            o.put("timeout", info.timeout);
            o.put("actionType", info.actionType);
            return o.toString().getBytes("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * onlineUserOnly and offlinePushInfo are ignored here, so the invitation always goes out as a
     * stored custom message; in the IM SDK, onlineUserOnly set to true reaches online users only
     * and leaves no history message or offline push.
     */
    public String invite(String invitee, String data, boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo, int timeout, V2TIMCallback callback) {
        List<String> invitees = new ArrayList<>();
        invitees.add(invitee);
        return start(null, invitees, data, timeout, callback);
    }

    /**
     * onlineUserOnly is ignored here too, unlike the IM SDK, where true limits the invitation to
     * online members and stores no message.
     */
    public String inviteInGroup(String groupID, List<String> inviteeList, String data, boolean onlineUserOnly, int timeout, V2TIMCallback callback) {
        return start(groupID, inviteeList, data, timeout, callback);
    }

    /** Finds the invitation and checks that the logged-in user may answer it as invitee or inviter. */
    private V2TIMSignalingInfo find(String inviteID, boolean asInviter, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (!im.checkLogin(callback, null)) {
            return null;
        }
        V2TIMSignalingInfo info = invitations.get(inviteID);
        if (info == null || (asInviter ? !info.inviter.equals(im.loginUser) : !info.inviteeList.contains(im.loginUser))) {
            callback.onError(8010, "invitation not found or not yours: " + inviteID);
            return null;
        }
        return info;
    }

    public void accept(String inviteID, String data, V2TIMCallback callback) {
        V2TIMSignalingInfo info = find(inviteID, false, callback);
        if (info == null) {
            return;
        }
        String me = V2TIMManager.getInstance().loginUser;
        info.inviteeList.remove(me);
        callback.onSuccess();
        for (V2TIMSignalingListener l : new ArrayList<>(listeners)) {
            l.onInviteeAccepted(inviteID, me, data);
        }
    }

    public void reject(String inviteID, String data, V2TIMCallback callback) {
        V2TIMSignalingInfo info = find(inviteID, false, callback);
        if (info == null) {
            return;
        }
        String me = V2TIMManager.getInstance().loginUser;
        info.inviteeList.remove(me);
        callback.onSuccess();
        for (V2TIMSignalingListener l : new ArrayList<>(listeners)) {
            l.onInviteeRejected(inviteID, me, data);
        }
    }

    public void cancel(String inviteID, String data, V2TIMCallback callback) {
        V2TIMSignalingInfo info = find(inviteID, true, callback);
        if (info == null) {
            return;
        }
        invitations.remove(inviteID);
        callback.onSuccess();
        for (V2TIMSignalingListener l : new ArrayList<>(listeners)) {
            l.onInvitationCancelled(inviteID, info.inviter, data);
        }
    }

    /** Reads the invitation a signalling message carries, or null for any other message. */
    public V2TIMSignalingInfo getSignalingInfo(V2TIMMessage msg) {
        V2TIMCustomElem elem = msg.getCustomElem();
        if (elem == null || elem.data == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(new String(elem.data, "UTF-8"));
            if (o.optInt("businessID") != 1) {
                return null;
            }
            V2TIMSignalingInfo info = new V2TIMSignalingInfo();
            info.inviteID = o.getString("inviteID");
            info.inviter = o.getString("inviter");
            JSONArray invitees = o.getJSONArray("inviteeList");
            for (int i = 0; i < invitees.length(); i++) {
                info.inviteeList.add(invitees.getString(i));
            }
            info.groupID = o.isNull("groupID") ? null : o.getString("groupID");
            info.data = o.optString("data");
            info.timeout = o.optInt("timeout");
            info.actionType = o.optInt("actionType");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /** Takes in an invitation learned elsewhere (e.g. from an offline push), so it can be answered. */
    public void addInvitedSignaling(V2TIMSignalingInfo info, V2TIMCallback callback) {
        if (!V2TIMManager.getInstance().checkLogin(callback, null)) {
            return;
        }
        if (info.inviteID == null || info.actionType != 1) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "only a new invitation can be added");
            return;
        }
        invitations.put(info.inviteID, info);
        callback.onSuccess();
    }
}
