package com.zentania.jzbtencentim;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendGroup;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMOfflinePushManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于腾讯云IM SDK的模块
 */
public class RYIM extends UZModule {

    /**
     * dataModel converts in both directions. The hy-prefixed methods turn JS arguments into values
     * passed to the SDK, and the js-prefixed methods turn SDK results into JSON for the caller.
     */
    private RYIMDataModel dataModel;

    /**
     * This is set only by getFriendApplicationList and read by the accept, refuse and delete
     * methods.
     */
    private List<V2TIMFriendApplication> mTimFriendApplicationList;

    private V2TIMFriendshipManager mTIMFriendshipManager;

    private V2TIMMessageManager mTIMMessageManager;

    private V2TIMOfflinePushManager mTIMOfflinePushManager;

    /**
     * These hold the JS callbacks that receive repeated download events. Null means no listener.
     */
    private UZModuleContext mDownloadImageListenCallback;

    private UZModuleContext mDownloadSnapshotListenCallback;

    public void jsmethod_checkFriend(final UZModuleContext moduleContext) {
        // isNull only checks that the keys are present. checkType is converted by hyFriendType
        // before it reaches the SDK.
        if (moduleContext.isNull("userIdList") || moduleContext.isNull("checkType")) {
            callbackParam(moduleContext, "userIdList和checkType参数为必填");
            return;
        }

        List<String> userIdList = new ArrayList<>();
        JSONArray jsUserIdList = moduleContext.optJSONArray("userIdList");
        // optString never throws. A missing element becomes an empty string, and a non-string
        // element becomes its string form.
        for (int i = 0; i < jsUserIdList.length(); i++) {
            userIdList.add(jsUserIdList.optString(i));
        }

        int checkType = moduleContext.optInt("checkType");
        int hyCheckType = dataModel.hyFriendType(checkType);

        // On success the reply carries status true and the converted per-user results. On failure,
        // callbackFail passes through the SDK code and description.
        mTIMFriendshipManager.checkFriend(userIdList, hyCheckType, new V2TIMValueCallback<List<V2TIMFriendCheckResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendCheckResult> v2TIMFriendCheckResults) {
                JSONArray resultList = dataModel.jsFriendCheckResultList(v2TIMFriendCheckResults);
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", true);
                    ret.put("resultList", resultList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    public void jsmethod_getFriendApplicationList(final UZModuleContext moduleContext) {
        mTIMFriendshipManager.getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onSuccess(V2TIMFriendApplicationResult v2TIMFriendApplicationResult) {
                // The list is cached so the later index-based calls can address applications by
                // position. A new fetch replaces it, so indexes held by the caller must come from
                // the same fetch.
                mTimFriendApplicationList = v2TIMFriendApplicationResult.getFriendApplicationList();
                JSONArray applicationList = dataModel.jsFriendApplicationList(v2TIMFriendApplicationResult.getFriendApplicationList());
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    // unreadCount is reported alongside the list, so the caller can decide whether
                    // to call setFriendApplicationRead.
                    jsObject.put("unreadCount", v2TIMFriendApplicationResult.getUnreadCount());
                    jsObject.put("applicationList", applicationList);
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

    public void jsmethod_acceptFriendApplication(UZModuleContext moduleContext) {
        // The index passed to accept, refuse and delete is a position in the list cached by the
        // last getFriendApplicationList call, so that call must come first. When the cached list
        // is empty, the method returns without calling back at all.
        if (mTimFriendApplicationList.size() == 0) {
            return;
        }

        if (moduleContext.isNull("index") || moduleContext.isNull("type")) {
            callbackParam(moduleContext, "index和type参数为必填");
            return;
        }

        int index = moduleContext.optInt("index");
        V2TIMFriendApplication application = mTimFriendApplicationList.get(index);

        int type = moduleContext.optInt("type");
        // The JS accept type is converted to the SDK's value before the call.
        int hyType = dataModel.hyFriendAcceptType(type);

        mTIMFriendshipManager.acceptFriendApplication(application, hyType, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject result = dataModel.jsFriendOperationResult(v2TIMFriendOperationResult);
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", true);
                    ret.put("result", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    /**
     * Refusing needs only the index, unlike accepting, which also needs a type.
     */
    public void jsmethod_refuseFriendApplication(final UZModuleContext moduleContext) {
        if (mTimFriendApplicationList.size() == 0) {
            return;
        }

        if (moduleContext.isNull("index")) {
            callbackParam(moduleContext, "index参数为必填");
            return;
        }

        int index = moduleContext.optInt("index");
        V2TIMFriendApplication application = mTimFriendApplicationList.get(index);

        mTIMFriendshipManager.refuseFriendApplication(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject result = dataModel.jsFriendOperationResult(v2TIMFriendOperationResult);
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", true);
                    ret.put("result", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    public void jsmethod_deleteFriendApplication(final UZModuleContext moduleContext) {
        if (mTimFriendApplicationList.size() == 0) {
            return;
        }

        if (moduleContext.isNull("index")) {
            callbackParam(moduleContext, "index参数为必填");
            return;
        }

        int index = moduleContext.optInt("index");
        V2TIMFriendApplication application = mTimFriendApplicationList.get(index);

        mTIMFriendshipManager.deleteFriendApplication(application, new V2TIMCallback() {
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

    public void jsmethod_setFriendApplicationRead(final UZModuleContext moduleContext) {
        mTIMFriendshipManager.setFriendApplicationRead(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject json = new JSONObject();
                try {
                    json.put("status", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(json);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    public void jsmethod_createFriendGroup(UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupName") || moduleContext.isNull("userIdList")) {
            callbackParam(moduleContext, "groupName和userIdList参数为必填");
            return;
        }

        String groupName = moduleContext.optString("groupName");
        JSONArray jsUserIdList = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsUserIdList.length(); i++) {
            try {
                // An element that getString rejects is logged and left out, so the list sent to
                // the SDK can be shorter than the input.
                userIdList.add(jsUserIdList.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The group is created with its initial members in one call. resultList reports each
        // user's outcome.
        mTIMFriendshipManager.createFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONArray resultList = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject json = new JSONObject();
                try {
                    json.put("status", true);
                    json.put("resultList", resultList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(json);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    public void jsmethod_getFriendGroupList(final UZModuleContext moduleContext) {
        List<String> groupNameList = new ArrayList<>();
        // groupNameList is optional. Without it, an empty list is passed to the SDK.
        if (!moduleContext.isNull("groupNameList")) {
            JSONArray jsGroupNameList = moduleContext.optJSONArray("groupNameList");
            for (int i = 0; i < jsGroupNameList.length(); i++) {
                // If conversion fails, null is added in that element's place, so the list keeps
                // the input's length.
                String groupName = null;
                try {
                    groupName = jsGroupNameList.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                groupNameList.add(groupName);
            }
        }

        mTIMFriendshipManager.getFriendGroups(groupNameList, new V2TIMValueCallback<List<V2TIMFriendGroup>>() {
            @Override
            public void onSuccess(List<V2TIMFriendGroup> v2TIMFriendGroups) {
                JSONArray groupList = dataModel.jsFriendGroupList(v2TIMFriendGroups);
                JSONObject json = new JSONObject();
                try {
                    json.put("status", true);
                    json.put("groupList", groupList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(json);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    public void jsmethod_deleteFriendGroup(final UZModuleContext moduleContext) {
        // The list is required here. Elements that fail conversion are skipped.
        if (moduleContext.isNull("groupNameList")) {
            callbackParam(moduleContext, "groupNameList参数为必填");
            return;
        }

        JSONArray jsGroupNameList = moduleContext.optJSONArray("groupNameList");
        List<String> groupNameList = new ArrayList<>();
        for (int i = 0; i < jsGroupNameList.length(); i++) {
            try {
                groupNameList.add(jsGroupNameList.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mTIMFriendshipManager.deleteFriendGroup(groupNameList, new V2TIMCallback() {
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

    public void jsmethod_renameFriendGroup(final UZModuleContext moduleContext) {
        // Both names are required. optString returns them as given, with no trimming or check that
        // they differ.
        if (moduleContext.isNull("oldName") || moduleContext.isNull("newName")) {
            callbackParam(moduleContext, "oldName和newName参数为必填");
            return;
        }

        String oldName = moduleContext.optString("oldName");
        String newName = moduleContext.optString("newName");

        mTIMFriendshipManager.renameFriendGroup(oldName, newName, new V2TIMCallback() {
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

    public void jsmethod_addFriendsToFriendGroup(UZModuleContext moduleContext) {
        // Elements that fail conversion are dropped, and the per-user outcome comes back in
        // resultList.
        if (moduleContext.isNull("groupName") || moduleContext.isNull("userIdList")) {
            callbackParam(moduleContext, "groupName和userIdList参数为必填项");
            return;
        }

        String groupName = moduleContext.optString("groupName");
        JSONArray jsUserIdList = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsUserIdList.length(); i++) {
            try {
                userIdList.add(jsUserIdList.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mTIMFriendshipManager.addFriendsToFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONArray resultList = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject json = new JSONObject();
                try {
                    json.put("status", true);
                    json.put("resultList", resultList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(json);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    public void jsmethod_deleteFriendsFromFriendGroup(UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupName") || moduleContext.isNull("userIdList")) {
            callbackParam(moduleContext, "groupName和userIdList参数为必填项");
            return;
        }

        String groupName = moduleContext.optString("groupName");
        JSONArray jsUserIdList = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsUserIdList.length(); i++) {
            try {
                userIdList.add(jsUserIdList.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The per-user results are converted the same way as for adding users to a group.
        mTIMFriendshipManager.deleteFriendsFromFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONArray resultList = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject json = new JSONObject();
                try {
                    json.put("status", true);
                    json.put("resultList", resultList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(json);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    public void jsmethod_setOfflinePushConfig(final UZModuleContext moduleContext) {
        // The config stays null unless both businessId and deviceToken are present, and it is
        // passed to the SDK as null in that case. isTPNSToken defaults to true when omitted.
        V2TIMOfflinePushConfig config = null;
        if (!moduleContext.isNull("businessId") && !moduleContext.isNull("deviceToken")) {
            long businessId = moduleContext.optLong("businessId");
            String deviceToken = moduleContext.optString("deviceToken");
            // A Boolean wrapper is used here, while the config constructor receives its value.
            Boolean isTPNSToken = true;
            if (!moduleContext.isNull("isTPNSToken")) {
                isTPNSToken = moduleContext.optBoolean("isTPNSToken");
            }
            config = new V2TIMOfflinePushConfig(businessId, deviceToken, isTPNSToken);
        }
        mTIMOfflinePushManager.setOfflinePushConfig(config, new V2TIMCallback() {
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

    public void jsmethod_doBackground(final UZModuleContext moduleContext) {
        // The caller supplies the unread count that is handed to the offline push manager when
        // going to the background.
        if (moduleContext.isNull("unreadCount")) {
            callbackParam(moduleContext, "unreadCount参数为必填");
            return;
        }

        int unreadCount = moduleContext.optInt("unreadCount");
        mTIMOfflinePushManager.doBackground(unreadCount, new V2TIMCallback() {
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

    public void jsmethod_doForeground(final UZModuleContext moduleContext) {
        mTIMOfflinePushManager.doForeground(new V2TIMCallback() {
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

    /**
     * Only one image listener is held. Registering again replaces the previous context, which then
     * receives no more events.
     */
    public void jsmethod_setDownloadImageListener(UZModuleContext moduleContext) {
        mDownloadImageListenCallback = moduleContext;

        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passing false with success keeps this context usable, so the same JS callback also
        // receives every later download event sent through the field.
        mDownloadImageListenCallback.success(ret, false);
    }

    /**
     * After this the download callbacks find the field null and drop their events. Downloads
     * already running continue.
     */
    public void jsmethod_removeDownloadImageListener(UZModuleContext moduleContext) {
        if (mDownloadImageListenCallback != null) {
            mDownloadImageListenCallback = null;
        }
        callbackSucc(moduleContext);
    }

    public void jsmethod_downloadImage(UZModuleContext moduleContext) {
        if (moduleContext.isNull("msgId") || moduleContext.isNull("type")) {
            callbackParam(moduleContext, "msgId和type参数为必填");
            return;
        }

        String msgID = moduleContext.optString("msgId");
        int type = moduleContext.optInt("type");
        List<String> msgIDList =  new ArrayList<>();
        msgIDList.add(msgID);

        mTIMMessageManager.findMessages(msgIDList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // An empty result means no local message has this msgId.
                if (v2TIMMessages.size() == 0) {
                    callbackFail(moduleContext, "msgId参数值非法");
                    return;
                }
                V2TIMMessage v2TIMMessage = v2TIMMessages.get(0);
                // The message JSON is built once, before any download starts, and the same object
                // is sent in every success, progress and failure event for this msgId.
                JSONObject jsMessage = dataModel.jsMessage(v2TIMMessage, false);

                V2TIMImageElem mImageElem = v2TIMMessage.getImageElem();
                List<V2TIMImageElem.V2TIMImage> mImageList = mImageElem.getImageList();
                // Only an image whose converted type equals the requested type is handled. Types
                // 0, 1 and 2 each map to their own local path. If no image matches, the listener
                // never hears about this request.
                for (V2TIMImageElem.V2TIMImage mImageItem : mImageList) {
                    String uuidKey = mImageItem.getUUID();
                    int imageType = dataModel.jsImageType(mImageItem.getType());
                    if (type == imageType) {
                        // This stays empty for any matching type other than 0, 1 or 2.
                        String downloadPath = "";
                        if (imageType == 0) {
                            downloadPath = dataModel.hyDownloadPath(uuidKey);
                        } else if (imageType == 1) {
                            downloadPath = dataModel.hyLargeImagePath(uuidKey);
                        } else if (imageType == 2) {
                            // Type 2 maps to the origin-image path, type 1 to the large-image path
                            // and type 0 to the download path, each keyed by the image UUID.
                            downloadPath = dataModel.hyOriginImagePath(uuidKey);
                        }

                        // 本地已存在时直接回调成功，不再下载
                        File dlFile = new File(downloadPath);
                        // When the file is already on disk, the listener gets a single onSuccess
                        // event and nothing is downloaded. The return leaves the whole lookup
                        // callback, so no later image in the list is examined. With no listener
                        // set, nothing is reported.
                        if (dlFile.exists()) {
                            if (mDownloadImageListenCallback == null) {
                                return;
                            }
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("eventType", "onSuccess");
                                ret.put("msgId", msgID);
                                ret.put("message", jsMessage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mDownloadImageListenCallback.success(ret, false);
                            return;
                        }

                        // Progress may fire several times before onSuccess or onError. Each event
                        // checks the listener at the moment it fires, so removing the listener
                        // mid-download silences the remaining events.
                        mImageItem.downloadImage(downloadPath, new V2TIMDownloadCallback() {
                            @Override
                            public void onSuccess() {
                                if (mDownloadImageListenCallback != null) {
                                    JSONObject ret = new JSONObject();
                                    try {
                                        ret.put("eventType", "onSuccess");
                                        ret.put("msgId", msgID);
                                        ret.put("message", jsMessage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadImageListenCallback.success(ret, false);
                                }
                            }

                            @Override
                            public void onProgress(V2TIMElem.V2ProgressInfo progress) {
                                if (mDownloadImageListenCallback != null) {
                                    JSONObject ret = new JSONObject();
                                    try {
                                        ret.put("eventType", "onProgress");
                                        ret.put("msgId", msgID);
                                        ret.put("message", jsMessage);
                                        // The sizes come straight from the SDK progress info, so
                                        // the caller computes its own percentage, for example 512
                                        // of 2048 is 25 percent.
                                        ret.put("currentSize", progress.getCurrentSize());
                                        ret.put("totalSize", progress.getTotalSize());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadImageListenCallback.success(ret, false);
                                }
                            }

                            @Override
                            public void onError(int code, String desc) {
                                if (mDownloadImageListenCallback != null) {
                                    JSONObject ret = new JSONObject();
                                    try {
                                        // Failures are sent through success on the listener with
                                        // eventType onFailure, so the JS side tells events apart
                                        // by eventType rather than by the callback used.
                                        ret.put("eventType", "onFailure");
                                        ret.put("msgId", msgID);
                                        ret.put("message", jsMessage);
                                        ret.put("code", code);
                                        ret.put("desc", desc);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadImageListenCallback.success(ret, false);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });

        // This reply goes out as soon as the lookup is started, before findMessages answers, so it
        // only means the request was issued. Download results reach the caller only through the
        // listener set by setDownloadImageListener. A failed lookup, or an unknown msgId, reports
        // on this same context afterwards.
        callbackSucc(moduleContext);
    }

    /**
     * Registering again replaces the previous snapshot listener. false keeps the context for
     * repeated callbacks.
     */
    public void jsmethod_setDownloadSnapshotListener(UZModuleContext moduleContext) {
        mDownloadSnapshotListenCallback = moduleContext;

        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDownloadSnapshotListenCallback.success(ret, false);
    }

    /**
     * The snapshot listener is only stored and cleared here, and the caller is always answered
     * with success.
     */
    public void jsmethod_removeDownloadSnapshotListener(UZModuleContext moduleContext) {
        if (mDownloadSnapshotListenCallback != null) {
            mDownloadSnapshotListenCallback = null;
        }
        callbackSucc(moduleContext);
    }

}
