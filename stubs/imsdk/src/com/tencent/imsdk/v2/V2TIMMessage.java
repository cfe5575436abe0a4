/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** A message of the in-memory service: one object is shared by sender and receiver. */
public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_LOCAL_IMPORTED = 5;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    String msgID = UUID.randomUUID().toString();
    /**
     * Taken from this device's clock in seconds, and raised again when stored, where the SDK takes
     * the message time from the server.
     */
    long timestamp = System.currentTimeMillis() / 1000;
    long seq;
    /** The place of the message among all the service has stored, for ordering conversations. */
    long order;
    String sender;
    /** The receiver of a one-to-one message; the peer is seen from the logged-in user. */
    String receiver;
    String groupID;
    int status = V2TIM_MSG_STATUS_SENDING;
    int elemType;
    int priority;
    V2TIMElem elem;
    List<String> groupAtUserList = new ArrayList<>();
    List<String> targetGroupMemberList = new ArrayList<>();
    String cloudCustomData;
    String localCustomData;
    int localCustomInt;
    boolean excludedFromUnreadCount;
    boolean excludedFromLastMessage;
    boolean needReadReceipt;
    Set<String> readBy = new HashSet<>();
    Set<String> deletedFor = new HashSet<>();
    /** The one user whose local storage holds an inserted message. */
    String localTo;

    V2TIMMessage(int elemType, V2TIMElem elem) {
        this.elemType = elemType;
        this.elem = elem;
    }

    private static String me() {
        return V2TIMManager.getInstance().loginUser;
    }

    public String getMsgID() {
        return msgID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSeq() {
        return seq;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        // Reads the sender's profile as it is at call time, so the name follows later profile
        // changes and is null for a sender with no stored profile, where the SDK gives the name
        // carried with the message.
        V2TIMUserFullInfo info = V2TIMManager.getInstance().users.get(sender);
        return info == null ? null : info.nickName;
    }

    public String getFaceUrl() {
        V2TIMUserFullInfo info = V2TIMManager.getInstance().users.get(sender);
        return info == null ? null : info.faceUrl;
    }

    public String getUserID() {
        if (groupID != null) {
            return null;
        }
        return sender != null && sender.equals(me()) ? receiver : sender;
    }

    public String getGroupID() {
        return groupID;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(me());
    }

    public boolean isRead() {
        return isSelf() || readBy.contains(me());
    }

    public boolean isPeerRead() {
        return receiver != null && readBy.contains(receiver);
    }

    public List<String> getGroupAtUserList() {
        return groupAtUserList;
    }

    public String getCloudCustomData() {
        return cloudCustomData;
    }

    public void setCloudCustomData(String data) {
        cloudCustomData = data;
    }

    public String getLocalCustomData() {
        return localCustomData;
    }

    public void setLocalCustomData(String data) {
        localCustomData = data;
    }

    public int getLocalCustomInt() {
        return localCustomInt;
    }

    public void setLocalCustomInt(int value) {
        localCustomInt = value;
    }

    public boolean isExcludedFromUnreadCount() {
        return excludedFromUnreadCount;
    }

    public void setExcludedFromUnreadCount(boolean excluded) {
        excludedFromUnreadCount = excluded;
    }

    public boolean isExcludedFromLastMessage() {
        return excludedFromLastMessage;
    }

    public void setExcludedFromLastMessage(boolean excluded) {
        excludedFromLastMessage = excluded;
    }

    private <T extends V2TIMElem> T elem(Class<T> type) {
        return type.isInstance(elem) ? type.cast(elem) : null;
    }

    public V2TIMTextElem getTextElem() {
        return elem(V2TIMTextElem.class);
    }

    public V2TIMCustomElem getCustomElem() {
        return elem(V2TIMCustomElem.class);
    }

    public V2TIMImageElem getImageElem() {
        return elem(V2TIMImageElem.class);
    }

    public V2TIMSoundElem getSoundElem() {
        return elem(V2TIMSoundElem.class);
    }

    public V2TIMVideoElem getVideoElem() {
        return elem(V2TIMVideoElem.class);
    }

    public V2TIMFileElem getFileElem() {
        return elem(V2TIMFileElem.class);
    }

    public V2TIMLocationElem getLocationElem() {
        return elem(V2TIMLocationElem.class);
    }

    public V2TIMFaceElem getFaceElem() {
        return elem(V2TIMFaceElem.class);
    }

    public V2TIMMergerElem getMergerElem() {
        return elem(V2TIMMergerElem.class);
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return elem(V2TIMGroupTipsElem.class);
    }
}
