package com.zentania.jzbtencentim;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMessageReadMemberList;
import com.tencent.imsdk.v2.V2TIMGroupSearchParam;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges script calls to the IM SDK managers. Each jsmethod_ handler checks its required keys,
 * converts JSON into SDK types through dataModel, and replies on the same UZModuleContext from
 * inside the SDK callback, so every reply arrives asynchronously.
 */
public class RYIM extends UZModule {

    private V2TIMMessageManager mTIMMessageManager;
    private V2TIMGroupManager mTIMGroupManager;
    private V2TIMManager mTIMManager;
    private RYIMDataModel dataModel;

    /**
     * Single listener slot used by setGroupListener, kept apart from the id-keyed map above.
     */
    private UZModuleContext mGroupListenCallback;
    private RYGroupListener mGroupListener;
    /**
     * Listeners made by addGroupListener, keyed by the generated listenerId. An entry stays
     * registered with the SDK until removeGroupListener is called with that id.
     */
    private HashMap<String, RYGroupListener> mGroupListenerList;

    public void jsmethod_sendMessageReadReceipts(final UZModuleContext moduleContext){
        if (moduleContext.isNull("msgIdList")){
            callbackParam(moduleContext,"msgIdList参数为必填");
        }else {
            JSONArray msgIdArray = moduleContext.optJSONArray("msgIdList");
            List<String> msgIdList = new ArrayList<String>();
            for(int i = 0; i < msgIdArray.length(); i++){
                msgIdList.add(msgIdArray.optString(i));
            }
            // The receipt APIs take message objects, not ids, so the ids are first resolved
            // through findMessages. Ids that match no message are dropped, and the call fails only
            // when none of them match.
            mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    // An empty result fails here rather than sending an empty list to the SDK.
                    if (v2TIMMessages.size() == 0){
                        callbackFail(moduleContext,"撤回消息不存在");
                    }else {
                        mTIMMessageManager.sendMessageReadReceipts(v2TIMMessages, new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                callbackSucc(moduleContext);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                callbackFail(moduleContext,code,desc);
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    /// 消息回执

    public void jsmethod_getMessageReadReceipts(final UZModuleContext moduleContext){
        if (moduleContext.isNull("msgIdList")){
            callbackParam(moduleContext,"msgIdList参数为必填");
        }else {
            JSONArray msgIdArray = moduleContext.optJSONArray("msgIdList");
            List<String> msgIdList = new ArrayList<String>();
            for(int i = 0; i < msgIdArray.length(); i++){
                msgIdList.add(msgIdArray.optString(i));
            }
            // Ids are resolved to messages first, as in sendMessageReadReceipts.
            mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    if (v2TIMMessages.size() == 0){
                        callbackFail(moduleContext,"撤回消息不存在");
                    }else {
                        mTIMMessageManager.getMessageReadReceipts(v2TIMMessages, new V2TIMValueCallback<List<V2TIMMessageReceipt>>() {
                            @Override
                            public void onSuccess(List<V2TIMMessageReceipt> v2TIMMessageReceipts) {
                                // dataModel converts the SDK receipts into the JSON shape the
                                // script receives as receiptList.
                                JSONArray receiptArray = dataModel.jsMessageReceiptList(v2TIMMessageReceipts);
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("status",true);
                                    object.put("receiptList",receiptArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                moduleContext.success(object);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                callbackFail(moduleContext,code,desc);
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    /**
     * Lists the group members for one message, filtered by filter, one page of at most count
     * entries per call.
     */
    public void jsmethod_getGroupMessageReadMemberList(final UZModuleContext moduleContext){
        if (moduleContext.isNull("msgId") || moduleContext.isNull("filter") || moduleContext.isNull("count")){
            callbackParam(moduleContext,"msgId、filter和count参数为必填");
        }else {
            String msgId = moduleContext.optString("msgId");
            List<String> msgIdList = new ArrayList<String>();
            msgIdList.add(msgId);

            int filter = moduleContext.optInt("filter");
            // The script's filter value is mapped through dataModel to the SDK constant, so the
            // two numberings need not match.
            final int hyFilter = dataModel.hyGroupMessageReadMembersFilter(filter);

            // An absent nextSeq starts at 0. To page, the caller passes back the nextSeq from the
            // previous reply until isFinished is true.
            long nextSeq = 0;
            if (!moduleContext.isNull("nextSeq")){
                nextSeq = moduleContext.optLong("nextSeq");
            }
            // A final copy is needed because the anonymous callback below can only capture
            // effectively final locals, and nextSeq is reassigned above.
            final long finalNextSeq = nextSeq;

            int count = moduleContext.optInt("count");

            mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    if (v2TIMMessages.size() == 0){
                        callbackFail(moduleContext,"撤回消息不存在");
                    }else {

                        // Only one id was looked up, so only the first found message is used.
                        V2TIMMessage message = v2TIMMessages.get(0);
                        mTIMMessageManager.getGroupMessageReadMemberList(message, hyFilter, finalNextSeq, count, new V2TIMValueCallback<V2TIMGroupMessageReadMemberList>() {
                            @Override
                            public void onSuccess(V2TIMGroupMessageReadMemberList v2TIMGroupMessageReadMemberList) {
                                JSONArray memberArray = dataModel.jsGroupMemberInfoList(v2TIMGroupMessageReadMemberList.getMemberInfoList());
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("status",true);
                                    object.put("members",memberArray);
                                    // nextSeq and isFinished are returned as the SDK reports them,
                                    // for the next page request.
                                    object.put("nextSeq",v2TIMGroupMessageReadMemberList.getNextSeq());
                                    object.put("isFinished",v2TIMGroupMessageReadMemberList.isFinished());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                moduleContext.success(object);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                callbackFail(moduleContext,code,desc);
                            }
                        });

                    }
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    ///// 群组相关

    public void jsmethod_addGroupListener(final UZModuleContext moduleContext){
        // A random id per call lets several script listeners coexist and be removed one at a time.
        String listenerID = UUID.randomUUID().toString();
        RYGroupListener RYTemp = new RYGroupListener();
        RYTemp.setCallback(moduleContext);
        V2TIMGroupListener groupListener = RYTemp.getListener();
        mTIMManager.addGroupListener(groupListener);
        mGroupListenerList.put(listenerID,RYTemp);

        JSONObject object = new JSONObject();
        try {
            object.put("status",true);
            object.put("listenerId",listenerID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passing false leaves this context open, so the listener can keep reporting group events
        // through it after this first reply.
        moduleContext.success(object,false);
    }

    /**
     * Registers the single listener slot. A later call replaces the stored wrapper and context
     * with new ones.
     */
    public void jsmethod_setGroupListener(final UZModuleContext moduleContext){
        mGroupListenCallback = moduleContext;
        mGroupListener = new RYGroupListener();
        mGroupListener.setCallback(mGroupListenCallback);
        V2TIMGroupListener groupListener =mGroupListener.getListener();
        mTIMManager.addGroupListener(groupListener);

        JSONObject object = new JSONObject();
        try {
            object.put("status",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply goes out on the stored context and is left open with false, like
        // addGroupListener.
        mGroupListenCallback.success(object,false);
    }

    /**
     * Without listenerId this removes the listener from setGroupListener. With listenerId it
     * removes the matching one from addGroupListener and drops it from the map.
     */
    public void jsmethod_removeGroupListener(final UZModuleContext moduleContext){
        if (moduleContext.isNull("listenerId")){
            if (mGroupListenCallback != null){
                mGroupListenCallback = null;
            }
            V2TIMGroupListener groupListener = mGroupListener.getListener();
            mTIMManager.removeGroupListener(groupListener);
            mGroupListener = null;
            callbackSucc(moduleContext);
        }else {
            String listenerId = moduleContext.optString("listenerId");
            RYGroupListener RYTemp = mGroupListenerList.get(listenerId);
            V2TIMGroupListener groupListener = RYTemp.getListener();
            mTIMManager.removeGroupListener(groupListener);
            mGroupListenerList.remove(listenerId);
        }
    }

    public void jsmethod_createGroup(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupType") || moduleContext.isNull("groupName")){
            callbackParam(moduleContext,"groupType和groupName参数为必填");
        }else {
            String groupType = moduleContext.optString("groupType");
            // groupId stays null when the script gives none, so the SDK receives no id rather than
            // an empty string.
            String groupId = null;
            if (!moduleContext.isNull("groupId")){
                groupId = moduleContext.optString("groupId");
            }
            String groupName = moduleContext.optString("groupName");

            // This overload takes plain strings. createGroupWithMemberList goes through
            // mTIMGroupManager with a full V2TIMGroupInfo instead.
            mTIMManager.createGroup(groupType, groupId, groupName, new V2TIMValueCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status",true);
                        object.put("groupId",s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(object);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    /**
     * Creates a group from a groupInfo object plus an optional initial memberList.
     */
    public void jsmethod_createGroupWithMemberList(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupInfo")){
            callbackParam(moduleContext,"groupInfo参数为必填");
        }else {

            JSONObject groupObject = moduleContext.optJSONObject("groupInfo");

            // These three are read with JSONObject.optString and no null check, so a missing key
            // arrives as an empty string, not null.
            String groupId = groupObject.optString("groupId");
            String groupType = groupObject.optString("groupType");
            String groupName = groupObject.optString("groupName");
            V2TIMGroupInfo groupInfo = new V2TIMGroupInfo();
            groupInfo.setGroupID(groupId);
            groupInfo.setGroupType(groupType);
            groupInfo.setGroupName(groupName);
            // Optional fields are set only when present. Unset fields keep whatever a new
            // V2TIMGroupInfo holds.
            if (!groupObject.isNull("isSupportTopic")){
                groupInfo.setSupportTopic(groupObject.optBoolean("isSupportTopic"));
            }
            if (!groupObject.isNull("notification")){
                groupInfo.setNotification(groupObject.optString("notification"));
            }
            if (!groupObject.isNull("introduction")){
                groupInfo.setIntroduction(groupObject.optString("introduction"));
            }
            if (!groupObject.isNull("faceUrl")){
                groupInfo.setFaceUrl(groupObject.optString("faceUrl"));
            }
            // This path reads the key isAllMuted. setGroupInfo reads allMuted for the same
            // setting.
            if (!groupObject.isNull("isAllMuted")){
                groupInfo.setAllMuted(groupObject.optBoolean("isAllMuted"));
            }
            if (!groupObject.isNull("groupAddOpt")){
                int groupAddOpt = groupObject.optInt("groupAddOpt");
                // Join options are mapped from the script's numbering to the SDK's through
                // dataModel.
                int hyGroupAddOpt = dataModel.hyGroupAddOpt(groupAddOpt);
                groupInfo.setGroupAddOpt(hyGroupAddOpt);
            }
            if (!groupObject.isNull("customInfo")){
                JSONObject customInfoObject = groupObject.optJSONObject("customInfo");
                // The SDK takes custom info as a map of byte arrays, so dataModel converts the
                // JSON values.
                Map<String,byte[]> customInfo = dataModel.hyCustomInfo(customInfoObject);
                groupInfo.setCustomInfo(customInfo);
            }

            // Stays null when memberList is absent, and the SDK is then given no member list.
            List<V2TIMCreateGroupMemberInfo> memberInfoList = null;
            if (!moduleContext.isNull("memberList")){
                JSONArray memberList = moduleContext.optJSONArray("memberList");
                memberInfoList = new ArrayList<V2TIMCreateGroupMemberInfo>();
                for(int i = 0;i<memberList.length();i++){
                    JSONObject json = null;
                    try {
                        json = memberList.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String userId = json.optString("userId");
                    int role = json.optInt("role");
                    // Each member's role is mapped through dataModel, as groupAddOpt is above.
                    int hyRole = dataModel.hyGroupMemberRole(role);
                    V2TIMCreateGroupMemberInfo memberInfo = new V2TIMCreateGroupMemberInfo();
                    memberInfo.setUserID(userId);
                    memberInfo.setRole(hyRole);
                    memberInfoList.add(memberInfo);
                }
            }

            mTIMGroupManager.createGroup(groupInfo, memberInfoList, new V2TIMValueCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status",true);
                        object.put("groupId",s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(object);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    /**
     * Both groupId and msg must be present, though msg is passed on unchanged as the join message.
     */
    public void jsmethod_joinGroup(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupId") || moduleContext.isNull("msg")){
            callbackParam(moduleContext,"groupId和msg参数为必填");
        }else {
            String groupId = moduleContext.optString("groupId");
            String msg = moduleContext.optString("msg");
            mTIMManager.joinGroup(groupId, msg, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    callbackSucc(moduleContext);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    public void jsmethod_quitGroup(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupId")){
            callbackParam(moduleContext,"groupId参数值为必填");
        }else {
            String groupId = moduleContext.optString("groupId");
            mTIMManager.quitGroup(groupId, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    callbackSucc(moduleContext);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    public void jsmethod_dismissGroup(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupId")){
            callbackParam(moduleContext,"groupId参数值为必填");
        }else {
            String groupId = moduleContext.optString("groupId");
            mTIMManager.dismissGroup(groupId, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    callbackSucc(moduleContext);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    /**
     * Takes no arguments and returns every joined group as groupList.
     */
    public void jsmethod_getJoinedGroupList(final UZModuleContext moduleContext){
        mTIMGroupManager.getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                JSONArray groupArray = dataModel.jsGroupInfoList(v2TIMGroupInfos);
                JSONObject object = new JSONObject();
                try {
                    object.put("status",true);
                    object.put("groupList",groupArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext,code,desc);
            }
        });
    }

    public void jsmethod_getGroupsInfo(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupIdList")){
            callbackParam(moduleContext,"groupIdList参数值为必填");
        }else {
            // Elements that fail to read are logged and skipped, so the list sent to the SDK can
            // be shorter than the input.
            JSONArray groupIdArray = moduleContext.optJSONArray("groupIdList");
            List<String> groupIdList = new ArrayList<String>();
            for(int i = 0;i<groupIdArray.length();i++){
                try {
                    groupIdList.add(groupIdArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Results come back as groupResultList, one V2TIMGroupInfoResult per entry, converted
            // by dataModel.
            mTIMGroupManager.getGroupsInfo(groupIdList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                @Override
                public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                    JSONArray groupArray = dataModel.jsGroupInfoResultList(v2TIMGroupInfoResults);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status",true);
                        object.put("groupResultList",groupArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(object);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    public void jsmethod_searchGroups(final UZModuleContext moduleContext){
        if (moduleContext.isNull("keywordList")){
            callbackParam(moduleContext,"keywordList参数为必填");
        }else {
            JSONArray keywordArray = moduleContext.optJSONArray("keywordList");
            List<String> keywordList = new ArrayList<String>();
            // Non-string keywords are turned into strings by optString.
            for(int j = 0;j < keywordArray.length();j++){
                keywordList.add(keywordArray.optString(j));
            }

            // Both search flags default to false when absent, so a call with keywords alone sets
            // neither flag.
            Boolean isSearchGroupId = false;
            if (!moduleContext.isNull("isSearchGroupId")){
                isSearchGroupId = moduleContext.optBoolean("isSearchGroupId");
            }

            Boolean isSearchGroupName = false;
            if (!moduleContext.isNull("isSearchGroupName")){
                isSearchGroupName = moduleContext.optBoolean("isSearchGroupName");
            }

            V2TIMGroupSearchParam searchParam = new V2TIMGroupSearchParam();
            searchParam.setKeywordList(keywordList);
            searchParam.setSearchGroupID(isSearchGroupId);
            searchParam.setSearchGroupName(isSearchGroupName);
            mTIMGroupManager.searchGroups(searchParam, new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
                @Override
                public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                    JSONArray groupInfoArray = dataModel.jsGroupInfoList(v2TIMGroupInfos);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status",true);
                        object.put("groupInfoList",groupInfoArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(object);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    /**
     * Only groupId is required. Only the keys the script supplies are set on the V2TIMGroupInfo
     * sent to the SDK.
     */
    public void jsmethod_setGroupInfo(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupId")){
            callbackParam(moduleContext,"groupId参数值为必填");
        }else {
            V2TIMGroupInfo groupInfo = new V2TIMGroupInfo();
            String groupId = moduleContext.optString("groupId");
            groupInfo.setGroupID(groupId);
            // Each optional key is copied only when present, so a partial update leaves the other
            // fields of the new V2TIMGroupInfo unset.
            if (!moduleContext.isNull("isSupportTopic")){
                groupInfo.setSupportTopic(moduleContext.optBoolean("isSupportTopic"));
            }
            if (!moduleContext.isNull("groupName")){
                groupInfo.setGroupName(moduleContext.optString("groupName"));
            }
            if (!moduleContext.isNull("groupType")){
                groupInfo.setGroupType(moduleContext.optString("groupType"));
            }
            if (!moduleContext.isNull("faceUrl")){
                groupInfo.setFaceUrl(moduleContext.optString("faceUrl"));
            }
            if (!moduleContext.isNull("groupAddOpt")){
                int groupAddOpt = moduleContext.optInt("groupAddOpt");
                int hyGroupAddOpt = dataModel.hyGroupAddOpt(groupAddOpt);
                groupInfo.setGroupAddOpt(hyGroupAddOpt);
            }
            if (!moduleContext.isNull("notification")){
                groupInfo.setNotification(moduleContext.optString("notification"));
            }
            if (!moduleContext.isNull("introduction")){
                groupInfo.setIntroduction(moduleContext.optString("introduction"));
            }
            if (!moduleContext.isNull("allMuted")){
                groupInfo.setAllMuted(moduleContext.optBoolean("allMuted"));
            }
            // Converted to byte arrays through dataModel, as in createGroupWithMemberList.
            if (!moduleContext.isNull("customInfo")){
                JSONObject customObject = moduleContext.optJSONObject("customInfo");
                Map<String,byte[]> customInfo = dataModel.hyCustomInfo(customObject);
                groupInfo.setCustomInfo(customInfo);
            }

            mTIMGroupManager.setGroupInfo(groupInfo, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status",true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(object);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    /**
     * attributeList is a JSON object whose keys and values become the group's string attributes.
     */
    public void jsmethod_initGroupAttributes(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupId") || moduleContext.isNull("attributeList")){
            callbackParam(moduleContext,"groupId和attributeList参数为必填");
        }else {
            String groupId = moduleContext.optString("groupId");
            JSONObject attributeObject = moduleContext.optJSONObject("attributeList");

            // Every key is copied into a plain string map for the SDK. If reading a value throws,
            // the key is still stored, with a null value.
            Iterator<String> it = attributeObject.keys();
            HashMap<String,String> attributes = new HashMap<String,String>();
            while (it.hasNext()){
                String key = it.next().toString();
                String value = null;
                try {
                    value = (String) attributeObject.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                attributes.put(key,value);
            }

            mTIMGroupManager.initGroupAttributes(groupId, attributes, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    callbackSucc(moduleContext);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    /**
     * Same conversion as initGroupAttributes. Only the SDK call differs.
     */
    public void jsmethod_setGroupAttributes(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupId") || moduleContext.isNull("attributeList")){
            callbackParam(moduleContext,"groupId和attributeList参数为必填");
        }else {
            String groupId = moduleContext.optString("groupId");
            JSONObject attributeObject = moduleContext.optJSONObject("attributeList");

            // Keys and values are copied the same way as in initGroupAttributes, including a null
            // value for any key whose read throws.
            Iterator<String> it = attributeObject.keys();
            HashMap<String,String> attributes = new HashMap<String,String>();
            while (it.hasNext()){
                String key = it.next().toString();
                String value = null;
                try {
                    value = (String) attributeObject.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                attributes.put(key,value);
            }

            mTIMGroupManager.setGroupAttributes(groupId, attributes, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    callbackSucc(moduleContext);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }
}
