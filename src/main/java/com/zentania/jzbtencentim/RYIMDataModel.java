/*
 * Conversion rests on a few helpers. array maps a list through a per-item converter, obj builds an
 * object from alternating key and value arguments, put merges more pairs into an existing object,
 * and customInfo turns byte-array maps into UTF-8 text. The js converters compose these helpers,
 * so a richer type reuses the fields of a simpler one: full user info and member info both start
 * from the user fields. Number mappings either pass the value through or look it up by position in
 * a table. The download folder set by setPath prefixes every local path that the message
 * converters report.
 */
package com.zentania.jzbtencentim;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationOperationResult;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendGroup;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMMergerElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMMessageSearchResult;
import com.tencent.imsdk.v2.V2TIMMessageSearchResultItem;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMSignalingInfo;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTopicInfo;
import com.tencent.imsdk.v2.V2TIMTopicInfoResult;
import com.tencent.imsdk.v2.V2TIMTopicOperationResult;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns IM SDK objects into the JSON handed to the page ("js*") and the page's values into the
 * SDK's ("hy*"). The page uses the SDK's numbers, except for log levels (0 none, 1 debug, 2 info,
 * 3 warn, 4 error), image types (0 thumb, 1 large, 2 origin) and the member filter (3 = plain
 * members). One instance is shared by the module and its listeners.
 */
public class RYIMDataModel {
    /**
     * Indexed by the page's log level, each entry holding the SDK value for that level; e.g. page
     * 2 maps to 4.
     */
    private static final int[] LOG_LEVELS = {0, 3, 4, 5, 6};
    /**
     * Position is the page's image type and the entry is the SDK's: SDK 1 becomes page 0, SDK 2
     * becomes page 1, and SDK 0 becomes page 2.
     */
    private static final int[] IMAGE_TYPES = {1, 2, 0};

    /**
     * Created lazily in getInstance; the method is synchronized, so concurrent first calls still
     * share one instance.
     */
    private static RYIMDataModel instance;
    /**
     * Empty until setPath runs, so a path built earlier starts with a bare slash, e.g.
     * hyDownloadPath("x") gives "/x".
     */
    private String path = "";

    public static synchronized RYIMDataModel getInstance() {
        if (instance == null) {
            instance = new RYIMDataModel();
        }
        return instance;
    }

    /**
     * Per-item converter used by array; its result goes into a JSONArray, so it may be an object,
     * a string or a number.
     */
    private interface Convert<T> {
        Object of(T t);
    }

