package com.zentania.jzbtencentim;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMConversationOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendSearchParam;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS-facing module: each jsmethod_ method reads its parameters from the UZModuleContext, calls the
 * Tencent IM V2 SDK and answers through that same context. Successful replies carry status true
 * plus the converted data. SDK errors go to callbackFail with the SDK code and description.
 */
public class RYIM extends UZModule {

    private List<V2TIMFriendApplication> mTimFriendApplicationList;
    private RYIMDataModel dataModel;

    private V2TIMManager mTIMManager;
    private V2TIMConversationManager mTIMConversationManager;
    private V2TIMFriendshipManager mTIMFriendshipManager;//好友关系链管理器

    /**
     * Callback context of the single listener set by setFriendListener. removeFriendListener sets
     * it back to null.
     */
    private UZModuleContext mFriendListenCallback;
    private RYFriendListener mFriendListener;
    /**
     * Listeners added through addFriendListener, keyed by the listenerId that was returned to JS.
     */
    private HashMap<String, RYFriendListener> mFriendListenerList;

    //============== 会话部分 =====================

    public void jsmethod_deleteConversationsFromGroup(final UZModuleContext moduleContext) {
        // Both parameters are required. If either is missing, this is reported through
        // callbackParam before any SDK call.
        if (moduleContext.isNull("groupName") || moduleContext.isNull("conversationIdList")) {
            String msg = "groupName和conversationIdList参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        String groupName = moduleContext.optString("groupName");
        JSONArray jsArray = moduleContext.optJSONArray("conversationIdList");
        List<String> idList = new ArrayList<>();
        // optString does not throw, so every position in the input gives one entry and the order
        // is kept.
        for (int i = 0; i < jsArray.length(); i++) {
            String str = jsArray.optString(i);
            idList.add(str);
        }
        mTIMConversationManager.deleteConversationsFromGroup(groupName, idList, new V2TIMValueCallback<List<V2TIMConversationOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMConversationOperationResult> resultList) {
                // dataModel converts each SDK result into JSON, in the order the SDK returned
                // them.
                JSONArray dataArray = dataModel.jsConversationOperationResultList(resultList);
                JSONObject jsObject = new JSONObject();
                // A JSONException is only logged. Success is still sent with whatever fields were
                // put before it.
                try {
                    jsObject.put("status", true);
                    jsObject.put("resultList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }




    //============== 用户资料部分 =====================

    public void jsmethod_getUsersInfo(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userIdList")) {
            String msg = "userIdList参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        List<String> userIdList = new ArrayList<>();
        JSONArray jsArray = moduleContext.optJSONArray("userIdList");
        for (int i=0; i<jsArray.length(); i++) {
            try {
                // A value that getString rejects is only logged and left out. The list handed to
                // the SDK can then be shorter than the input array.
                String indexValue = jsArray.getString(i);
                userIdList.add(indexValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mTIMManager.getUsersInfo(userIdList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> infoList) {
                JSONArray dataArray = dataModel.jsUserFullInfoList(infoList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("infoList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }



    public void jsmethod_setSelfInfo(final UZModuleContext moduleContext) {
        // No parameter is required here. Only the fields present in the call are set on the info
        // object, so a call with none of them still sends an empty info object.
        V2TIMUserFullInfo userInfo = new V2TIMUserFullInfo();
        if (!moduleContext.isNull("selfSignature")) {
            String selfSignature = moduleContext.optString("selfSignature");
            userInfo.setSelfSignature(selfSignature);
        }
        if (!moduleContext.isNull("gender")) {
            // The JS gender code is translated by dataModel into the SDK value.
            int jsGender = moduleContext.optInt("gender");
            int hyGender = dataModel.hyGender(jsGender);
            userInfo.setGender(hyGender);
        }
        if (!moduleContext.isNull("allowType")) {
            // The JS allowType code is mapped by dataModel to the SDK's friend allow type.
            int jsAllowType = moduleContext.optInt("allowType");
            int hyAllowType = dataModel.hyFriendAllowType(jsAllowType);
            userInfo.setAllowType(hyAllowType);
        }
        if (!moduleContext.isNull("nickName")) {
            String nickName = moduleContext.optString("nickName");
            userInfo.setNickname(nickName);
        }
        if (!moduleContext.isNull("faceUrl")) {
            String faceUrl = moduleContext.optString("faceUrl");
            userInfo.setFaceUrl(faceUrl);
        }
        if (!moduleContext.isNull("birthday")) {
            long birthday = moduleContext.optLong("birthday");
            userInfo.setBirthday(birthday);
        }
        if (!moduleContext.isNull("level")) {
            int level = moduleContext.optInt("level");
            userInfo.setLevel(level);
        }
        if (!moduleContext.isNull("role")) {
            int role = moduleContext.optInt("role");
            userInfo.setRole(role);
        }
        if (!moduleContext.isNull("customInfo")) {
            JSONObject customObject = moduleContext.optJSONObject("customInfo");
            // customInfo JSON is turned by dataModel into the String to byte[] map that the SDK
            // setter takes.
            HashMap<String,byte []> customMap = dataModel.hyCustomInfo(customObject);
            userInfo.setCustomInfo(customMap);
        }
        mTIMManager.setSelfInfo(userInfo, new V2TIMCallback() {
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




    //============== 用户状态部分 =====================

    public void jsmethod_getUserStatus(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userIdList")) {
            String msg = "userIdList参数为必填";
            callbackFail(moduleContext, msg);
            return;
        }
        JSONArray jsArray = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            String str = jsArray.optString(i);
            userIdList.add(str);
        }
        mTIMManager.getUserStatus(userIdList, new V2TIMValueCallback<List<V2TIMUserStatus>>() {
            @Override
            public void onSuccess(List<V2TIMUserStatus> timUserStatusList) {
                // One status entry per user comes back, converted by dataModel.
                JSONArray dataArray = dataModel.jsUserStatusList(timUserStatusList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("userStatusList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    public void jsmethod_setSelfStatus(final UZModuleContext moduleContext) {
        // customStatus is required. The other status fields come from the fetched status, not from
        // the caller.
        if (moduleContext.isNull("customStatus")) {
            String msg = "customStatus参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        final String customStatus = moduleContext.optString("customStatus");
        // A null or empty login user means there is no status to update. The call fails here,
        // before any status request is made.
        String loginUserID = mTIMManager.getLoginUser();
        if (loginUserID == null || loginUserID.length() == 0) {
            String msg = "用户状态未知";
            callbackFail(moduleContext, msg);
            return;
        }
        List<String> userIdList = new ArrayList<>();
        userIdList.add(loginUserID);
        // The current status is fetched first and then sent back with only the custom status
        // changed. The other fields of the status object stay as the SDK returned them.
        mTIMManager.getUserStatus(userIdList, new V2TIMValueCallback<List<V2TIMUserStatus>>() {
            @Override
            public void onSuccess(List<V2TIMUserStatus> statusList) {
                // Only the login user was requested, so element 0 is that user's status.
                V2TIMUserStatus status = statusList.get(0);
                status.setCustomStatus(customStatus);
                mTIMManager.setSelfStatus(status, new V2TIMCallback() {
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
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    public void jsmethod_subscribeUserStatus(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userIdList")) {
            String msg = "userIdList参数为必填";
            callbackFail(moduleContext, msg);
            return;
        }
        JSONArray jsArray = moduleContext.optJSONArray("userIdList");
        List<String> userIdLIst = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            String str = jsArray.optString(i);
            userIdLIst.add(str);
        }
        // Subscription results are not returned, only success or the SDK error.
        mTIMManager.subscribeUserStatus(userIdLIst, new V2TIMCallback() {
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

    /*
    * 取消订阅用户状态，userIdList 为选填。
    * */
    public void jsmethod_unsubscribeUserStatus(final UZModuleContext moduleContext) {
        // Stays null when userIdList is omitted, and that null is passed to the SDK as it is.
        List<String> userIdList = null;
        if (!moduleContext.isNull("userIdList")) {
            JSONArray jsArray = moduleContext.optJSONArray("userIdList");
            userIdList = new ArrayList<>();
            for (int i = 0; i < jsArray.length(); i++) {
                String str = jsArray.optString(i);
                userIdList.add(str);
            }
        }
        mTIMManager.unsubscribeUserStatus(userIdList, new V2TIMCallback() {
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




    //============== 关系链部分 =====================

    public void jsmethod_addToBlackList(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userIdList")) {
            String msg = "userIdList参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        JSONArray jsArray = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            try {
                // Same skip rule as getUsersInfo: a rejected entry is logged and dropped, not
                // reported to JS.
                String str = jsArray.getString(i);
                userIdList.add(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mTIMFriendshipManager.addToBlackList(userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> resultList) {
                JSONArray dataArray = dataModel.jsFriendOperationResultList(resultList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("resultList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
        });
    }

    public void jsmethod_deleteFromBlackList(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userIdList")) {
            String msg = "userIdList参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        JSONArray jsArray = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            try {
                String str = jsArray.getString(i);
                userIdList.add(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mTIMFriendshipManager.deleteFromBlackList(userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> resultList) {
                JSONArray dataArray = dataModel.jsFriendOperationResultList(resultList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("resultList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
        });
    }

    public void jsmethod_getBlackList(final UZModuleContext moduleContext) {
        mTIMFriendshipManager.getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
            @Override
            public void onSuccess(List<V2TIMFriendInfo> infoList) {
                // Blacklist entries are friend info objects and use the same converter as
                // getFriendList.
                JSONArray dataArray = dataModel.jsFriendInfoList(infoList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("infoList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
        });
    }

    public void jsmethod_addFriendListener(UZModuleContext moduleContext) {
        // A random UUID is the handle returned to JS. removeFriendListener needs it to find this
        // listener again, and several listeners added this way can exist side by side.
        String listenerID = UUID.randomUUID().toString();
        RYFriendListener friendListener = new RYFriendListener();
        friendListener.setCallback(moduleContext);
        V2TIMFriendshipListener listener = friendListener.getListener();
        mTIMFriendshipManager.addFriendListener(listener);
        // The wrapper itself is kept, not just the SDK listener, so removal can pass the same
        // listener object that was registered with the friendship manager.
        mFriendListenerList.put(listenerID, friendListener);
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("status", true);
            jsObject.put("listenerId", listenerID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passing false as the second argument keeps this callback context after the first reply,
        // so the same context can receive the friendship events that the listener reports later.
        moduleContext.success(jsObject, false);
    }

    /**
     * Sets the single friend listener held in mFriendListener. It is separate from the listeners
     * added through addFriendListener, and it is removed by calling removeFriendListener without a
     * listenerId that is in the map.
     */
    public void jsmethod_setFriendListener(UZModuleContext moduleContext) {
        this.mFriendListenCallback = moduleContext;
        mFriendListener = new RYFriendListener();
        mFriendListener.setCallback(mFriendListenCallback);
        V2TIMFriendshipListener listener = mFriendListener.getListener();
        mTIMFriendshipManager.addFriendListener(listener);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As in addFriendListener, false keeps the callback so later friendship events reach the
        // same JS callback.
        mFriendListenCallback.success(ret, false);
    }

    /**
     * Removes a friend listener. If listenerId is found in mFriendListenerList, only that listener
     * is detached, and the method returns without calling back. With no listenerId, or one not in
     * the map, it falls through, clears the single listener set by setFriendListener and then
     * reports success.
     */
    public void jsmethod_removeFriendListener(UZModuleContext moduleContext){
        if (!moduleContext.isNull("listenerId")) {
            String listenerID = moduleContext.optString("listenerId");
            if (mFriendListenerList.containsKey(listenerID)) {
                RYFriendListener friendListener = mFriendListenerList.get(listenerID);
                V2TIMFriendshipListener listener = friendListener.getListener();
                mTIMFriendshipManager.removeFriendListener(listener);
                mFriendListenerList.remove(listenerID);
                return;
            }
        }

        // This is reached only when no mapped listenerId was given. It tears down the
        // setFriendListener slot.
        if (mFriendListenCallback !=null) {
            mFriendListenCallback = null;
        }
        if (mFriendListener != null) {
            V2TIMFriendshipListener listener = mFriendListener.getListener();
            mTIMFriendshipManager.removeFriendListener(listener);
            mFriendListener = null;
        }
        callbackSucc(moduleContext);
    }

    public void jsmethod_getFriendList(final UZModuleContext moduleContext) {
        mTIMFriendshipManager.getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
            @Override
            public void onSuccess(List<V2TIMFriendInfo> infoList) {
                JSONArray dataArray = dataModel.jsFriendInfoList(infoList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("infoList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
        });
    }

    /*
    * 参数
    * userIdList：【必填】需要获取关系链 profile 的 userID 列表
    * */
    public void jsmethod_getFriendsInfo(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userIdList")) {
            String msg = "userIdList参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        JSONArray jsArray = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            try {
                String str = jsArray.getString(i);
                userIdList.add(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mTIMFriendshipManager.getFriendsInfo(userIdList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> resultList) {
                // Each result pairs a requested userID with its friend info or error, as converted
                // by dataModel.
                JSONArray dataArray = dataModel.jsFriendInfoResultList(resultList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("resultList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
        });
    }

    public void jsmethod_setFriendInfo(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userId")) {
            String msg = "userId参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        V2TIMFriendInfo friendInfo = new V2TIMFriendInfo();
        String userId = moduleContext.optString("userId");
        // userId picks which friend is updated. Only the friendRemark and customInfo values that
        // are present are set.
        friendInfo.setUserID(userId);
        if (!moduleContext.isNull("friendRemark")) {
            String friendRemark = moduleContext.optString("friendRemark");
            friendInfo.setFriendRemark(friendRemark);
        }
        if (!moduleContext.isNull("customInfo")) {
            JSONObject customObject = moduleContext.optJSONObject("customInfo");
            // Same customInfo conversion as setSelfInfo, applied to the friend's custom fields.
            HashMap<String,byte []> map = dataModel.hyCustomInfo(customObject);
            friendInfo.setFriendCustomInfo(map);
        }
        mTIMFriendshipManager.setFriendInfo(friendInfo, new V2TIMCallback() {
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


    public void jsmethod_searchFriends(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("keywordList")) {
            String msg = "keywordList参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        JSONArray jsArray = moduleContext.optJSONArray("keywordList");
        List<String> keywordList = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            String keyword = jsArray.optString(i);
            keywordList.add(keyword);
        }
        // Each search flag defaults to false when it is omitted.
        Boolean isSearchUserId = false;
        if (!moduleContext.isNull("isSearchUserId")) {
            isSearchUserId = moduleContext.optBoolean("isSearchUserId");
        }
        Boolean isSearchNickName = false;
        if (!moduleContext.isNull("isSearchNickName")) {
            isSearchNickName = moduleContext.optBoolean("isSearchNickName");
        }
        Boolean isSearchRemark = false;
        if (!moduleContext.isNull("isSearchRemark")) {
            isSearchRemark = moduleContext.optBoolean("isSearchRemark");
        }
        // The keyword list is passed as given, so an empty keywordList array still reaches the
        // SDK.
        V2TIMFriendSearchParam searchParam = new V2TIMFriendSearchParam();
        searchParam.setKeywordList(keywordList);
        searchParam.setSearchUserID(isSearchUserId);
        searchParam.setSearchNickName(isSearchNickName);
        searchParam.setSearchRemark(isSearchRemark);
        mTIMFriendshipManager.searchFriends(searchParam, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> resultList) {
                // Search results have the same result type as getFriendsInfo, so they share its
                // converter.
                JSONArray dataArray = dataModel.jsFriendInfoResultList(resultList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("resultList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
            @Override
            public void onError(int error_code, String error_message) {
                callbackFail(moduleContext, error_code, error_message);
            }
        });
    }

    public void jsmethod_addFriend(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userId")) {
            String msg = "userId参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        String userId = moduleContext.optString("userId");
        // The SDK application is built around userId, which is why userId is the only required
        // parameter.
        V2TIMFriendAddApplication friendApplication = new V2TIMFriendAddApplication(userId);
        if (!moduleContext.isNull("friendRemark")) {
            String friendRemark = moduleContext.optString("friendRemark");
            friendApplication.setFriendRemark(friendRemark);
        }
        if (!moduleContext.isNull("addWording")) {
            String addWording = moduleContext.optString("addWording");
            friendApplication.setAddWording(addWording);
        }
        if (!moduleContext.isNull("addSource")) {
            String addSource = moduleContext.optString("addSource");
            friendApplication.setAddSource(addSource);
        }
        if (!moduleContext.isNull("addType")) {
            int addType = moduleContext.optInt("addType");
            // The JS addType code is translated by dataModel into the SDK value before it is set.
            int hyType = dataModel.hyFriendType(addType);
            friendApplication.setAddType(hyType);
        }
        if (!moduleContext.isNull("friendGroup")) {
            String friendGroup = moduleContext.optString("friendGroup");
            friendApplication.setFriendGroup(friendGroup);
        }
        mTIMFriendshipManager.addFriend(friendApplication, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
            @Override
            public void onSuccess(V2TIMFriendOperationResult result) {
                // A single operation result is returned under "result", not under "resultList".
                JSONObject dataObject = dataModel.jsFriendOperationResult(result);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("result", dataObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
        });
    }


    /*
    * 参数
    * userIdList：【必填】待删除好友的 userID 列表
    * deleteType：【必填】删除类型
    * */

    public void jsmethod_deleteFromFriendList(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userIdList") || moduleContext.isNull("deleteType")) {
            String msg = "userIdList和deleteType参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        JSONArray jsArray = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            try {
                String str = jsArray.getString(i);
                userIdList.add(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // deleteType goes through the same hyFriendType mapping that addFriend uses for addType.
        int deleteType = moduleContext.optInt("deleteType");
        int hyDeleteType = dataModel.hyFriendType(deleteType);
        mTIMFriendshipManager.deleteFromFriendList(userIdList, hyDeleteType, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> resultList) {
                JSONArray dataArray = dataModel.jsFriendOperationResultList(resultList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("resultList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
        });
    }





}
