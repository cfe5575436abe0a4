/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Each user's conversations and conversation groups in the in-memory service. */
public class V2TIMConversationManager {
    /** Conversations and conversation groups, keyed by their owner's userID. */
    final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    final Map<String, Map<String, List<String>>> groups = new HashMap<>();
    final List<V2TIMConversationListener> listeners = new ArrayList<>();

    private static V2TIMManager im() {
        return V2TIMManager.getInstance();
    }

    /**
     * The SDK syncs the conversation list from its server. Here conversations are made on demand
     * instead: each call adds an entry for every conversation that has a visible message.
     */
    private Map<String, V2TIMConversation> mine() {
        Map<String, V2TIMConversation> map = conversations.computeIfAbsent(im().loginUser, k -> new LinkedHashMap<>());
        for (V2TIMMessage m : V2TIMManager.getMessageManager().messages) {
            if (V2TIMMessageManager.visible(m)) {
                conversation(map, V2TIMMessageManager.conversationID(m));
            }
        }
        return map;
    }

    private V2TIMConversation conversation(Map<String, V2TIMConversation> map, String id) {
        return map.computeIfAbsent(id, k -> {
            V2TIMConversation c = new V2TIMConversation();
            c.conversationID = k;
            c.owner = im().loginUser;
            return c;
        });
    }

    private List<V2TIMConversation> sorted() {
        List<V2TIMConversation> list = new ArrayList<>(mine().values());
        list.sort((a, b) -> a.pinned != b.pinned ? (a.pinned ? -1 : 1) : Long.compare(b.getOrderKey(), a.getOrderKey()));
        return list;
    }

    /** Tells the listeners that a conversation of the logged-in user came or changed (null: all). */
    void touch(String conversationID) {
        if (im().loginUser == null) {
            return;
        }
        Map<String, V2TIMConversation> map = conversations.computeIfAbsent(im().loginUser, k -> new LinkedHashMap<>());
        boolean isNew = conversationID != null && !map.containsKey(conversationID);
        List<V2TIMConversation> list = new ArrayList<>();
        if (conversationID == null) {
            list.addAll(mine().values());
        } else {
            list.add(conversation(map, conversationID));
        }
        long total = total();
        for (V2TIMConversationListener l : new ArrayList<>(listeners)) {
            if (isNew) {
                l.onNewConversation(list);
            } else {
                l.onConversationChanged(list);
            }
            l.onTotalUnreadMessageCountChanged(total);
        }
    }

    private long total() {
        long total = 0;
        for (V2TIMConversation c : mine().values()) {
            total += c.getUnreadCount();
        }
        return total;
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        listeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** nextSeq is the offset of the first conversation to give, newest (and pinned) first. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        List<V2TIMConversation> all = sorted();
        V2TIMConversationResult r = new V2TIMConversationResult();
        int end = (int) Math.min(all.size(), nextSeq + count);
        r.conversationList.addAll(all.subList((int) Math.min(nextSeq, end), end));
        r.finished = end >= all.size();
        r.nextSeq = end;
        callback.onSuccess(r);
    }

    /** Like getConversationList, over the conversations that pass every condition the filter sets. */
    public void getConversationListByFilter(V2TIMConversationListFilter filter, long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        List<V2TIMConversation> all = sorted();
        all.removeIf(c -> (filter.conversationType != 0 && c.getType() != filter.conversationType)
                || (filter.conversationGroup != null && !c.conversationGroupList.contains(filter.conversationGroup))
                || (filter.markType != 0 && !c.markList.contains(filter.markType)));
        V2TIMConversationResult r = new V2TIMConversationResult();
        int end = (int) Math.min(all.size(), nextSeq + count);
        r.conversationList.addAll(all.subList((int) Math.min(nextSeq, end), end));
        r.finished = end >= all.size();
        r.nextSeq = end;
        callback.onSuccess(r);
    }

