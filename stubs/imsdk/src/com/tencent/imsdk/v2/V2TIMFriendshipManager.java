/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Friends, applications, black lists and friend groups of the in-memory service, each kept per
 * owner. A user whose allowType is 0 is added at once, 1 gets an application, 2 refuses all.
 */
public class V2TIMFriendshipManager {
    static final int SINGLE = 1, BOTH = 2;
    final Map<String, Map<String, V2TIMFriendInfo>> friends = new HashMap<>();
    final Map<String, Map<String, V2TIMFriendInfo>> blackLists = new HashMap<>();
    final Map<String, Map<String, List<String>>> friendGroups = new HashMap<>();
    final List<V2TIMFriendApplication> applications = new ArrayList<>();
    final List<V2TIMFriendshipListener> listeners = new ArrayList<>();

    private static V2TIMManager im() {
        return V2TIMManager.getInstance();
    }

    private static String me() {
        return im().loginUser;
    }

    private Map<String, V2TIMFriendInfo> friendsOf(String userID) {
        return friends.computeIfAbsent(userID, k -> new LinkedHashMap<>());
    }

    private Map<String, V2TIMFriendInfo> blackListOf(String userID) {
        return blackLists.computeIfAbsent(userID, k -> new LinkedHashMap<>());
    }

    private Map<String, List<String>> groupsOf(String userID) {
        return friendGroups.computeIfAbsent(userID, k -> new LinkedHashMap<>());
    }

    private List<V2TIMFriendshipListener> listeners() {
        return new ArrayList<>(listeners);
    }

    private static V2TIMFriendInfo info(String userID) {
        V2TIMFriendInfo f = new V2TIMFriendInfo();
        f.userID = userID;
        f.userProfile = im().user(userID);
        return f;
    }

    /** 0 no relation, 1 only in my list, 2 only in theirs, 3 both. */
    private int relation(String userID) {
        return (friendsOf(me()).containsKey(userID) ? 1 : 0) + (friendsOf(userID).containsKey(me()) ? 2 : 0);
    }

    private static V2TIMFriendOperationResult result(String userID, int code, String info) {
        V2TIMFriendOperationResult r = new V2TIMFriendOperationResult();
        r.userID = userID;
        r.resultCode = code;
        r.resultInfo = info;
        return r;
    }

    /**
     * Listeners added here are called directly by the methods that change state, on the same
     * thread and right after that method's own callback. In the IM SDK, friendship events are
     * pushed from its server instead.
     */
    public void addFriendListener(V2TIMFriendshipListener listener) {
        listeners.add(listener);
    }

    public void removeFriendListener(V2TIMFriendshipListener listener) {
        listeners.remove(listener);
    }

    private void befriend(String owner, String userID, String remark, String group) {
        V2TIMFriendInfo f = info(userID);
        f.friendRemark = remark;
        friendsOf(owner).put(userID, f);
        if (group != null && !group.isEmpty()) {
            groupsOf(owner).computeIfAbsent(group, k -> new ArrayList<>()).add(userID);
            f.friendGroups.add(group);
        }
        if (owner.equals(me())) {
            for (V2TIMFriendshipListener l : listeners()) {
                l.onFriendListAdded(List.of(f));
            }
        }
    }

