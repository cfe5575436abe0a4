package com.zentania.jzbtencentim;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberSearchParam;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Script-facing group functions backed by the IM group manager. Each jsmethod_ method validates
 * its arguments, makes one asynchronous SDK call and answers the script from that call's callback.
 * It relies on mTIMGroupManager and dataModel being assigned before any method runs.
 */
public class RYIM extends UZModule {

    private V2TIMGroupManager mTIMGroupManager;

    private RYIMDataModel dataModel;

    /**
     * Holds the applications from the last getGroupApplicationList so accept and refuse can take
     * an index instead of a full application object. It stays unset until that call succeeds once.
     */
    private List<V2TIMGroupApplication> mGroupApplicationList;


    //删除指定群指定的key数据
    public void jsmethod_deleteGroupAttributes(final UZModuleContext moduleContext) {
        // Both checks run before anything is built, so a missing argument never reaches the SDK
        // and the script gets exactly one parameter-error reply.
        if (moduleContext.isNull("groupId") || moduleContext.isNull("keyList")) {
            callbackParam(moduleContext, "groupId和keyList参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        JSONArray array = moduleContext.optJSONArray("keyList");
        List<String> keyList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String key = null;
            try {
                key = array.getString(i);
            } catch (JSONException e) {
                e.printStackTrace(); 
            };
            // If reading an entry fails, null is added in its place, so keyList keeps the same
            // length and order as the script's array.
            keyList.add(key);
        }

        mTIMGroupManager.deleteGroupAttributes(groupId, keyList, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(moduleContext);
            }
        });
    }

    //获取指定群指定key的数据
    public void jsmethod_getGroupAttributes(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupId")) {
            callbackParam(moduleContext, "groupId参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        List<String> keyList = new ArrayList<>();
        // When keyList is absent, an empty list is passed to the SDK, not null.
        if (!moduleContext.isNull("keyList")) {
            JSONArray array = moduleContext.optJSONArray("keyList");
            for (int i = 0; i < array.length(); i++) {
                String key = null;
                try {
                    key = array.getString(i);
                    } catch (JSONException e) {
                    e.printStackTrace();
                };
                // As in deleteGroupAttributes, a failed entry becomes null rather than being
                // dropped, so positions still match the input.
                keyList.add(key);
            }
        }

        mTIMGroupManager.getGroupAttributes(groupId, keyList, new V2TIMValueCallback<Map<String, String>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(Map<String, String> retAttributeMap) {
                JSONArray array = new JSONArray();
                for (Map.Entry<String, String> entry: retAttributeMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("key", key);
                        jsonObject.put("value", value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(jsonObject);
                }

                // If a put fails, the exception is only printed, and the partly filled object is
                // still sent as a success.
                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    object.put("attributeList", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object);
            }
        });
    }

    //获取指定群在线人数
    public void jsmethod_getGroupOnlineMemberCount(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupId")) {
            callbackParam(moduleContext, "groupId参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        mTIMGroupManager.getGroupOnlineMemberCount(groupId, new V2TIMValueCallback<Integer>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(Integer integer) {
                callbackSucc(moduleContext);
            }
        });
    }

    //获取指定群成员
    public void jsmethod_getGroupMemberList(final UZModuleContext moduleContext) {
        // All three values are required here. Each one is read with opt*, which would otherwise
        // silently yield defaults.
        if (moduleContext.isNull("groupId") || moduleContext.isNull("filter") || moduleContext.isNull("nextSeq")) {
            callbackParam(moduleContext, "groupId、filter和nextSeq参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        int filter = moduleContext.optInt("filter");
        // The script's filter value is translated by dataModel before it reaches the SDK. Both
        // ends may use different numbering, so pass the script value through this mapping, not
        // directly.
        int v2_filter = dataModel.hyGroupMemberFilter(filter);
        // nextSeq is required. The value returned as nextSeq in a result is what the script passes
        // back here to fetch the following page.
        long nextSeq = moduleContext.optLong("nextSeq");
        mTIMGroupManager.getGroupMemberList(groupId, v2_filter, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onError(int code, String desc) {
                callbackParam(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                JSONArray array = dataModel.jsGroupMemberFullInfoList(v2TIMGroupMemberInfoResult.getMemberInfoList());
                //设置返回值
                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    // The SDK's continuation value is returned unchanged so the script can request
                    // the next page with it.
                    object.put("nextSeq", v2TIMGroupMemberInfoResult.getNextSeq());
                    object.put("memberList", array);
                } catch (JSONException e) {
                    e.printStackTrace();;
                }
                moduleContext.success(object);
            }
        });
    }

    //获取群成员详细资料
    public void jsmethod_getGroupMembersInfo(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupId") || moduleContext.isNull("memberList")) {
            callbackParam(moduleContext, "groupId和memberList参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        JSONArray array = moduleContext.optJSONArray("memberList");
        List<String> memberList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                // Here a failed entry is skipped instead, so the SDK may receive fewer IDs than
                // the script sent. inviteUserToGroup and kickGroupMember behave the same way.
                memberList.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mTIMGroupManager.getGroupMembersInfo(groupId, memberList, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                JSONArray array = dataModel.jsGroupMemberFullInfoList(v2TIMGroupMemberFullInfos);

                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    object.put("memberList", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                moduleContext.success(object);
            }
        });
    }

    //搜索群成员
    public void jsmethod_searchGroupMembers(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("keywordList")) {
            callbackParam(moduleContext, "keywordList参数为必填");
            return;
        }

        JSONArray array = moduleContext.optJSONArray("keywordList");
        List<String> keywordList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optString keeps every position. A missing entry becomes an empty string rather than
            // being dropped.
            keywordList.add(array.optString(i));
        }
        // When groupIdList is absent, null is passed to the search parameters instead of an empty
        // list.
        List<String> groupIdList = null;
        if (!moduleContext.isNull("groupIdList")) {
            groupIdList = new ArrayList<>();
            JSONArray array1 = moduleContext.optJSONArray("groupIdList");
            for (int i = 0; i < array1.length(); i++) {
                groupIdList.add(array1.optString(i));
            }
        }

        // Every search flag not supplied by the script is sent as false. A call with only
        // keywordList therefore enables none of the four fields.
        Boolean isSearchMemberUserId = false;
        if (!moduleContext.isNull("isSearchMemberUserId")) {
            isSearchMemberUserId = moduleContext.optBoolean("isSearchMemberUserId");
        }
        Boolean isSearchMemberNickName = false;
        if (!moduleContext.isNull("isSearchMemberNickName")) {
            isSearchMemberNickName = moduleContext.optBoolean("isSearchMemberNickName");
        }
        Boolean isSearchMemberRemark = false;
        if (!moduleContext.isNull("isSearchMemberRemark")) {
            isSearchMemberRemark = moduleContext.optBoolean("isSearchMemberRemark");
        }
        Boolean isSearchMemberNameCard = false;
        if (!moduleContext.isNull("isSearchMemberNameCard")) {
            isSearchMemberNameCard = moduleContext.optBoolean("isSearchMemberNameCard");
        }

        V2TIMGroupMemberSearchParam searchParam = new V2TIMGroupMemberSearchParam();
        searchParam.setGroupIDList(groupIdList);
        searchParam.setKeywordList(keywordList);
        searchParam.setSearchMemberUserID(isSearchMemberUserId);
        searchParam.setSearchMemberNickName(isSearchMemberNickName);
        searchParam.setSearchMemberRemark(isSearchMemberRemark);
        searchParam.setSearchMemberNameCard(isSearchMemberNameCard);

        mTIMGroupManager.searchGroupMembers(searchParam, new V2TIMValueCallback<HashMap<String, List<V2TIMGroupMemberFullInfo>>>() {
            @Override
            public void onSuccess(HashMap<String, List<V2TIMGroupMemberFullInfo>> groupMembers) {
                JSONObject object = new JSONObject();
                // Each key of the SDK map becomes a property of result, holding the converted
                // member array for that key.
                Iterator iterator = groupMembers.keySet().iterator();
                while(iterator.hasNext()){
                    String key = (String)iterator.next();
                    List<V2TIMGroupMemberFullInfo> value = groupMembers.get(key);
                    JSONArray array2 = dataModel.jsGroupMemberFullInfoList(value);
                    try {
                        object.put(key, array2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                JSONObject object1 = new JSONObject();
                try {
                    object1.put("status", true);
                    object1.put("result", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object1);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    //设置群成员资料
    public void jsmethod_setGroupMemberInfo(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupId") || moduleContext.isNull("info")) {
            callbackParam(moduleContext, "groupId和info参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        JSONObject object = moduleContext.optJSONObject("info");
        V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = new V2TIMGroupMemberFullInfo();
        String userId = object.optString("userId");
        if (userId != null) {
            v2TIMGroupMemberFullInfo.setUserID(userId);
            // Only nameCard and customInfo present in info are copied onto the member object;
            // absent keys leave those fields unset on it.
            if (!object.isNull("nameCard")) {
                String nameCard = null;

                try {
                    nameCard = object.getString("nameCard");
                } catch (JSONException e) {
                    e.printStackTrace();
                };
                v2TIMGroupMemberFullInfo.setNameCard(nameCard);
            }
            if (!object.isNull("customInfo")) {
                JSONObject customInfo = object.optJSONObject("customInfo");
                // customInfo is converted by dataModel into the SDK's custom-info form before it
                // is attached.
                v2TIMGroupMemberFullInfo.setCustomInfo(dataModel.hyCustomInfo(customInfo));
            }

            mTIMGroupManager.setGroupMemberInfo(groupId, v2TIMGroupMemberFullInfo, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    callbackSucc(moduleContext);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext, code, desc);
                }
            });
        }
    }

    //禁言/取消禁言 指定群成员
    public void jsmethod_muteGroupMember(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupId") || moduleContext.isNull("userId") || moduleContext.isNull("seconds")) {
            callbackParam(moduleContext, "groupId、userId和seconds参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        String userId = moduleContext.optString("userId");
        // seconds is the mute duration. The same method serves mute and unmute, and only this
        // value separates the two.
        int seconds = moduleContext.optInt("seconds");

        mTIMGroupManager.muteGroupMember(groupId, userId, seconds, new V2TIMCallback() {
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
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    //邀请用户加入指定群
    public void jsmethod_inviteUserToGroup(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupId") || moduleContext.isNull("userIdList")) {
            callbackParam(moduleContext, "groupId和userIdList参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        JSONArray array = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                userIdList.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mTIMGroupManager.inviteUserToGroup(groupId, userIdList, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                // Per-member outcomes are converted by dataModel. Success therefore means the
                // request completed, while each member's result sits in resultList.
                JSONArray array1 = dataModel.jsGroupMemberOperationResultList(v2TIMGroupMemberOperationResults);
                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    object.put("resultList", array1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object);
            }
        });
    }

    //将一个或多个群成员踢出指定群
    public void jsmethod_kickGroupMember(final UZModuleContext moduleContext) {
        // reason is required as well, even though it is only forwarded to the SDK.
        if (moduleContext.isNull("groupId") || moduleContext.isNull("memberList") || moduleContext.isNull("reason")) {
            callbackParam(moduleContext, "groupId、memberList和reason参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        JSONArray array = moduleContext.optJSONArray("memberList");
        List<String> memberList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                memberList.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String reason = moduleContext.optString("reason");


        mTIMGroupManager.kickGroupMember(groupId, memberList, reason, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                // As with invites, resultList carries the per-member outcome of the kick.
                JSONArray array1 = dataModel.jsGroupMemberOperationResultList(v2TIMGroupMemberOperationResults);

                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    object.put("resultList", array1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object);
            }
        });
    }

    //设置指定群成员的角色
    public void jsmethod_setGroupMemberRole(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupId") || moduleContext.isNull("userId") || moduleContext.isNull("role")) {
            callbackParam(moduleContext, "groupId、userId和role参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        String userId = moduleContext.optString("userId");
        int role = moduleContext.optInt("role");
        // The role goes through the same kind of dataModel translation as the member filter before
        // being sent.
        int v2_role = dataModel.hyGroupMemberRole(role);


        mTIMGroupManager.setGroupMemberRole(groupId, userId, v2_role, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(moduleContext);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    //标记群成员
    public void jsmethod_markGroupMemberList(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupId") || moduleContext.isNull("memberList") || moduleContext.isNull("markType")) {
            callbackParam(moduleContext, "groupId、memberList和markType参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        JSONArray array = moduleContext.optJSONArray("memberList");
        List<String> memberList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optString never throws. A missing entry is added as an empty string, so the list
            // always has as many items as the array.
            memberList.add(array.optString(i));
        }
        int markType = moduleContext.optInt("markType");

        // A missing enableMark is sent as false, so leaving it out performs the unmark form of the
        // call rather than failing validation.
        Boolean enableMark = false;
        if (!moduleContext.isNull("enableMark")) {
            enableMark = moduleContext.optBoolean("enableMark");
        }

        mTIMGroupManager.markGroupMemberList(groupId, memberList, markType, enableMark, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(moduleContext);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    //转让群主的权限
    public void jsmethod_transferGroupOwner(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupId") || moduleContext.isNull("userId")) {
            callbackParam(moduleContext, "groupId和userId参数值不能为空");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        String userId = moduleContext.optString("userId");


        mTIMGroupManager.transferGroupOwner(groupId, userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(moduleContext);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    //获取群组邀请申请未读数 ,以及加群申请列表
    public void jsmethod_getGroupApplicationList(final UZModuleContext moduleContext) {
        mTIMGroupManager.getGroupApplicationList(new V2TIMValueCallback<V2TIMGroupApplicationResult>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(V2TIMGroupApplicationResult v2TIMGroupApplicationResult) {
                // This is the only place the cache is written. Each successful fetch replaces it
                // wholesale, and accept and refuse read from whatever was stored last.
                mGroupApplicationList = v2TIMGroupApplicationResult.getGroupApplicationList();
                JSONArray array = dataModel.jsGroupApplicationList(mGroupApplicationList);

                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    // unreadCount and applicationList come from the same result, so the count
                    // matches the list just cached.
                    object.put("unreadCount", v2TIMGroupApplicationResult.getUnreadCount());
                    object.put("applicationList", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object);
            }
        });
    }

    //同意入群申请
    public void jsmethod_acceptGroupApplication(final UZModuleContext moduleContext) {
        // The index check happens before the list is read. A missing index would otherwise default
        // to 0 and act on the first cached application.
        if (moduleContext.isNull("reason") || moduleContext.isNull("index")) {
            callbackFail(moduleContext, "index和reason参数值不能为空");
            return;
        }

        String reason = moduleContext.optString("reason");
        int index = moduleContext.optInt("index");

        // index is a position in the list cached by the most recent successful
        // getGroupApplicationList. The script must call that first and pass an index taken from
        // the applicationList it returned. A later refresh replaces the cache, so the same index
        // can then point at a different application.
        V2TIMGroupApplication v2Application = mGroupApplicationList.get(index);

        mTIMGroupManager.acceptGroupApplication(v2Application, reason, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(moduleContext);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    //拒绝入群申请
    public void jsmethod_refuseGroupApplication(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("reason") || moduleContext.isNull("index")) {
            callbackParam(moduleContext, "reason和index参数为必填");
            return;
        }

        String reason = moduleContext.optString("reason");
        int index = moduleContext.optInt("index");
        // Uses the same cached list and index rule as acceptGroupApplication. The position must
        // come from the latest applicationList sent to the script.
        V2TIMGroupApplication v2Application = mGroupApplicationList.get(index);


        mTIMGroupManager.refuseGroupApplication(v2Application, reason, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(moduleContext);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    //标记所有群组邀请申请已读
    public void jsmethod_setGroupApplicationRead(final UZModuleContext moduleContext) {
        mTIMGroupManager.setGroupApplicationRead(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callbackSucc(moduleContext);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    //获取已加入的社群列表
    public void jsmethod_getJoinedCommunityList(final UZModuleContext moduleContext) {
        mTIMGroupManager.getJoinedCommunityList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                // Each group is converted by dataModel into the array returned as groupInfoList.
                JSONArray array = dataModel.jsGroupInfoList(v2TIMGroupInfos);

                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    object.put("groupInfoList", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

}
