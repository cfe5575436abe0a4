/*
 * Forwards friend, friend request and block list events from the Tencent IM SDK to one stored
 * module callback as JSON objects tagged with "eventType". setCallback stores the destination and
 * getListener lazily builds one cached SDK listener whose handlers read that field when each event
 * fires. Events that carry full records are converted by the data model, while events that carry
 * only user IDs are copied into a JSON array here.
 */
package com.zentania.jzbtencentim;

import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听 关系链 事件
 */
public class RYFriendListener {

    /**
     * While this is null, every handler returns without building a payload, so events that arrive
     * before setCallback are lost.
     */
    private UZModuleContext mFriendListenCallback;// 关系链监听回调
    private V2TIMFriendshipListener mListener = null;// 关系链监听
    private RYIMDataModel dataModel = RYIMDataModel.getInstance();// 数据模型

    // 设置回调
    public void setCallback(UZModuleContext moduleContext){
        // Overwrites the previous callback; the cached listener picks up the new value on its next
        // event.
        mFriendListenCallback = moduleContext;
    }

    // 获取监听
    public V2TIMFriendshipListener getListener() {
        // The listener is created only once, so the SDK and this class always refer to the same
        // instance after the first call.
        if (mListener == null) {
            mListener = new V2TIMFriendshipListener() {
                @Override
                public void onFriendApplicationListAdded(List<V2TIMFriendApplication> list) {
                    super.onFriendApplicationListAdded(list);
                    if (mFriendListenCallback != null) {
                        // Request records go through the data model, unlike deleted requests,
                        // which arrive as plain user ID strings.
                        JSONArray applicationList = dataModel.jsFriendApplicationList(list);
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onFriendApplicationListAdded");
                            ret.put("applicationList", applicationList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mFriendListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onFriendApplicationListDeleted(List<String> list) {
                    super.onFriendApplicationListDeleted(list);
                    if (mFriendListenCallback != null) {
                        // Copies each ID in list order; an empty list gives "userIdList": [] and
                        // the event is still sent.
                        JSONArray userIdsArray = new JSONArray();
                        for (String userId: list) {
                            userIdsArray.put(userId);
                        }
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onFriendApplicationListDeleted");
                            // The three deletion events for requests, friends and blocked users
                            // all use the key "userIdList" and differ only in "eventType".
                            ret.put("userIdList", userIdsArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mFriendListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onFriendApplicationListRead() {
                    super.onFriendApplicationListRead();
                    if (mFriendListenCallback != null) {
                        JSONObject ret = new JSONObject();
                        try {
                            // Carries no data beyond the event name, so receivers should treat it
                            // as a signal only.
                            ret.put("eventType", "onFriendApplicationListRead");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mFriendListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onFriendListAdded(List<V2TIMFriendInfo> list) {
                    super.onFriendListAdded(list);
                    if (mFriendListenCallback != null) {
                        // Friend records share one converter and the key "infoList" with
                        // onBlackListAdd and onFriendInfoChanged, so the same parser can read all
                        // three.
                        JSONArray friendInfoList = dataModel.jsFriendInfoList(list);
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onFriendListAdded");
                            ret.put("infoList", friendInfoList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mFriendListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onFriendListDeleted(List<String> list) {
                    super.onFriendListDeleted(list);
                    if (mFriendListenCallback != null) {
                        JSONArray userIdsArray = new JSONArray();
                        for (String userId: list) {
                            userIdsArray.put(userId);
                        }
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onFriendListDeleted");
                            ret.put("userIdList", userIdsArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mFriendListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onBlackListAdd(List<V2TIMFriendInfo> list) {
                    super.onBlackListAdd(list);
                    if (mFriendListenCallback != null) {
                        // Blocked users arrive as friend info records, so they reuse
                        // jsFriendInfoList rather than a separate converter.
                        JSONArray infoList = dataModel.jsFriendInfoList(list);
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onBlackListAdd");
                            ret.put("infoList", infoList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mFriendListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onBlackListDeleted(List<String> list) {
                    super.onBlackListDeleted(list);
                    if (mFriendListenCallback != null) {
                        // Same copy loop as the other deletion handlers; the IDs are added as
                        // plain strings with no lookup or conversion.
                        JSONArray userIdsArray = new JSONArray();
                        for (String userId: list) {
                            userIdsArray.put(userId);
                        }
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onBlackListDeleted");
                            ret.put("userIdList", userIdsArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mFriendListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onFriendInfoChanged(List<V2TIMFriendInfo> list) {
                    super.onFriendInfoChanged(list);
                    if (mFriendListenCallback != null) {
                        // Changed records are sent in full, not as a list of changed fields, so
                        // the receiver replaces its stored entries.
                        JSONArray friendInfoList = dataModel.jsFriendInfoList(list);
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onFriendInfoChanged");
                            ret.put("infoList", friendInfoList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mFriendListenCallback.success(ret, false);
                    }
                }
            };
        }
        // Returns the instance built on the first call, so the SDK can be given this same listener
        // later to detach it.
        return mListener;
    }
}
