/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Creates, sends and stores the messages of the in-memory service. */
public class V2TIMMessageManager {
    final List<V2TIMMessage> messages = new ArrayList<>();
    final List<V2TIMAdvancedMsgListener> listeners = new ArrayList<>();
    /** Receive options, keyed by the owner's userID and the conversationID. */
    final Map<String, Integer> receiveOpts = new HashMap<>();
    private final Map<String, Long> seqs = new HashMap<>();

    private static V2TIMManager im() {
        return V2TIMManager.getInstance();
    }

    /** The conversation a message belongs to, seen from the logged-in user. */
    static String conversationID(V2TIMMessage m) {
        return m.groupID != null ? "group_" + m.groupID : "c2c_" + m.getUserID();
    }

    /** Whether the logged-in user has this message in a conversation. */
    static boolean visible(V2TIMMessage m) {
        String me = im().loginUser;
        if (me == null || m.deletedFor.contains(me) || (m.localTo != null && !m.localTo.equals(me))) {
            return false;
        }
        if (m.groupID != null) {
            V2TIMGroupManager.Group g = V2TIMManager.getGroupManager().groups.get(m.groupID);
            return g != null && g.members.containsKey(me);
        }
        return me.equals(m.sender) || me.equals(m.receiver);
    }

    /** The logged-in user's messages of one conversation, oldest first. */
    List<V2TIMMessage> history(String conversationID) {
        List<V2TIMMessage> list = new ArrayList<>();
        for (V2TIMMessage m : messages) {
            if (visible(m) && conversationID(m).equals(conversationID)) {
                list.add(m);
            }
        }
        return list;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMTextElem elem = new V2TIMTextElem();
        elem.text = text;
        return new V2TIMMessage(1, elem);
    }

    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        V2TIMMessage message = createTextMessage(text);
        message.groupAtUserList.addAll(atUserList);
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMCustomElem elem = new V2TIMCustomElem();
        elem.data = data;
        return new V2TIMMessage(2, elem);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage message = createCustomMessage(data);
        message.getCustomElem().description = description;
        message.getCustomElem().extension = extension;
        return message;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(3, new V2TIMImageElem(imagePath));
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMSoundElem elem = new V2TIMSoundElem();
        elem.path = soundPath;
        elem.duration = duration;
        return new V2TIMMessage(4, elem);
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        V2TIMVideoElem elem = new V2TIMVideoElem();
        elem.videoPath = videoFilePath;
        elem.videoType = type;
        elem.duration = duration;
        elem.snapshotPath = snapshotPath;
        return new V2TIMMessage(5, elem);
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        V2TIMFileElem elem = new V2TIMFileElem();
        elem.path = filePath;
        elem.fileName = fileName;
        return new V2TIMMessage(6, elem);
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        V2TIMLocationElem elem = new V2TIMLocationElem();
        elem.desc = desc;
        elem.longitude = longitude;
        elem.latitude = latitude;
        return new V2TIMMessage(7, elem);
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        V2TIMFaceElem elem = new V2TIMFaceElem();
        elem.index = index;
        elem.data = data;
        return new V2TIMMessage(8, elem);
    }

    /**
     * compatibleText is ignored here; the SDK shows it on clients that cannot display merged
     * messages.
     */
    public V2TIMMessage createMergerMessage(List<V2TIMMessage> messageList, String title, List<String> abstractList, String compatibleText) {
        V2TIMMergerElem elem = new V2TIMMergerElem();
        elem.title = title;
        elem.abstractList.addAll(abstractList);
        elem.messageList.addAll(messageList);
        return new V2TIMMessage(10, elem);
    }

    public V2TIMMessage createForwardMessage(V2TIMMessage message) {
        V2TIMMessage copy = new V2TIMMessage(message.elemType, message.elem);
        copy.cloudCustomData = message.cloudCustomData;
        return copy;
    }

    public V2TIMMessage createTargetedGroupMessage(V2TIMMessage message, List<String> receiverList) {
        message.targetGroupMemberList.addAll(receiverList);
        return message;
    }

    /** Stores the message as sent by the logged-in user and delivers it; returns its msgID. */
    String send(V2TIMMessage message, String receiver, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        if (message == null) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no message");
            return null;
        }
        if (!im().checkLogin(null, callback)) {
            return message.msgID;
        }
        if (groupID != null && !groupID.isEmpty()) {
            V2TIMGroupManager.Group g = V2TIMManager.getGroupManager().groups.get(groupID);
            if (g == null || !g.members.containsKey(im().loginUser)) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                callback.onError(10007, "not a member of group " + groupID);
                return message.msgID;
            }
            message.groupID = groupID;
        } else if (receiver == null || receiver.isEmpty()) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no receiver");
            return message.msgID;
        } else {
            message.receiver = receiver;
        }
        message.sender = im().loginUser;
        message.priority = priority;
        store(message);
        // Nothing is uploaded: a send callback gets progress 100 once, just before success, where
        // the SDK reports upload progress as it goes.
        if (callback instanceof V2TIMSendCallback) {
            ((V2TIMSendCallback<V2TIMMessage>) callback).onProgress(100);
        }
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        callback.onSuccess(message);
        deliver(message);
        return message.msgID;
    }

    private void store(V2TIMMessage message) {
        String key = message.groupID != null ? "group_" + message.groupID : "c2c_" + pair(message.sender, message.receiver);
        long seq = seqs.getOrDefault(key, 0L) + 1;
        seqs.put(key, seq);
        message.seq = seq;
        message.order = messages.size() + 1;
        message.timestamp = Math.max(message.timestamp, System.currentTimeMillis() / 1000);
        messages.add(message);
        V2TIMManager.getConversationManager().touch(conversationID(message));
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    /** A message reaches the listeners when the logged-in user is among its receivers. */
    private void deliver(V2TIMMessage m) {
        String me = im().loginUser;
        boolean toMe = m.groupID != null ? visible(m) && (m.targetGroupMemberList.isEmpty() || m.targetGroupMemberList.contains(me))
                : me.equals(m.receiver);
        if (!toMe) {
            return;
        }
        for (V2TIMAdvancedMsgListener l : new ArrayList<>(listeners)) {
            l.onRecvNewMessage(m);
        }
        V2TIMUserFullInfo sender = im().user(m.sender);
        for (V2TIMSimpleMsgListener l : new ArrayList<>(im().simpleListeners)) {
            if (m.groupID == null && m.elemType == 1) {
                l.onRecvC2CTextMessage(m.msgID, sender, m.getTextElem().text);
            } else if (m.groupID == null && m.elemType == 2) {
                l.onRecvC2CCustomMessage(m.msgID, sender, m.getCustomElem().data);
            } else if (m.elemType == 1 || m.elemType == 2) {
                V2TIMGroupMemberFullInfo member = V2TIMManager.getGroupManager().groups.get(m.groupID).members.get(m.sender);
                if (m.elemType == 1) {
                    l.onRecvGroupTextMessage(m.msgID, m.groupID, member, m.getTextElem().text);
                } else {
                    l.onRecvGroupCustomMessage(m.msgID, m.groupID, member, m.getCustomElem().data);
                }
            }
        }
    }

    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // onlineUserOnly and offlinePushInfo are ignored: the message is stored and kept in
        // history either way, and no offline push is made.
        return send(message, receiver, groupID, priority, callback);
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        List<V2TIMMessage> list = new ArrayList<>();
        for (V2TIMMessage m : messages) {
            if (messageIDList.contains(m.msgID) && visible(m)) {
                list.add(m);
            }
        }
        callback.onSuccess(list);
    }

    /** Up to count messages before lastMsg (or the newest ones), newest first. */
    private static List<V2TIMMessage> page(List<V2TIMMessage> history, int count, V2TIMMessage lastMsg, boolean older) {
        List<V2TIMMessage> list = new ArrayList<>();
        int from = lastMsg == null ? (older ? history.size() : -1) : history.indexOf(lastMsg);
        if (lastMsg != null && from < 0) {
            return list;
        }
        for (int i = older ? from - 1 : from + 1; i >= 0 && i < history.size() && list.size() < count; i += older ? -1 : 1) {
            list.add(history.get(i));
        }
        return list;
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (im().checkLogin(null, callback)) {
            callback.onSuccess(page(history("c2c_" + userID), count, lastMsg, true));
        }
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (im().checkLogin(null, callback)) {
            callback.onSuccess(page(history("group_" + groupID), count, lastMsg, true));
        }
    }

    /** Types 1 and 3 read older messages, 2 and 4 newer ones; a time range narrows them. */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        String id = option.groupID != null ? "group_" + option.groupID : "c2c_" + option.userID;
        List<V2TIMMessage> history = history(id);
        if (option.getTimeBegin > 0) {
            history.removeIf(m -> m.timestamp < option.getTimeBegin
                    || (option.getTimePeriod > 0 && m.timestamp > option.getTimeBegin + option.getTimePeriod));
        }
        V2TIMMessage last = option.lastMsg;
        if (last == null && option.lastMsgSeq > 0) {
            for (V2TIMMessage m : history) {
                if (m.seq == option.lastMsgSeq) {
                    last = m;
                }
            }
        }
        // The SDK's cloud types (1 and 2) and local types (3 and 4) read the same in-memory store
        // here.
        boolean older = option.getType == 1 || option.getType == 3;
        callback.onSuccess(page(history, option.count, last, older));
    }

    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        // There is no time limit: the sender can revoke a message of any age here, where the
        // service allows it only within a set time after sending.
        if (!msg.isSelf()) {
            callback.onError(20016, "only the sender can revoke a message");
            return;
        }
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        callback.onSuccess();
        for (V2TIMAdvancedMsgListener l : new ArrayList<>(listeners)) {
            l.onRecvMessageRevoked(msg.msgID);
        }
    }

    public void modifyMessage(V2TIMMessage msg, V2TIMCompleteCallback<V2TIMMessage> callback) {
        // Only checks that the message was stored; since every user shares the one object, earlier
        // field changes are already seen by all, and no conflict is ever reported.
        if (im().loginUser == null || !messages.contains(msg)) {
            callback.onComplete(V2TIMManager.ERR_INVALID_PARAMETERS, "message not sent", msg);
            return;
        }
        callback.onComplete(0, "", msg);
        for (V2TIMAdvancedMsgListener l : new ArrayList<>(listeners)) {
            l.onRecvMessageModified(msg);
        }
    }

    private void markRead(String conversationID, V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        for (V2TIMMessage m : messages) {
            if (visible(m) && (conversationID == null || conversationID(m).equals(conversationID))) {
                m.readBy.add(im().loginUser);
            }
        }
        V2TIMManager.getConversationManager().touch(conversationID);
        callback.onSuccess();
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead("group_" + groupID, callback);
    }

    public void markAllMessageAsRead(V2TIMCallback callback) {
        markRead(null, callback);
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {
        List<V2TIMMessage> list = new ArrayList<>();
        list.add(msg);
        deleteMessages(list, callback);
    }

    public void deleteMessages(List<V2TIMMessage> list, V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        for (V2TIMMessage m : list) {
            m.deletedFor.add(im().loginUser);
        }
        callback.onSuccess();
    }

    private void clear(String conversationID, V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        for (V2TIMMessage m : history(conversationID)) {
            m.deletedFor.add(im().loginUser);
        }
        callback.onSuccess();
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        clear("c2c_" + userID, callback);
    }

    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        clear("group_" + groupID, callback);
    }

    private String insert(V2TIMMessage msg, String userID, String groupID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        if (!im().checkLogin(null, callback)) {
            return null;
        }
        msg.sender = sender;
        msg.groupID = groupID;
        msg.receiver = groupID == null ? (sender.equals(im().loginUser) ? userID : im().loginUser) : null;
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED;
        msg.localTo = im().loginUser;
        msg.readBy.add(im().loginUser);
        store(msg);
        callback.onSuccess(msg);
        return msg.msgID;
    }

    public String insertC2CMessageToLocalStorage(V2TIMMessage msg, String userID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        return insert(msg, userID, null, sender, callback);
    }

    public String insertGroupMessageToLocalStorage(V2TIMMessage msg, String groupID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        return insert(msg, null, groupID, sender, callback);
    }

    /** Keeps the messages whose text holds any (type 0) or all (type 1) of the keywords. */
    public void searchLocalMessages(V2TIMMessageSearchParam param, V2TIMValueCallback<V2TIMMessageSearchResult> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        Map<String, V2TIMMessageSearchResultItem> items = new LinkedHashMap<>();
        V2TIMMessageSearchResult result = new V2TIMMessageSearchResult();
        for (V2TIMMessage m : messages) {
            if (!visible(m) || (param.conversationID != null && !param.conversationID.equals(conversationID(m)))
                    || (param.messageTypeList != null && !param.messageTypeList.isEmpty() && !param.messageTypeList.contains(m.elemType))
                    || (param.searchTimePosition > 0 && m.timestamp > param.searchTimePosition)
                    || (param.searchTimePosition > 0 && param.searchTimePeriod > 0 && m.timestamp < param.searchTimePosition - param.searchTimePeriod)) {
                continue;
            }
            if (param.keywordList != null && !param.keywordList.isEmpty()) {
                String text = m.elemType == 1 ? m.getTextElem().text : m.elemType == 6 ? m.getFileElem().fileName
                        : m.elemType == 7 ? m.getLocationElem().desc : m.elemType == 2 ? m.getCustomElem().description : null;
                int hits = 0;
                for (String k : param.keywordList) {
                    if (text != null && text.contains(k)) {
                        hits++;
                    }
                }
                if (param.keywordListMatchType == 1 ? hits < param.keywordList.size() : hits == 0) {
                    continue;
                }
            }
            V2TIMMessageSearchResultItem item = items.computeIfAbsent(conversationID(m), id -> {
                V2TIMMessageSearchResultItem i = new V2TIMMessageSearchResultItem();
                i.conversationID = id;
                return i;
            });
            item.messageList.add(m);
            item.messageCount++;
            result.totalCount++;
        }
        List<V2TIMMessageSearchResultItem> all = new ArrayList<>(items.values());
        int size = param.pageSize > 0 ? param.pageSize : all.size();
        for (int i = param.pageIndex * size; i < all.size() && i < (param.pageIndex + 1) * size; i++) {
            result.messageSearchResultItems.add(all.get(i));
        }
        callback.onSuccess(result);
    }

    public void sendMessageReadReceipts(List<V2TIMMessage> list, V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        // needReadReceipt is not checked, so a receipt goes out for any message, and the listeners
        // called are this client's own, with onRecvC2CReadReceipt even for group messages, where
        // the SDK tells the sender's client.
        for (V2TIMMessage m : list) {
            m.readBy.add(im().loginUser);
        }
        callback.onSuccess();
        List<V2TIMMessageReceipt> receipts = receipts(list);
        for (V2TIMAdvancedMsgListener l : new ArrayList<>(listeners)) {
            l.onRecvC2CReadReceipt(receipts);
        }
    }

    private static List<V2TIMMessageReceipt> receipts(List<V2TIMMessage> list) {
        List<V2TIMMessageReceipt> receipts = new ArrayList<>();
        for (V2TIMMessage m : list) {
            V2TIMMessageReceipt r = new V2TIMMessageReceipt();
            r.msgID = m.msgID;
            r.groupID = m.groupID;
            r.userID = m.getUserID();
            r.timestamp = m.timestamp;
            r.readCount = m.readBy.size() - (m.readBy.contains(m.sender) ? 1 : 0);
            if (m.groupID != null) {
                V2TIMGroupManager.Group g = V2TIMManager.getGroupManager().groups.get(m.groupID);
                r.unreadCount = g == null ? 0 : Math.max(0, g.members.size() - 1 - r.readCount);
            } else {
                r.peerRead = m.isPeerRead();
            }
            receipts.add(r);
        }
        return receipts;
    }

    public void getMessageReadReceipts(List<V2TIMMessage> list, V2TIMValueCallback<List<V2TIMMessageReceipt>> callback) {
        if (im().checkLogin(null, callback)) {
            callback.onSuccess(receipts(list));
        }
    }

    /** Filter 0 lists the members who read the message, 1 those who did not; nextSeq is an offset. */
    public void getGroupMessageReadMemberList(V2TIMMessage message, int filter, long nextSeq, int count,
                                              V2TIMValueCallback<V2TIMGroupMessageReadMemberList> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        V2TIMGroupManager.Group g = message.groupID == null ? null : V2TIMManager.getGroupManager().groups.get(message.groupID);
        if (g == null) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "not a group message");
            return;
        }
        List<V2TIMGroupMemberInfo> all = new ArrayList<>();
        for (V2TIMGroupMemberFullInfo member : g.members.values()) {
            if (!member.userID.equals(message.sender) && message.readBy.contains(member.userID) == (filter == 0)) {
                all.add(member);
            }
        }
        V2TIMGroupMessageReadMemberList result = new V2TIMGroupMessageReadMemberList();
        int end = (int) Math.min(all.size(), nextSeq + (count > 0 ? count : all.size()));
        result.memberInfoList.addAll(all.subList((int) Math.min(nextSeq, end), end));
        result.finished = end >= all.size();
        result.nextSeq = result.finished ? 0 : end;
        callback.onSuccess(result);
    }

    /**
     * The option is only recorded: deliver in this class does not read it, so listeners still get
     * every message whatever opt is set.
     */
    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        for (String id : userIDList) {
            receiveOpts.put(im().loginUser + "/c2c_" + id, opt);
        }
        callback.onSuccess();
    }

    public void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        List<V2TIMReceiveMessageOptInfo> list = new ArrayList<>();
        for (String id : userIDList) {
            V2TIMReceiveMessageOptInfo info = new V2TIMReceiveMessageOptInfo();
            info.userID = id;
            info.c2CReceiveMessageOpt = receiveOpts.getOrDefault(im().loginUser + "/c2c_" + id, 0);
            list.add(info);
        }
        callback.onSuccess(list);
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        if (!V2TIMManager.getGroupManager().groups.containsKey(groupID)) {
            callback.onError(10010, "group not found");
            return;
        }
        receiveOpts.put(im().loginUser + "/group_" + groupID, opt);
        callback.onSuccess();
    }
}
