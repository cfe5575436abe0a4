/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Groups, members, attributes, applications and topics of the in-memory service. */
public class V2TIMGroupManager {
    static final int MEMBER = 200, ADMIN = 300, OWNER = 400;

    static class Group {
        V2TIMGroupInfo info;
        final Map<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
        final Map<String, String> attributes = new LinkedHashMap<>();
        final Map<String, V2TIMTopicInfo> topics = new LinkedHashMap<>();
        final Map<String, Set<Integer>> marks = new HashMap<>();
    }

    final Map<String, Group> groups = new LinkedHashMap<>();
    final List<V2TIMGroupApplication> applications = new ArrayList<>();
    final Set<String> applicationsRead = new HashSet<>();

    private static V2TIMManager im() {
        return V2TIMManager.getInstance();
    }

    private static List<V2TIMGroupListener> listeners() {
        // Listeners are copied and then called synchronously on the caller's thread, right after
        // the result callback. In the SDK, callbacks arrive asynchronously. Events the caller
        // causes itself reach every listener registered in this process.
        return new ArrayList<>(im().groupListeners);
    }

    /** The group, when the logged-in user may act on it; else the error goes to a callback. */
    private Group group(String groupID, boolean member, V2TIMCallback cb, V2TIMValueCallback<?> vcb) {
        if (!im().checkLogin(cb, vcb)) {
            return null;
        }
        Group g = groups.get(groupID);
        int code = g == null ? 10010 : 10007;
        if (g != null && (!member || g.members.containsKey(im().loginUser))) {
            return g;
        }
        String desc = g == null ? "group not found: " + groupID : "not a member of " + groupID;
        if (cb != null) cb.onError(code, desc);
        if (vcb != null) vcb.onError(code, desc);
        return null;
    }

    private static boolean canManage(Group g) {
        return g.members.get(im().loginUser).role >= ADMIN;
    }

    private static V2TIMGroupMemberFullInfo newMember(String userID, int role) {
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        m.userID = userID;
        m.nickName = im().user(userID).nickName;
        m.role = role == 0 ? MEMBER : role;
        m.joinTime = System.currentTimeMillis() / 1000;
        return m;
    }