    public void getConversationList(List<String> conversationIDList, V2TIMValueCallback<List<V2TIMConversation>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        Map<String, V2TIMConversation> map = mine();
        List<V2TIMConversation> list = new ArrayList<>();
        for (String id : conversationIDList) {
            if (map.containsKey(id)) {
                list.add(map.get(id));
            }
        }
        callback.onSuccess(list);
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        V2TIMConversation c = mine().get(conversationID);
        if (c == null) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "conversation not found: " + conversationID);
        } else {
            callback.onSuccess(c);
        }
    }

    /** Deletes the conversation with its messages, for the logged-in user only. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        for (V2TIMMessage m : V2TIMManager.getMessageManager().history(conversationID)) {
            m.deletedFor.add(im().loginUser);
        }
        mine().remove(conversationID);
        callback.onSuccess();
    }

    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        V2TIMConversation c = conversation(mine(), conversationID);
        c.draftText = draftText;
        c.draftTimestamp = draftText == null ? 0 : System.currentTimeMillis();
        callback.onSuccess();
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        V2TIMConversation c = mine().get(conversationID);
        if (c == null) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "conversation not found: " + conversationID);
            return;
        }
        c.pinned = isPinned;
        callback.onSuccess();
        touch(conversationID);
    }

    private interface Change {
        void apply(V2TIMConversation c);
    }

    /** Applies the change to each listed conversation and gives one result for each. */
    private void each(List<String> ids, Change change, V2TIMValueCallback<List<V2TIMConversationOperationResult>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        Map<String, V2TIMConversation> map = mine();
        List<V2TIMConversationOperationResult> results = new ArrayList<>();
        List<V2TIMConversation> changed = new ArrayList<>();
        for (String id : ids) {
            V2TIMConversationOperationResult r = new V2TIMConversationOperationResult();
            r.conversationID = id;
            V2TIMConversation c = map.get(id);
            if (c == null) {
                r.resultCode = V2TIMManager.ERR_INVALID_PARAMETERS;
                r.resultInfo = "conversation not found";
            } else {
                change.apply(c);
                changed.add(c);
            }
            results.add(r);
        }
        callback.onSuccess(results);
        for (V2TIMConversationListener l : new ArrayList<>(listeners)) {
            l.onConversationChanged(changed);
        }
    }

    public void setConversationCustomData(List<String> conversationIDList, String customData, V2TIMValueCallback<List<V2TIMConversationOperationResult>> callback) {
        each(conversationIDList, c -> c.customData = customData, callback);
    }

    public void markConversation(List<String> conversationIDList, long markType, boolean enableMark, V2TIMValueCallback<List<V2TIMConversationOperationResult>> callback) {
        each(conversationIDList, c -> {
            c.markList.remove(markType);
            if (enableMark) {
                c.markList.add(markType);
            }
        }, callback);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        if (im().checkLogin(null, callback)) {
            callback.onSuccess(total());
        }
    }

    private Map<String, List<String>> myGroups() {
        return groups.computeIfAbsent(im().loginUser, k -> new LinkedHashMap<>());
    }

    private List<V2TIMConversation> listOf(List<String> ids) {
        List<V2TIMConversation> list = new ArrayList<>();
        Map<String, V2TIMConversation> map = mine();
        for (String id : ids) {
            if (map.containsKey(id)) {
                list.add(map.get(id));
            }
        }
        return list;
    }

    public void createConversationGroup(String groupName, List<String> conversationIDList, V2TIMValueCallback<List<V2TIMConversationOperationResult>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        if (myGroups().containsKey(groupName)) {
            callback.onError(51010, "conversation group exists: " + groupName);
            return;
        }
        myGroups().put(groupName, new ArrayList<>());
        each(conversationIDList, c -> add(groupName, c), callback);
        for (V2TIMConversationListener l : new ArrayList<>(listeners)) {
            l.onConversationGroupCreated(groupName, listOf(myGroups().get(groupName)));
        }
    }

    private void add(String groupName, V2TIMConversation c) {
        if (!c.conversationGroupList.contains(groupName)) {
            c.conversationGroupList.add(groupName);
            myGroups().get(groupName).add(c.conversationID);
        }
    }

    public void getConversationGroupList(V2TIMValueCallback<List<String>> callback) {
        if (im().checkLogin(null, callback)) {
            callback.onSuccess(new ArrayList<>(myGroups().keySet()));
        }
    }

    public void deleteConversationGroup(String groupName, V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        List<String> ids = myGroups().remove(groupName);
        if (ids == null) {
            callback.onError(51009, "no conversation group " + groupName);
            return;
        }
        for (V2TIMConversation c : listOf(ids)) {
            c.conversationGroupList.remove(groupName);
        }
        callback.onSuccess();
        for (V2TIMConversationListener l : new ArrayList<>(listeners)) {
            l.onConversationGroupDeleted(groupName);
        }
    }

    public void renameConversationGroup(String oldName, String newName, V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        if (!myGroups().containsKey(oldName) || myGroups().containsKey(newName)) {
            callback.onError(51009, "cannot rename " + oldName + " to " + newName);
            return;
        }
        List<String> ids = myGroups().remove(oldName);
        myGroups().put(newName, ids);
        for (V2TIMConversation c : listOf(ids)) {
            c.conversationGroupList.set(c.conversationGroupList.indexOf(oldName), newName);
        }
        callback.onSuccess();
        for (V2TIMConversationListener l : new ArrayList<>(listeners)) {
            l.onConversationGroupNameChanged(oldName, newName);
        }
    }

    public void addConversationsToGroup(String groupName, List<String> conversationIDList, V2TIMValueCallback<List<V2TIMConversationOperationResult>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        if (!myGroups().containsKey(groupName)) {
            callback.onError(51009, "no conversation group " + groupName);
            return;
        }
        each(conversationIDList, c -> add(groupName, c), callback);
        for (V2TIMConversationListener l : new ArrayList<>(listeners)) {
            l.onConversationsAddedToGroup(groupName, listOf(conversationIDList));
        }
    }

    public void deleteConversationsFromGroup(String groupName, List<String> conversationIDList, V2TIMValueCallback<List<V2TIMConversationOperationResult>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        if (!myGroups().containsKey(groupName)) {
            callback.onError(51009, "no conversation group " + groupName);
            return;
        }
        each(conversationIDList, c -> {
            c.conversationGroupList.remove(groupName);
            myGroups().get(groupName).remove(c.conversationID);
        }, callback);
        for (V2TIMConversationListener l : new ArrayList<>(listeners)) {
            l.onConversationsDeletedFromGroup(groupName, listOf(conversationIDList));
        }
    }
}