    /**
     * Like the other methods in this stub, this one finishes the whole operation and calls the
     * callback on the caller's thread before it returns. The IM SDK instead answers
     * asynchronously, after a round trip to its server. Code that expects the callback to arrive
     * later will get it earlier in this stub.
     */
    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        String to = application.userID;
        V2TIMUserFullInfo target = im().user(to);
        if (to.equals(me()) || friendsOf(me()).containsKey(to)) {
            callback.onSuccess(result(to, 30515, to.equals(me()) ? "cannot add yourself" : "already a friend"));
        } else if (blackListOf(to).containsKey(me())) {
            callback.onSuccess(result(to, 30525, "you are in the user's black list"));
        } else if (target.allowType == 2) {
            callback.onSuccess(result(to, 30516, "the user refuses friend requests"));
        } else if (target.allowType == 1) {
            V2TIMFriendApplication a = new V2TIMFriendApplication();
            a.from = me();
            a.to = to;
            a.addWording = application.addWording;
            a.addSource = application.addSource;
            a.addTime = System.currentTimeMillis() / 1000;
            applications.add(a);
            callback.onSuccess(result(to, 30539, "waiting for the user to accept"));
            for (V2TIMFriendshipListener l : listeners()) {
                l.onFriendApplicationListAdded(List.of(view(a)));
            }
        } else {
            befriend(me(), to, application.friendRemark, application.friendGroup);
            if (application.addType == BOTH) {
                befriend(to, me(), null, null);
            }
            callback.onSuccess(result(to, 0, ""));
        }
    }

    /** Fills in the applicant as the logged-in user sees it: 1 came in, 2 sent out. */
    private V2TIMFriendApplication view(V2TIMFriendApplication a) {
        boolean in = a.to.equals(me());
        a.userID = in ? a.from : a.to;
        a.type = in ? 1 : 2;
        a.nickname = im().user(a.userID).nickName;
        a.faceUrl = im().user(a.userID).faceUrl;
        return a;
    }

    public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        V2TIMFriendApplicationResult r = new V2TIMFriendApplicationResult();
        for (V2TIMFriendApplication a : applications) {
            if (a.to.equals(me()) || a.from.equals(me())) {
                r.friendApplicationList.add(view(a));
                if (a.to.equals(me()) && !a.read) {
                    r.unreadCount++;
                }
            }
        }
        callback.onSuccess(r);
    }

    /** Answers an application made to the logged-in user; the error goes to the callback. */
    private boolean mine(V2TIMFriendApplication a, V2TIMValueCallback<?> vcb, V2TIMCallback cb) {
        if (!im().checkLogin(cb, vcb)) {
            return false;
        }
        if (a != null && applications.contains(a) && (a.to.equals(me()) || a.from.equals(me()))) {
            return true;
        }
        if (vcb != null) vcb.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no such application");
        if (cb != null) cb.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no such application");
        return false;
    }

    private void drop(V2TIMFriendApplication a) {
        applications.remove(a);
        for (V2TIMFriendshipListener l : listeners()) {
            l.onFriendApplicationListDeleted(List.of(a.from.equals(me()) ? a.to : a.from));
        }
    }

    /** Type 0 agrees one way (the applicant gets the friend), 1 agrees and adds back. */
    public void acceptFriendApplication(V2TIMFriendApplication application, int responseType, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        if (!mine(application, callback, null)) {
            return;
        }
        if (!application.to.equals(me())) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "only the receiver can accept");
            return;
        }
        befriend(application.from, me(), null, null);
        if (responseType == 1) {
            befriend(me(), application.from, null, null);
        }
        drop(application);
        callback.onSuccess(result(application.from, 0, ""));
    }

    public void refuseFriendApplication(V2TIMFriendApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        if (mine(application, callback, null)) {
            drop(application);
            callback.onSuccess(result(application.userID, 0, ""));
        }
    }

    public void deleteFriendApplication(V2TIMFriendApplication application, V2TIMCallback callback) {
        if (mine(application, null, callback)) {
            drop(application);
            callback.onSuccess();
        }
    }

    public void setFriendApplicationRead(V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        for (V2TIMFriendApplication a : applications) {
            if (a.to.equals(me())) {
                a.read = true;
            }
        }
        callback.onSuccess();
        for (V2TIMFriendshipListener l : listeners()) {
            l.onFriendApplicationListRead();
        }
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        if (im().checkLogin(null, callback)) {
            callback.onSuccess(new ArrayList<>(friendsOf(me()).values()));
        }
    }

    private V2TIMFriendInfoResult infoResult(String userID) {
        V2TIMFriendInfoResult r = new V2TIMFriendInfoResult();
        r.relation = relation(userID);
        V2TIMFriendInfo f = friendsOf(me()).get(userID);
        r.friendInfo = f != null ? f : info(userID);
        return r;
    }

    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        List<V2TIMFriendInfoResult> list = new ArrayList<>();
        for (String id : userIDList) {
            list.add(infoResult(id));
        }
        callback.onSuccess(list);
    }

    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        V2TIMFriendInfo f = friendsOf(me()).get(info.userID);
        if (f == null) {
            callback.onError(30001, "not a friend: " + info.userID);
            return;
        }
        if (info.friendRemark != null) {
            f.friendRemark = info.friendRemark;
        }
        f.friendCustomInfo.putAll(info.friendCustomInfo);
        callback.onSuccess();
        for (V2TIMFriendshipListener l : listeners()) {
            l.onFriendInfoChanged(List.of(f));
        }
    }

    public void searchFriends(V2TIMFriendSearchParam param, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        List<V2TIMFriendInfoResult> list = new ArrayList<>();
        for (V2TIMFriendInfo f : friendsOf(me()).values()) {
            for (String k : param.keywordList) {
                if ((param.searchUserID && f.userID.contains(k)) || (param.searchRemark && f.friendRemark != null && f.friendRemark.contains(k))
                        || (param.searchNickName && f.userProfile.nickName != null && f.userProfile.nickName.contains(k))) {
                    list.add(infoResult(f.userID));
                    break;
                }
            }
        }
        callback.onSuccess(list);
    }

    public void deleteFromFriendList(List<String> userIDList, int deleteType, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        for (String id : userIDList) {
            if (friendsOf(me()).remove(id) == null) {
                results.add(result(id, 31704, "not a friend"));
                continue;
            }
            for (List<String> members : groupsOf(me()).values()) {
                members.remove(id);
            }
            if (deleteType == BOTH) {
                friendsOf(id).remove(me());
            }
            deleted.add(id);
            results.add(result(id, 0, ""));
        }
        callback.onSuccess(results);
        for (V2TIMFriendshipListener l : listeners()) {
            l.onFriendListDeleted(deleted);
        }
    }

    /** Check type 1 looks at my list only, 2 at both sides. */
    public void checkFriend(List<String> userIDList, int checkType, V2TIMValueCallback<List<V2TIMFriendCheckResult>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        List<V2TIMFriendCheckResult> list = new ArrayList<>();
        for (String id : userIDList) {
            V2TIMFriendCheckResult r = new V2TIMFriendCheckResult();
            r.userID = id;
            r.resultType = checkType == SINGLE ? relation(id) & 1 : relation(id);
            list.add(r);
        }
        callback.onSuccess(list);
    }

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<V2TIMFriendInfo> added = new ArrayList<>();
        for (String id : userIDList) {
            V2TIMFriendInfo f = info(id);
            blackListOf(me()).put(id, f);
            friendsOf(me()).remove(id);
            added.add(f);
            results.add(result(id, 0, ""));
        }
        callback.onSuccess(results);
        for (V2TIMFriendshipListener l : listeners()) {
            l.onBlackListAdd(added);
        }
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String id : userIDList) {
            boolean had = blackListOf(me()).remove(id) != null;
            results.add(result(id, had ? 0 : 31704, had ? "" : "not in the black list"));
        }
        callback.onSuccess(results);
        for (V2TIMFriendshipListener l : listeners()) {
            l.onBlackListDeleted(userIDList);
        }
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        if (im().checkLogin(null, callback)) {
            callback.onSuccess(new ArrayList<>(blackListOf(me()).values()));
        }
    }

    /** Puts each listed friend into the group; someone not a friend gets an error result. */
    private List<V2TIMFriendOperationResult> addTo(String groupName, List<String> userIDList) {
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> members = groupsOf(me()).get(groupName);
        for (String id : userIDList) {
            V2TIMFriendInfo f = friendsOf(me()).get(id);
            if (f == null) {
                results.add(result(id, 30001, "not a friend"));
                continue;
            }
            if (!members.contains(id)) {
                members.add(id);
                f.friendGroups.add(groupName);
            }
            results.add(result(id, 0, ""));
        }
        return results;
    }

    public void createFriendGroup(String groupName, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        if (groupsOf(me()).containsKey(groupName)) {
            callback.onError(32216, "friend group exists: " + groupName);
            return;
        }
        groupsOf(me()).put(groupName, new ArrayList<>());
        callback.onSuccess(addTo(groupName, userIDList));
    }

    public void getFriendGroups(List<String> groupNameList, V2TIMValueCallback<List<V2TIMFriendGroup>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        List<V2TIMFriendGroup> list = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : groupsOf(me()).entrySet()) {
            if (groupNameList == null || groupNameList.isEmpty() || groupNameList.contains(e.getKey())) {
                V2TIMFriendGroup g = new V2TIMFriendGroup();
                g.name = e.getKey();
                g.friendIDList.addAll(e.getValue());
                g.friendCount = e.getValue().size();
                list.add(g);
            }
        }
        callback.onSuccess(list);
    }

    public void deleteFriendGroup(List<String> groupNameList, V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        for (String name : groupNameList) {
            groupsOf(me()).remove(name);
            for (V2TIMFriendInfo f : friendsOf(me()).values()) {
                f.friendGroups.remove(name);
            }
        }
        callback.onSuccess();
    }

    public void renameFriendGroup(String oldName, String newName, V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        Map<String, List<String>> groups = groupsOf(me());
        if (!groups.containsKey(oldName) || groups.containsKey(newName)) {
            callback.onError(32218, "cannot rename " + oldName + " to " + newName);
            return;
        }
        groups.put(newName, groups.remove(oldName));
        for (V2TIMFriendInfo f : friendsOf(me()).values()) {
            if (f.friendGroups.remove(oldName)) {
                f.friendGroups.add(newName);
            }
        }
        callback.onSuccess();
    }

    public void addFriendsToFriendGroup(String groupName, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        if (!groupsOf(me()).containsKey(groupName)) {
            callback.onError(32218, "no friend group " + groupName);
            return;
        }
        callback.onSuccess(addTo(groupName, userIDList));
    }

    public void deleteFriendsFromFriendGroup(String groupName, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        List<String> members = groupsOf(me()).get(groupName);
        if (members == null) {
            callback.onError(32218, "no friend group " + groupName);
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String id : userIDList) {
            boolean had = members.remove(id);
            V2TIMFriendInfo f = friendsOf(me()).get(id);
            if (f != null) {
                f.friendGroups.remove(groupName);
            }
            results.add(result(id, had ? 0 : 30001, had ? "" : "not in the group"));
        }
        callback.onSuccess(results);
    }
}