    private static List<V2TIMGroupMemberInfo> infos(List<? extends V2TIMGroupMemberInfo> list) {
        return new ArrayList<>(list);
    }

    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        if (info.groupID == null || info.groupID.isEmpty()) {
            info.groupID = "@TGS#" + UUID.randomUUID().toString().substring(0, 8);
        }
        if (groups.containsKey(info.groupID)) {
            callback.onError(10021, "group id already used");
            return;
        }
        Group g = new Group();
        g.info = info;
        info.owner = im().loginUser;
        info.createTime = System.currentTimeMillis() / 1000;
        if (info.groupAddOpt == 0 && !"Work".equals(info.groupType)) {
            info.groupAddOpt = "Public".equals(info.groupType) ? 1 : 2;
        }
        g.members.put(im().loginUser, newMember(im().loginUser, OWNER));
        if (memberList != null) {
            for (V2TIMCreateGroupMemberInfo m : memberList) {
                g.members.put(m.userID, newMember(m.userID, m.role));
            }
        }
        groups.put(info.groupID, g);
        callback.onSuccess(info.groupID);
        for (V2TIMGroupListener l : listeners()) {
            l.onGroupCreated(info.groupID);
        }
    }

    /** Opt 2 lets anyone in, 1 files an application for the owner, 0 lets no one join. */
    void join(String groupID, String message, V2TIMCallback callback) {
        Group g = group(groupID, false, callback, null);
        if (g == null) {
            return;
        }
        String me = im().loginUser;
        if (g.members.containsKey(me)) {
            callback.onError(10013, "already a member");
        } else if (g.info.groupAddOpt == 2) {
            g.members.put(me, newMember(me, MEMBER));
            callback.onSuccess();
            for (V2TIMGroupListener l : listeners()) {
                l.onMemberEnter(groupID, infos(List.of(g.members.get(me))));
            }
        } else if (g.info.groupAddOpt == 1) {
            V2TIMGroupApplication a = new V2TIMGroupApplication();
            a.groupID = groupID;
            a.fromUser = me;
            a.fromUserNickName = im().user(me).nickName;
            a.toUser = g.info.owner;
            a.addTime = System.currentTimeMillis() / 1000;
            a.requestMsg = message;
            applications.add(a);
            callback.onSuccess();
            for (V2TIMGroupListener l : listeners()) {
                // The join application reaches every registered listener in this process,
                // including the applicant's own. In the SDK, only the group's owner and admins
                // receive onReceiveJoinApplication.
                l.onReceiveJoinApplication(groupID, newMember(me, MEMBER), message);
            }
        } else {
            callback.onError(10014, "group forbids joining");
        }
    }

    void quit(String groupID, V2TIMCallback callback) {
        Group g = group(groupID, true, callback, null);
        if (g == null) {
            return;
        }
        String me = im().loginUser;
        if (me.equals(g.info.owner) && !"Work".equals(g.info.groupType)) {
            callback.onError(10009, "the owner cannot quit");
            return;
        }
        V2TIMGroupMemberFullInfo left = g.members.remove(me);
        callback.onSuccess();
        for (V2TIMGroupListener l : listeners()) {
            l.onMemberLeave(groupID, left);
            l.onQuitFromGroup(groupID);
        }
    }

    void dismiss(String groupID, V2TIMCallback callback) {
        Group g = group(groupID, true, callback, null);
        if (g == null) {
            return;
        }
        if (!im().loginUser.equals(g.info.owner)) {
            callback.onError(10003, "only the owner can dismiss");
            return;
        }
        groups.remove(groupID);
        callback.onSuccess();
        for (V2TIMGroupListener l : listeners()) {
            l.onGroupDismissed(groupID, g.members.get(im().loginUser));
        }
    }

    private V2TIMGroupInfo view(Group g) {
        V2TIMGroupMemberFullInfo self = g.members.get(im().loginUser);
        g.info.memberCount = g.members.size();
        g.info.role = self == null ? 0 : self.role;
        // Receive options are read from the message manager's receiveOpts map under
        // "<loginUser>/group_<groupID>", with 0 as the default. view writes memberCount, role and
        // recvOpt into the stored info object and returns that same object. Callers therefore hold
        // the live group record, and a later view for another user overwrites the role and recvOpt
        // they see.
        g.info.recvOpt = V2TIMManager.getMessageManager().receiveOpts.getOrDefault(im().loginUser + "/group_" + g.info.groupID, 0);
        return g.info;
    }

    private void joined(boolean community, V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        List<V2TIMGroupInfo> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.containsKey(im().loginUser) && (!community || g.info.supportTopic)) {
                list.add(view(g));
            }
        }
        callback.onSuccess(list);
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        joined(false, callback);
    }

    public void getJoinedCommunityList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        joined(true, callback);
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        List<V2TIMGroupInfoResult> list = new ArrayList<>();
        for (String id : groupIDList) {
            V2TIMGroupInfoResult r = new V2TIMGroupInfoResult();
            Group g = groups.get(id);
            r.resultCode = g == null ? 10010 : 0;
            r.resultMessage = g == null ? "group not found" : "";
            r.groupInfo = g == null ? null : view(g);
            list.add(r);
        }
        callback.onSuccess(list);
    }

    public void searchGroups(V2TIMGroupSearchParam param, V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        List<V2TIMGroupInfo> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (!g.members.containsKey(im().loginUser)) {
                continue;
            }
            for (String k : param.keywordList) {
                if ((param.searchGroupID && g.info.groupID.contains(k)) || (param.searchGroupName && g.info.groupName != null && g.info.groupName.contains(k))) {
                    list.add(view(g));
                    break;
                }
            }
        }
        callback.onSuccess(list);
    }

    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        Group g = group(info.groupID, true, callback, null);
        if (g == null) {
            return;
        }
        if (!canManage(g)) {
            callback.onError(10007, "no permission");
            return;
        }
        List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
        if (info.groupName != null) { g.info.groupName = info.groupName; changes.add(change(1, null, info.groupName)); }
        if (info.introduction != null) { g.info.introduction = info.introduction; changes.add(change(2, null, info.introduction)); }
        if (info.notification != null) { g.info.notification = info.notification; changes.add(change(3, null, info.notification)); }
        if (info.faceUrl != null) { g.info.faceUrl = info.faceUrl; changes.add(change(4, null, info.faceUrl)); }
        // allMuted is compared rather than tracked as a set field, unlike the SDK, which applies
        // only the fields the caller set. An info object that leaves allMuted false unmutes an
        // all-muted group and reports a type 8 change.
        if (info.allMuted != g.info.allMuted) { g.info.allMuted = info.allMuted; changes.add(change(8, null, String.valueOf(info.allMuted))); }
        if (info.groupAddOpt != 0) { g.info.groupAddOpt = info.groupAddOpt; }
        for (Map.Entry<String, byte[]> e : info.customInfo.entrySet()) {
            g.info.customInfo.put(e.getKey(), e.getValue());
            changes.add(change(6, e.getKey(), new String(e.getValue())));
        }
        callback.onSuccess();
        for (V2TIMGroupListener l : listeners()) {
            l.onGroupInfoChanged(info.groupID, changes);
        }
    }

    private static V2TIMGroupChangeInfo change(int type, String key, String value) {
        V2TIMGroupChangeInfo c = new V2TIMGroupChangeInfo();
        c.type = type;
        c.key = key;
        c.value = value;
        return c;
    }

    public void initGroupAttributes(String groupID, HashMap<String, String> attributes, V2TIMCallback callback) {
        Group g = group(groupID, true, callback, null);
        if (g != null) {
            g.attributes.clear();
            g.attributes.putAll(attributes);
            attributesChanged(g, callback);
        }
    }

    public void setGroupAttributes(String groupID, HashMap<String, String> attributes, V2TIMCallback callback) {
        Group g = group(groupID, true, callback, null);
        if (g != null) {
            g.attributes.putAll(attributes);
            attributesChanged(g, callback);
        }
    }

    public void deleteGroupAttributes(String groupID, List<String> keys, V2TIMCallback callback) {
        Group g = group(groupID, true, callback, null);
        if (g != null) {
            if (keys == null || keys.isEmpty()) {
                g.attributes.clear();
            } else {
                g.attributes.keySet().removeAll(keys);
            }
            attributesChanged(g, callback);
        }
    }

    private void attributesChanged(Group g, V2TIMCallback callback) {
        callback.onSuccess();
        for (V2TIMGroupListener l : listeners()) {
            l.onGroupAttributeChanged(g.info.groupID, new LinkedHashMap<>(g.attributes));
        }
    }

    public void getGroupAttributes(String groupID, List<String> keys, V2TIMValueCallback<Map<String, String>> callback) {
        Group g = group(groupID, true, null, callback);
        if (g == null) {
            return;
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : g.attributes.entrySet()) {
            if (keys == null || keys.isEmpty() || keys.contains(e.getKey())) {
                map.put(e.getKey(), e.getValue());
            }
        }
        callback.onSuccess(map);
    }

    /** Filter 0 is everyone, 1 the owner, 2 the admins, 4 the plain members; nextSeq is an offset. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        Group g = group(groupID, true, null, callback);
        if (g == null) {
            return;
        }
        List<V2TIMGroupMemberFullInfo> all = new ArrayList<>();
        for (V2TIMGroupMemberFullInfo m : g.members.values()) {
            if (filter == 0 || (filter == 1 && m.role == OWNER) || (filter == 2 && m.role == ADMIN) || (filter == 4 && m.role == MEMBER)) {
                all.add(m);
            }
        }
        V2TIMGroupMemberInfoResult r = new V2TIMGroupMemberInfoResult();
        // nextSeq is an offset into the filtered member list and pages hold at most 100, unlike
        // the SDK's server-issued cursor. For example, with 250 members, seq 0 gives members 0 to
        // 99 and nextSeq 100. Seq 100 gives nextSeq 200, and seq 200 gives the last 50 and nextSeq
        // 0.
        int end = (int) Math.min(all.size(), nextSeq + 100);
        r.memberInfoList.addAll(all.subList((int) Math.min(nextSeq, end), end));
        r.nextSeq = end >= all.size() ? 0 : end;
        callback.onSuccess(r);
    }

    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        Group g = group(groupID, true, null, callback);
        if (g == null) {
            return;
        }
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        for (String id : memberList) {
            if (g.members.containsKey(id)) {
                list.add(g.members.get(id));
            }
        }
        callback.onSuccess(list);
    }

    public void searchGroupMembers(V2TIMGroupMemberSearchParam param, V2TIMValueCallback<HashMap<String, List<V2TIMGroupMemberFullInfo>>> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        HashMap<String, List<V2TIMGroupMemberFullInfo>> result = new HashMap<>();
        for (Group g : groups.values()) {
            if (!g.members.containsKey(im().loginUser) || (param.groupIDList != null && !param.groupIDList.isEmpty() && !param.groupIDList.contains(g.info.groupID))) {
                continue;
            }
            List<V2TIMGroupMemberFullInfo> hits = new ArrayList<>();
            for (V2TIMGroupMemberFullInfo m : g.members.values()) {
                for (String k : param.keywordList) {
                    if ((param.searchMemberUserID && m.userID.contains(k)) || (param.searchMemberNickName && m.nickName != null && m.nickName.contains(k))
                            || (param.searchMemberNameCard && m.nameCard != null && m.nameCard.contains(k))
                            || (param.searchMemberRemark && m.friendRemark != null && m.friendRemark.contains(k))) {
                        hits.add(m);
                        break;
                    }
                }
            }
            if (!hits.isEmpty()) {
                result.put(g.info.groupID, hits);
            }
        }
        callback.onSuccess(result);
    }

    public void setGroupMemberInfo(String groupID, V2TIMGroupMemberFullInfo info, V2TIMCallback callback) {
        Group g = group(groupID, true, callback, null);
        if (g == null) {
            return;
        }
        V2TIMGroupMemberFullInfo m = g.members.get(info.userID);
        if (m == null || (!info.userID.equals(im().loginUser) && !canManage(g))) {
            callback.onError(m == null ? 10007 : 10003, m == null ? "not a member" : "no permission");
            return;
        }
        if (info.nameCard != null) {
            m.nameCard = info.nameCard;
        }
        m.customInfo.putAll(info.customInfo);
        callback.onSuccess();
        V2TIMGroupMemberChangeInfo c = new V2TIMGroupMemberChangeInfo();
        c.userID = m.userID;
        c.muteTime = Math.max(0, m.muteUntil - System.currentTimeMillis() / 1000);
        for (V2TIMGroupListener l : listeners()) {
            l.onMemberInfoChanged(groupID, List.of(c));
        }
    }

    public void getGroupOnlineMemberCount(String groupID, V2TIMValueCallback<Integer> callback) {
        Group g = group(groupID, true, null, callback);
        if (g == null) {
            return;
        }
        int online = 0;
        for (String id : g.members.keySet()) {
            if (im().status(id).statusType == 1) {
                online++;
            }
        }
        callback.onSuccess(online);
    }

    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        Group g = group(groupID, true, callback, null);
        if (g == null) {
            return;
        }
        V2TIMGroupMemberFullInfo m = g.members.get(userID);
        if (m == null || !canManage(g)) {
            callback.onError(m == null ? 10007 : 10003, m == null ? "not a member" : "no permission");
            return;
        }
        m.muteUntil = System.currentTimeMillis() / 1000 + seconds;
        callback.onSuccess();
        V2TIMGroupMemberChangeInfo c = new V2TIMGroupMemberChangeInfo();
        c.userID = userID;
        c.muteTime = seconds;
        for (V2TIMGroupListener l : listeners()) {
            l.onMemberInfoChanged(groupID, List.of(c));
        }
    }

    private static V2TIMGroupMemberOperationResult result(String userID, int code) {
        V2TIMGroupMemberOperationResult r = new V2TIMGroupMemberOperationResult();
        r.memberID = userID;
        r.result = code;
        return r;
    }

    /** Result 1 is success, 0 failure, 2 already a member (invite) or not one (kick). */
    public void inviteUserToGroup(String groupID, List<String> userList, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        Group g = group(groupID, true, null, callback);
        if (g == null) {
            return;
        }
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        List<V2TIMGroupMemberInfo> added = new ArrayList<>();
        for (String id : userList) {
            if (g.members.containsKey(id)) {
                results.add(result(id, 2));
            } else {
                g.members.put(id, newMember(id, MEMBER));
                added.add(g.members.get(id));
                results.add(result(id, 1));
            }
        }
        callback.onSuccess(results);
        for (V2TIMGroupListener l : listeners()) {
            l.onMemberInvited(groupID, g.members.get(im().loginUser), added);
        }
    }

    public void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        Group g = group(groupID, true, null, callback);
        if (g == null) {
            return;
        }
        if (!canManage(g)) {
            callback.onError(10003, "no permission");
            return;
        }
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        List<V2TIMGroupMemberInfo> kicked = new ArrayList<>();
        for (String id : memberList) {
            V2TIMGroupMemberFullInfo m = g.members.get(id);
            if (m == null || m.role == OWNER) {
                results.add(result(id, m == null ? 2 : 0));
            } else {
                g.members.remove(id);
                kicked.add(m);
                results.add(result(id, 1));
            }
        }
        callback.onSuccess(results);
        for (V2TIMGroupListener l : listeners()) {
            l.onMemberKicked(groupID, g.members.get(im().loginUser), kicked);
        }
    }

    public void setGroupMemberRole(String groupID, String userID, int role, V2TIMCallback callback) {
        Group g = group(groupID, true, callback, null);
        if (g == null) {
            return;
        }
        V2TIMGroupMemberFullInfo m = g.members.get(userID);
        if (m == null || !im().loginUser.equals(g.info.owner) || role == OWNER) {
            callback.onError(10003, m == null ? "not a member" : "no permission");
            return;
        }
        int old = m.role;
        m.role = role;
        callback.onSuccess();
        for (V2TIMGroupListener l : listeners()) {
            if (role == ADMIN && old != ADMIN) {
                l.onGrantAdministrator(groupID, g.members.get(im().loginUser), List.of(m));
            } else if (role != ADMIN && old == ADMIN) {
                l.onRevokeAdministrator(groupID, g.members.get(im().loginUser), List.of(m));
            }
        }
    }

    /** enable adds the mark to each listed member, otherwise takes it off. */
    public void markGroupMemberList(String groupID, List<String> memberIDList, int markType, boolean enable, V2TIMCallback callback) {
        Group g = group(groupID, true, callback, null);
        if (g == null) {
            return;
        }
        if (!canManage(g)) {
            callback.onError(10003, "no permission");
            return;
        }
        for (String id : memberIDList) {
            Set<Integer> marks = g.marks.computeIfAbsent(id, k -> new HashSet<>());
            if (enable) {
                marks.add(markType);
            } else {
                marks.remove(markType);
            }
        }
        callback.onSuccess();
    }

    public void transferGroupOwner(String groupID, String userID, V2TIMCallback callback) {
        Group g = group(groupID, true, callback, null);
        if (g == null) {
            return;
        }
        V2TIMGroupMemberFullInfo m = g.members.get(userID);
        if (m == null || !im().loginUser.equals(g.info.owner)) {
            callback.onError(10003, m == null ? "not a member" : "only the owner can transfer");
            return;
        }
        g.members.get(im().loginUser).role = MEMBER;
        m.role = OWNER;
        g.info.owner = userID;
        callback.onSuccess();
        for (V2TIMGroupListener l : listeners()) {
            l.onGroupInfoChanged(groupID, List.of(change(5, null, userID)));
        }
    }

    /** The pending applications to the groups the logged-in user owns or manages. */
    public void getGroupApplicationList(V2TIMValueCallback<V2TIMGroupApplicationResult> callback) {
        if (!im().checkLogin(null, callback)) {
            return;
        }
        V2TIMGroupApplicationResult r = new V2TIMGroupApplicationResult();
        for (V2TIMGroupApplication a : applications) {
            Group g = groups.get(a.groupID);
            V2TIMGroupMemberFullInfo self = g == null ? null : g.members.get(im().loginUser);
            // Only unhandled applications (status 0) to groups where the user is admin or owner
            // are listed. Handled ones drop out because handle() sets their status to 2. The SDK's
            // list also carries handled applications along with their status.
            if (a.handleStatus == 0 && self != null && self.role >= ADMIN) {
                r.groupApplicationList.add(a);
                if (!applicationsRead.contains(im().loginUser + "/" + a.groupID + "/" + a.fromUser)) {
                    r.unreadCount++;
                }
            }
        }
        callback.onSuccess(r);
    }

    private void handle(V2TIMGroupApplication a, boolean agree, String reason, V2TIMCallback callback) {
        Group g = group(a.groupID, true, callback, null);
        if (g == null) {
            return;
        }
        if (!canManage(g) || a.handleStatus != 0) {
            callback.onError(10003, a.handleStatus != 0 ? "already handled" : "no permission");
            return;
        }
        a.handleStatus = 2;
        a.handleResult = agree ? 1 : 0;
        if (agree) {
            g.members.put(a.fromUser, newMember(a.fromUser, MEMBER));
        }
        callback.onSuccess();
        for (V2TIMGroupListener l : listeners()) {
            l.onApplicationProcessed(a.groupID, g.members.get(im().loginUser), agree, reason);
            if (agree) {
                l.onMemberEnter(a.groupID, infos(List.of(g.members.get(a.fromUser))));
            }
        }
    }

    public void acceptGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handle(application, true, reason, callback);
    }

    public void refuseGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handle(application, false, reason, callback);
    }

    public void setGroupApplicationRead(V2TIMCallback callback) {
        if (!im().checkLogin(callback, null)) {
            return;
        }
        for (V2TIMGroupApplication a : applications) {
            applicationsRead.add(im().loginUser + "/" + a.groupID + "/" + a.fromUser);
        }
        callback.onSuccess();
    }

    public void createTopicInCommunity(String groupID, V2TIMTopicInfo topicInfo, V2TIMValueCallback<String> callback) {
        Group g = group(groupID, true, null, callback);
        if (g == null) {
            return;
        }
        if (!g.info.supportTopic) {
            callback.onError(10007, "group does not support topics");
            return;
        }
        if (topicInfo.topicID == null || topicInfo.topicID.isEmpty()) {
            topicInfo.topicID = groupID + "@TOPIC#" + UUID.randomUUID().toString().substring(0, 8);
        }
        g.topics.put(topicInfo.topicID, topicInfo);
        callback.onSuccess(topicInfo.topicID);
        for (V2TIMGroupListener l : listeners()) {
            l.onTopicCreated(groupID, topicInfo.topicID);
        }
    }

    public void deleteTopicFromCommunity(String groupID, List<String> topicIDList, V2TIMValueCallback<List<V2TIMTopicOperationResult>> callback) {
        Group g = group(groupID, true, null, callback);
        if (g == null) {
            return;
        }
        List<V2TIMTopicOperationResult> results = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        for (String id : topicIDList) {
            V2TIMTopicOperationResult r = new V2TIMTopicOperationResult();
            r.topicID = id;
            if (g.topics.remove(id) == null) {
                r.errorCode = 10010;
                r.errorMessage = "topic not found";
            } else {
                deleted.add(id);
            }
            results.add(r);
        }
        callback.onSuccess(results);
        for (V2TIMGroupListener l : listeners()) {
            l.onTopicDeleted(groupID, deleted);
        }
    }

    /** The topic's group is the part of its ID before "@TOPIC#". */
    public void setTopicInfo(V2TIMTopicInfo topicInfo, V2TIMCallback callback) {
        String id = topicInfo.topicID == null ? "" : topicInfo.topicID;
        String groupID = id.contains("@TOPIC#") ? id.substring(0, id.indexOf("@TOPIC#")) : id;
        Group g = group(groupID, true, callback, null);
        if (g == null) {
            return;
        }
        V2TIMTopicInfo t = g.topics.get(id);
        if (t == null) {
            callback.onError(10010, "topic not found");
            return;
        }
        if (topicInfo.topicName != null) t.topicName = topicInfo.topicName;
        if (topicInfo.topicFaceUrl != null) t.topicFaceUrl = topicInfo.topicFaceUrl;
        if (topicInfo.introduction != null) t.introduction = topicInfo.introduction;
        if (topicInfo.notification != null) t.notification = topicInfo.notification;
        if (topicInfo.customString != null) t.customString = topicInfo.customString;
        if (topicInfo.draft != null) t.draft = topicInfo.draft;
        // allMute is always copied, even when the caller did not set it, so an update that leaves
        // it false unmutes the topic.
        t.allMute = topicInfo.allMute;
        callback.onSuccess();
        for (V2TIMGroupListener l : listeners()) {
            l.onTopicInfoChanged(groupID, t);
        }
    }

    public void getTopicInfoList(String groupID, List<String> topicIDList, V2TIMValueCallback<List<V2TIMTopicInfoResult>> callback) {
        Group g = group(groupID, true, null, callback);
        if (g == null) {
            return;
        }
        List<V2TIMTopicInfoResult> results = new ArrayList<>();
        for (String id : topicIDList == null || topicIDList.isEmpty() ? new ArrayList<>(g.topics.keySet()) : topicIDList) {
            V2TIMTopicInfoResult r = new V2TIMTopicInfoResult();
            r.topicInfo = g.topics.get(id);
            if (r.topicInfo == null) {
                r.errorCode = 10010;
                r.errorMessage = "topic not found: " + id;
            }
            results.add(r);
        }
        callback.onSuccess(results);
    }
}
