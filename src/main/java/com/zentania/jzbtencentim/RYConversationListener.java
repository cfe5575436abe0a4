/*
 * Turns conversation events from the Tencent IM SDK into JSON objects and sends each one to a
 * single stored module callback. A caller stores the callback with setCallback and registers the
 * object returned by getListener with the SDK; the order does not matter, because each handler
 * reads the callback field only when its event fires. Every payload carries an "eventType" string
 * named after the handler, plus that event's own fields. Lists of conversations are turned into
 * JSON by the data model object before they are sent.
 */
package com.zentania.jzbtencentim;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听 会话 事件
 */
public class RYConversationListener {

    /**
     * The one destination for every conversation event; while it is null, events are dropped
     * without building any payload.
     */
    private UZModuleContext mConversationListenCallback;// 会话监听回调
    private V2TIMConversationListener mListener = null;// 会话监听
    /**
     * Taken once when this listener object is built, and used only to turn SDK conversation lists
     * into JSON arrays.
     */
    private RYIMDataModel dataModel = RYIMDataModel.getInstance();// 数据模型

    // 设置回调
    public void setCallback(UZModuleContext moduleContext){
        // Replaces any earlier callback, so only the latest context gets later events; passing
        // null stops delivery without unregistering the SDK listener.
        mConversationListenCallback = moduleContext;
    }

    // 获取监听
    public V2TIMConversationListener getListener() {
        // Builds the listener on the first call only and caches it, so repeated calls return the
        // same instance and registering it again registers the same object.
        if (mListener == null) {
            // The anonymous class reads mConversationListenCallback each time an event arrives
            // rather than capturing it, so a callback set after registration still receives
            // events.
            mListener = new V2TIMConversationListener() {
                @Override
                public void onSyncServerStart() {
                    // Calls the base class handler first; the forwarding below runs after it
                    // returns.
                    super.onSyncServerStart();
                    // Checking for a callback first skips the JSON work when nobody is listening.
                    if (mConversationListenCallback != null) {
                        JSONObject ret = new JSONObject();
                        // The keys here are fixed literals, so put should not fail; if it did, the
                        // stack trace is printed and the partly filled object is still sent.
                        try {
                            ret.put("eventType", "onSyncServerStart");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The same context and the same false second argument are used in every
                        // handler, so one callback receives the whole stream of events and tells
                        // them apart by "eventType".
                        mConversationListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onSyncServerFinish() {
                    super.onSyncServerFinish();
                    if (mConversationListenCallback != null) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onSyncServerFinish");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mConversationListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onSyncServerFailed() {
                    super.onSyncServerFailed();
                    if (mConversationListenCallback != null) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onSyncServerFailed");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mConversationListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onNewConversation(List<V2TIMConversation> list) {
                    super.onNewConversation(list);
                    if (mConversationListenCallback != null) {
                        // The conversion runs before the payload object is built; an empty list
                        // should give an empty "conversationList" array.
                        JSONArray conversationList = dataModel.jsConversationList(list);
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onNewConversation");
                            ret.put("conversationList", conversationList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mConversationListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onConversationChanged(List<V2TIMConversation> list) {
                    super.onConversationChanged(list);
                    if (mConversationListenCallback != null) {
                        // Same shape as onNewConversation, told apart only by "eventType", so a
                        // receiver can use one parser for both.
                        JSONArray conversationList = dataModel.jsConversationList(list);
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onConversationChanged");
                            ret.put("conversationList", conversationList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mConversationListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                    super.onTotalUnreadMessageCountChanged(totalUnreadCount);
                    if (mConversationListenCallback != null) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onTotalUnreadMessageCountChanged");
                            // Uses the long overload of put, so the count is stored as a number;
                            // for example, 5 gives
                            // {"eventType":"onTotalUnreadMessageCountChanged","totalUnreadCount":5}.
                            ret.put("totalUnreadCount", totalUnreadCount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mConversationListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onConversationGroupCreated(String groupName, List<V2TIMConversation> list) {
                    super.onConversationGroupCreated(groupName, list);
                    if (mConversationListenCallback != null) {
                        JSONArray conversationList = dataModel.jsConversationList(list);
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onConversationGroupCreated");
                            // Android's JSONObject.put removes the key when the value is null, so
                            // a null groupName leaves "groupName" out of the payload instead of
                            // sending a null.
                            ret.put("groupName", groupName);
                            ret.put("conversationList", conversationList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mConversationListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onConversationGroupDeleted(String groupName) {
                    super.onConversationGroupDeleted(groupName);
                    if (mConversationListenCallback != null) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onConversationGroupDeleted");
                            // A deleted group has no conversation list, so only the group name
                            // goes with the event.
                            ret.put("groupName", groupName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mConversationListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onConversationGroupNameChanged(String oldName, String newName) {
                    super.onConversationGroupNameChanged(oldName, newName);
                    if (mConversationListenCallback != null) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onConversationGroupNameChanged");
                            // Both names are sent so the receiver can rename its local entry by
                            // matching on "oldName".
                            ret.put("oldName", oldName);
                            ret.put("newName", newName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mConversationListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onConversationsAddedToGroup(String groupName, List<V2TIMConversation> list) {
                    super.onConversationsAddedToGroup(groupName, list);
                    if (mConversationListenCallback != null) {
                        JSONArray conversationList = dataModel.jsConversationList(list);
                        JSONObject ret = new JSONObject();
                        try {
                            // Added and deleted group events share one shape, a group name plus
                            // the converted list, and differ only in "eventType".
                            ret.put("eventType", "onConversationsAddedToGroup");
                            ret.put("groupName", groupName);
                            ret.put("conversationList", conversationList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mConversationListenCallback.success(ret, false);
                    }
                }

                @Override
                public void onConversationsDeletedFromGroup(String groupName, List<V2TIMConversation> list) {
                    super.onConversationsDeletedFromGroup(groupName, list);
                    if (mConversationListenCallback != null) {
                        JSONArray conversationList = dataModel.jsConversationList(list);
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onConversationsDeletedFromGroup");
                            ret.put("groupName", groupName);
                            ret.put("conversationList", conversationList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mConversationListenCallback.success(ret, false);
                    }
                }
            };
        }
        // Returns the cached instance; before the first call this field is null and no SDK events
        // can reach this class.
        return mListener;
    }
}