    /**
     * A null list gives an empty array, not null; null items become JSON null without the
     * converter being called.
     */
    private static <T> JSONArray array(List<T> list, Convert<T> convert) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (T t : list) {
                array.put(t == null ? JSONObject.NULL : convert.of(t));
            }
        }
        return array;
    }

    /** A JSON object of key, value pairs; null values are left out. */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            // Arguments must come in pairs, with a key at each even index and its value after it;
            // a key with no value throws ArrayIndexOutOfBoundsException, which the catch below
            // does not handle.
            for (int i = 0; i < kv.length; i += 2) {
                // putOpt skips null values, so absent SDK fields are left out rather than sent as
                // null; a JSONException, such as one for a non-finite double, ends the loop and
                // loses the pairs after it.
                o.putOpt((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    private static String text(byte[] data) {
        // Bytes are decoded as UTF-8, and invalid sequences become replacement characters.
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * A null map gives an empty object, so customInfo fields are present in the output even when
     * the SDK has none.
     */
    private static JSONObject customInfo(Map<String, byte[]> info) {
        JSONObject o = new JSONObject();
        if (info != null) {
            for (Map.Entry<String, byte[]> e : info.entrySet()) {
                try {
                    // Putting a null value removes the key, so an entry with no bytes does not
                    // appear in the output.
                    o.put(e.getKey(), text(e.getValue()));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return o;
    }

    /**
     * Reverse lookup: returns the value's position in the table, or the value itself when it is
     * absent; e.g. jsLogLevel(5) is 3 and jsLogLevel(7) is 7.
     */
    private static int index(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return value;
    }

    /** The folder downloads go to; it is made when missing. */
    public void setPath(String path) {
        this.path = path;
        // Parent folders are made too; nothing changes if the folder already exists.
        new File(path).mkdirs();
    }

    /**
     * The uuid-only name serves sound, file and video downloads and any image type other than 1 or
     * 2.
     */
    public String hyDownloadPath(String uuid) {
        return path + "/" + uuid;
    }

    /**
     * The snapshot_, large_ and origin_ prefixes give each kind of file its own name within the
     * one folder.
     */
    public String hySnapshotPath(String uuid) {
        return path + "/snapshot_" + uuid;
    }

    public String hyLargeImagePath(String uuid) {
        return path + "/large_" + uuid;
    }

    public String hyOriginImagePath(String uuid) {
        return path + "/origin_" + uuid;
    }

    /** Where RYIM's image download puts an image of this type: 0 thumbnail, 1 large, 2 origin. */
    public String hyImagePath(int type, String uuid) {
        // Type 0 and any unknown type fall through to the plain download path.
        return type == 1 ? hyLargeImagePath(uuid) : type == 2 ? hyOriginImagePath(uuid) : hyDownloadPath(uuid);
    }

    public int hyLogLevel(int level) {
        // Levels outside the table pass through unchanged; e.g. page 3 gives 5 and page 9 gives 9.
        return level >= 0 && level < LOG_LEVELS.length ? LOG_LEVELS[level] : level;
    }

    public int jsLogLevel(int level) {
        // Inverse of hyLogLevel through index, so SDK 6 becomes page 4.
        return index(LOG_LEVELS, level);
    }

    public int jsImageType(int type) {
        return index(IMAGE_TYPES, type);
    }

    public int hyGroupMemberFilter(int filter) {
        // Only page value 3 is renumbered, to 4; every other filter passes through unchanged.
        return filter == 3 ? 4 : filter;
    }

    public int jsLoginStatus(int status) {
        // The page and the SDK share these numbers, so the value passes through unchanged; the
        // same holds for each pass-through mapping below.
        return status;
    }

    public int hyMessagePriority(int priority) {
        return priority;
    }

    public int hyReceiveMessageOpt(int opt) {
        return opt;
    }

    public int hySignalingActionType(int type) {
        return type;
    }

    public int hyMessageGetType(int type) {
        return type;
    }

    public int hyKeywordListMatchType(int type) {
        return type;
    }

    public int hyElemType(int type) {
        return type;
    }

    public int jsElemType(int type) {
        return type;
    }

    public int hyGroupMessageReadMembersFilter(int filter) {
        return filter;
    }

    public int hyGroupAddOpt(int opt) {
        return opt;
    }

    public int hyGroupMemberRole(int role) {
        return role;
    }

    public int hyFriendType(int type) {
        return type;
    }

    public int hyFriendAcceptType(int type) {
        return type;
    }

    public int hyFriendAllowType(int type) {
        return type;
    }

    public int hyGender(int gender) {
        return gender;
    }

    /**
     * Only the type widens to long; its value is unchanged.
     */
    public long hyConversationMarkType(int type) {
        return type;
    }

    /** Each string value of the object becomes its UTF-8 bytes. */
    public HashMap<String, byte[]> hyCustomInfo(JSONObject object) {
        HashMap<String, byte[]> map = new HashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into their text form, so a number 5 is stored
                // as the bytes of "5".
                map.put(key, object.optString(key).getBytes(StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    public JSONObject jsProgressInfo(V2TIMElem.V2ProgressInfo info) {
        return obj("currentSize", info.getCurrentSize(), "totalSize", info.getTotalSize());
    }

    /**
     * Base fields that the full user converter and the group member converter build on.
     */
    public JSONObject jsUserInfo(V2TIMUserInfo info) {
        return obj("userId", info.getUserID(), "nickName", info.getNickName(), "faceUrl", info.getFaceUrl());
    }

    public JSONObject jsUserFullInfo(V2TIMUserFullInfo info) {
        JSONObject o = jsUserInfo(info);
        // Profile fields are merged into the same object as the base user fields, so the page gets
        // one flat object.
        return put(o, "selfSignature", info.getSelfSignature(), "gender", info.getGender(), "role", info.getRole(),
                "level", info.getLevel(), "birthday", info.getBirthday(), "allowType", info.getAllowType(),
                "customInfo", customInfo(info.getCustomInfo()));
    }

    /**
     * Merges pairs into o and overwrites keys that already exist; obj has already dropped nulls,
     * so a null never erases a key in o; o itself is returned.
     */
    private static JSONObject put(JSONObject o, Object... kv) {
        JSONObject more = obj(kv);
        for (Iterator<String> it = more.keys(); it.hasNext(); ) {
            String k = it.next();
            try {
                o.put(k, more.get(k));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return o;
    }

    public JSONArray jsUserFullInfoList(List<V2TIMUserFullInfo> list) {
        return array(list, this::jsUserFullInfo);
    }

    public JSONArray jsUserStatusList(List<V2TIMUserStatus> list) {
        return array(list, s -> obj("userId", s.getUserID(), "statusType", s.getStatusType(), "customStatus", s.getCustomStatus()));
    }

    public JSONObject jsGroupMemberInfo(V2TIMGroupMemberInfo info) {
        return put(jsUserInfo(info), "nameCard", info.getNameCard(), "friendRemark", info.getFriendRemark());
    }

    public JSONArray jsGroupMemberInfoList(List<V2TIMGroupMemberInfo> list) {
        return array(list, this::jsGroupMemberInfo);
    }

    public JSONArray jsGroupMemberFullInfoList(List<V2TIMGroupMemberFullInfo> list) {
        // Full member info adds role, mute time, join time and custom info on top of member info,
        // which itself extends the user fields.
        return array(list, m -> put(jsGroupMemberInfo(m), "role", m.getRole(), "muteUntil", m.getMuteUntil(),
                "joinTime", m.getJoinTime(), "customInfo", customInfo(m.getCustomInfo())));
    }

    public JSONArray jsGroupMemberChangeInfoList(List<V2TIMGroupMemberChangeInfo> list) {
        return array(list, c -> obj("userId", c.getUserID(), "muteTime", c.getMuteTime()));
    }

    public JSONArray jsGroupChangeInfoList(List<V2TIMGroupChangeInfo> list) {
        return array(list, c -> obj("type", c.getType(), "key", c.getKey(), "value", c.getValue()));
    }

    public JSONArray jsGroupMemberOperationResultList(List<V2TIMGroupMemberOperationResult> list) {
        return array(list, r -> obj("memberId", r.getMemberID(), "result", r.getResult()));
    }

    private JSONObject jsGroupInfo(V2TIMGroupInfo g) {
        // customInfo is always present, as an empty object when the group has none.
        return obj("groupId", g.getGroupID(), "groupType", g.getGroupType(), "groupName", g.getGroupName(),
                "notification", g.getNotification(), "introduction", g.getIntroduction(), "faceUrl", g.getFaceUrl(),
                "isAllMuted", g.isAllMuted(), "owner", g.getOwner(), "createTime", g.getCreateTime(),
                "groupAddOpt", g.getGroupAddOpt(), "memberCount", g.getMemberCount(), "isSupportTopic", g.isSupportTopic(),
                "role", g.getRole(), "recvOpt", g.getRecvOpt(), "customInfo", customInfo(g.getCustomInfo()));
    }

    public JSONArray jsGroupInfoList(List<V2TIMGroupInfo> list) {
        return array(list, this::jsGroupInfo);
    }

    public JSONArray jsGroupInfoResultList(List<V2TIMGroupInfoResult> list) {
        // groupInfo is left out when a result carries none.
        return array(list, r -> obj("resultCode", r.getResultCode(), "resultMessage", r.getResultMessage(),
                "groupInfo", r.getGroupInfo() == null ? null : jsGroupInfo(r.getGroupInfo())));
    }

    public JSONArray jsGroupApplicationList(List<V2TIMGroupApplication> list) {
        return array(list, a -> obj("groupId", a.getGroupID(), "fromUser", a.getFromUser(), "fromUserNickName", a.getFromUserNickName(),
                "toUser", a.getToUser(), "addTime", a.getAddTime(), "requestMsg", a.getRequestMsg(),
                "handleStatus", a.getHandleStatus(), "handleResult", a.getHandleResult(), "type", a.getType()));
    }

    public JSONObject jsTopicInfo(V2TIMTopicInfo t) {
        return obj("topicId", t.getTopicID(), "topicName", t.getTopicName(), "topicFaceUrl", t.getTopicFaceUrl(),
                "introduction", t.getIntroduction(), "notification", t.getNotification(), "isAllMute", t.isAllMute(),
                "customString", t.getCustomString(), "draft", t.getDraft());
    }

    public JSONArray jsTopicInfoResultList(List<V2TIMTopicInfoResult> list) {
        // topicInfo is left out when a result carries none, as with group results.
        return array(list, r -> obj("errorCode", r.getErrorCode(), "errorMessage", r.getErrorMessage(),
                "topicInfo", r.getTopicInfo() == null ? null : jsTopicInfo(r.getTopicInfo())));
    }

    public JSONArray jsTopicOperationResultList(List<V2TIMTopicOperationResult> list) {
        return array(list, r -> obj("errorCode", r.getErrorCode(), "errorMessage", r.getErrorMessage(), "topicId", r.getTopicID()));
    }

    /** With isDownload, a media element also gives the local path its download goes to. */
    public JSONObject jsMessage(V2TIMMessage m, boolean isDownload) {
        // Fields shared by every message come first; the chain below adds one element object at
        // most.
        JSONObject o = obj("msgId", m.getMsgID(), "timestamp", m.getTimestamp(), "seq", m.getSeq(), "sender", m.getSender(),
                "nickName", m.getNickName(), "faceUrl", m.getFaceUrl(), "userId", m.getUserID(), "groupId", m.getGroupID(),
                "isSelf", m.isSelf(), "isRead", m.isRead(), "isPeerRead", m.isPeerRead(), "status", m.getStatus(),
                "priority", m.getPriority(), "elemType", jsElemType(m.getElemType()),
                "groupAtUserList", new JSONArray(m.getGroupAtUserList()), "localCustomData", m.getLocalCustomData(),
                "localCustomInt", m.getLocalCustomInt(), "cloudCustomData", m.getCloudCustomData(),
                "isExcludedFromUnreadCount", m.isExcludedFromUnreadCount(), "isExcludedFromLastMessage", m.isExcludedFromLastMessage());
        V2TIMCustomElem custom = m.getCustomElem();
        V2TIMImageElem image = m.getImageElem();
        V2TIMSoundElem sound = m.getSoundElem();
        V2TIMVideoElem video = m.getVideoElem();
        V2TIMFileElem file = m.getFileElem();
        V2TIMLocationElem location = m.getLocationElem();
        V2TIMFaceElem face = m.getFaceElem();
        V2TIMMergerElem merger = m.getMergerElem();
        // Only the first non-null element is reported, tested in the order text, custom, image,
        // sound, video, file, location, face, merger.
        if (m.getTextElem() != null) {
            put(o, "textElem", obj("text", m.getTextElem().getText()));
        } else if (custom != null) {
            put(o, "customElem", obj("data", text(custom.getData()), "desc", custom.getDescription(), "extension", text(custom.getExtension())));
        } else if (image != null) {
            // localPath takes the page's type, so hyImagePath picks the matching name: SDK 1
            // becomes page 0 and the plain path, SDK 2 becomes 1 and large_, SDK 0 becomes 2 and
            // origin_.
            put(o, "imageElem", obj("path", image.getPath(), "imageList", array(image.getImageList(), i -> obj("uuid", i.getUUID(),
                    "type", jsImageType(i.getType()), "size", i.getSize(), "localPath", isDownload ? hyImagePath(jsImageType(i.getType()), i.getUUID()) : null))));
        } else if (sound != null) {
            // Local paths are worked out from the uuid alone; they name where a download goes,
            // whether or not that file exists yet.
            put(o, "soundElem", obj("path", sound.getPath(), "uuid", sound.getUUID(), "dataSize", sound.getDataSize(),
                    "duration", sound.getDuration(), "localPath", isDownload ? hyDownloadPath(sound.getUUID()) : null));
        } else if (video != null) {
            // A video gives two local paths: the video under its plain uuid name and the snapshot
            // under the snapshot_ prefix.
            put(o, "videoElem", obj("videoPath", video.getVideoPath(), "snapshotPath", video.getSnapshotPath(),
                    "videoUUID", video.getVideoUUID(), "snapshotUUID", video.getSnapshotUUID(), "videoSize", video.getVideoSize(),
                    "duration", video.getDuration(), "localVideoPath", isDownload ? hyDownloadPath(video.getVideoUUID()) : null,
                    "localSnapshotPath", isDownload ? hySnapshotPath(video.getSnapshotUUID()) : null));
        } else if (file != null) {
            put(o, "fileElem", obj("path", file.getPath(), "fileName", file.getFileName(), "uuid", file.getUUID(),
                    "fileSize", file.getFileSize(), "localPath", isDownload ? hyDownloadPath(file.getUUID()) : null));
        } else if (location != null) {
            put(o, "locationElem", obj("desc", location.getDesc(), "longitude", location.getLongitude(), "latitude", location.getLatitude()));
        } else if (face != null) {
            put(o, "faceElem", obj("index", face.getIndex(), "data", text(face.getData())));
        } else if (merger != null) {
            put(o, "mergerElem", obj("title", merger.getTitle(), "abstractList", new JSONArray(merger.getAbstractList())));
        }
        return o;
    }

    public JSONArray jsMessageList(List<V2TIMMessage> list, boolean isDownload) {
        return array(list, m -> jsMessage(m, isDownload));
    }

    public JSONArray jsMessageReceiptList(List<V2TIMMessageReceipt> list) {
        return array(list, r -> obj("msgId", r.getMsgID(), "userId", r.getUserID(), "groupId", r.getGroupID(),
                "isPeerRead", r.isPeerRead(), "timestamp", r.getTimestamp(), "readCount", r.getReadCount(), "unreadCount", r.getUnreadCount()));
    }

    public JSONObject jsMessageSearchResult(V2TIMMessageSearchResult result) {
        // Messages inside search results never get local paths, since isDownload is false here.
        return obj("totalCount", result.getTotalCount(), "messageSearchResultItems", array(result.getMessageSearchResultItems(),
                (V2TIMMessageSearchResultItem i) -> obj("conversationId", i.getConversationID(), "messageCount", i.getMessageCount(),
                        "messageList", jsMessageList(i.getMessageList(), false))));
    }

    public JSONArray jsReceiveMessageOptInfoList(List<V2TIMReceiveMessageOptInfo> list) {
        return array(list, i -> obj("userId", i.getUserID(), "c2CReceiveMessageOpt", i.getC2CReceiveMessageOpt()));
    }

    public JSONObject jsSignalingInfo(V2TIMSignalingInfo info) {
        // A null info gives null instead of an object.
        if (info == null) {
            return null;
        }
        return obj("inviteId", info.getInviteID(), "inviter", info.getInviter(), "inviteeList", new JSONArray(info.getInviteeList()),
                "groupId", info.getGroupID(), "data", info.getData(), "timeout", info.getTimeout(), "actionType", info.getActionType());
    }

    public JSONObject jsConversation(V2TIMConversation c) {
        // The public one-argument form never adds local paths to the last message.
        return jsConversation(c, false);
    }

    private JSONObject jsConversation(V2TIMConversation c, boolean isDownload) {
        // The last message is converted with the same isDownload flag and left out when there is
        // none.
        V2TIMMessage last = c.getLastMessage();
        return obj("conversationId", c.getConversationID(), "type", c.getType(), "userId", c.getUserID(), "groupId", c.getGroupID(),
                "groupType", c.getGroupType(), "showName", c.getShowName(), "unreadCount", c.getUnreadCount(),
                "lastMessage", last == null ? null : jsMessage(last, isDownload), "draftText", c.getDraftText(),
                "draftTimestamp", c.getDraftTimestamp(), "isPinned", c.isPinned(), "recvOpt", c.getRecvOpt(),
                "markList", new JSONArray(c.getMarkList()), "customData", c.getCustomData(),
                "conversationGroupList", new JSONArray(c.getConversationGroupList()), "orderKey", c.getOrderKey());
    }

    public JSONArray jsConversationList(List<V2TIMConversation> list) {
        // Defaults to no local paths; the two-argument form lets callers ask for them.
        return jsConversationList(list, false);
    }

    public JSONArray jsConversationList(List<V2TIMConversation> list, boolean isDownload) {
        return array(list, c -> jsConversation(c, isDownload));
    }

    public JSONArray jsConversationOperationResultList(List<V2TIMConversationOperationResult> list) {
        return array(list, r -> obj("conversationId", r.getConversationID(), "resultCode", r.getResultCode(), "resultInfo", r.getResultInfo()));
    }

    private JSONObject jsFriendInfo(V2TIMFriendInfo f) {
        // userProfile carries the full user fields and is left out when the friend has no profile.
        return obj("userId", f.getUserID(), "friendRemark", f.getFriendRemark(), "friendGroups", new JSONArray(f.getFriendGroups()),
                "friendCustomInfo", customInfo(f.getFriendCustomInfo()),
                "userProfile", f.getUserProfile() == null ? null : jsUserFullInfo(f.getUserProfile()));
    }

    public JSONArray jsFriendInfoList(List<V2TIMFriendInfo> list) {
        return array(list, this::jsFriendInfo);
    }

    public JSONArray jsFriendInfoResultList(List<V2TIMFriendInfoResult> list) {
        // friendInfo is converted without a null check, so every result passed in needs friend
        // info.
        return array(list, r -> obj("resultCode", r.getResultCode(), "resultInfo", r.getResultInfo(), "relation", r.getRelation(),
                "friendInfo", jsFriendInfo(r.getFriendInfo())));
    }

    public JSONObject jsFriendOperationResult(V2TIMFriendOperationResult r) {
        return obj("userId", r.getUserID(), "resultCode", r.getResultCode(), "resultInfo", r.getResultInfo());
    }

    public JSONArray jsFriendOperationResultList(List<V2TIMFriendOperationResult> list) {
        return array(list, this::jsFriendOperationResult);
    }

    public JSONArray jsFriendCheckResultList(List<V2TIMFriendCheckResult> list) {
        return array(list, r -> obj("userId", r.getUserID(), "resultCode", r.getResultCode(), "resultInfo", r.getResultInfo(),
                "resultType", r.getResultType()));
    }

    public JSONArray jsFriendApplicationList(List<V2TIMFriendApplication> list) {
        return array(list, a -> obj("userId", a.getUserID(), "nickname", a.getNickname(), "faceUrl", a.getFaceUrl(),
                "addTime", a.getAddTime(), "addSource", a.getAddSource(), "addWording", a.getAddWording(), "type", a.getType()));
    }

    public JSONArray jsFriendGroupList(List<V2TIMFriendGroup> list) {
        return array(list, g -> obj("name", g.getName(), "friendCount", g.getFriendCount(), "friendIdList", new JSONArray(g.getFriendIDList())));
    }
}
