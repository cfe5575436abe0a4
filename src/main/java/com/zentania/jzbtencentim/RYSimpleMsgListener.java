/*
 * Turns the instant-messaging SDK's simple text and custom message callbacks into JSON events for
 * a script-side callback context. getListener lazily builds one listener whose four handlers each
 * read the callback field at the moment a message arrives, so setCallback may be called before or
 * after the listener is handed to the SDK. While no callback is set, incoming messages are passed
 * to the superclass handler and otherwise dropped. Each event object carries an eventType naming
 * its handler, the message id, a sender object converted by the shared data model, and either the
 * text or the custom payload.
 */
package com.zentania.jzbtencentim;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class RYSimpleMsgListener {

    /**
     * Created on the first getListener call and then reused, so every caller gets the same
     * listener instance.
     */
    private V2TIMSimpleMsgListener mListener = null;

    private RYIMDataModel dataModel = RYIMDataModel.getInstance();

    /**
     * Replaces any earlier callback; later events go only to the new context, and passing null
     * silences them.
     */
    public void setCallback(UZModuleContext callback){mSimpleMsgListenCallback = callback;}

    private UZModuleContext mSimpleMsgListenCallback;

    public V2TIMSimpleMsgListener getListener(){

        // Lazy creation means a repeated getListener call never registers a second, independent
        // listener object.
        if (mListener == null){
            mListener = new V2TIMSimpleMsgListener() {
                // 接收 C2C 单聊文本消息
                @Override
                public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                    super.onRecvC2CTextMessage(msgID, sender, text);

                    // The null check runs per message, so events arriving before setCallback are
                    // not queued or replayed.
                    if (mSimpleMsgListenCallback != null){
                        // One-to-one messages carry a user-info sender, whereas the group handlers
                        // below convert a group-member info through a different data model method.
                        JSONObject senderDict = dataModel.jsUserInfo(sender);

                        JSONObject ret = new JSONObject();

                        // A failed put is only logged; the partly filled object is still sent
                        // below.
                        try {
                            ret.put("eventType", "onRecvC2CTextMessage");
                            ret.put("msgId", msgID);
                            ret.put("sender", senderDict);
                            ret.put("text",text);
                        } catch (JSONException e){
                            e.printStackTrace();
                        }

                        // The same callback context receives every event kind, so the script tells
                        // them apart by eventType.
                        mSimpleMsgListenCallback.success(ret, false);

                    }
                }

                // 接收 C2C 单聊自定义消息
                @Override
                public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                    super.onRecvC2CCustomMessage(msgID, sender, customData);

                    if (mSimpleMsgListenCallback != null){
                        JSONObject senderDict = dataModel.jsUserInfo(sender);

                        // The bytes are decoded with the platform default charset, so the script
                        // receives the payload as a string rather than raw bytes.
                        String customStrData = new String(customData);

                        JSONObject ret = new JSONObject();

                        try {
                            ret.put("eventType", "onRecvC2CCustomMessage");
                            ret.put("msgId", msgID);
                            ret.put("customData", customStrData);
                            ret.put("sender", senderDict);
                        } catch (JSONException e){
                            e.printStackTrace();
                        }

                        mSimpleMsgListenCallback.success(ret, false);

                    }
                }

                @Override
                public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                    super.onRecvGroupTextMessage(msgID, groupID, sender, text);

                    if (mSimpleMsgListenCallback != null){
                        JSONObject senderDict = dataModel.jsGroupMemberInfo(sender);

                        JSONObject ret = new JSONObject();

                        try {
                            ret.put("eventType", "onRecvGroupTextMessage");
                            ret.put("msgId", msgID);
                            // Group events add groupId so the script can tell which group the
                            // message belongs to; the one-to-one events have no such field.
                            ret.put("groupId", groupID);
                            ret.put("sender", senderDict);
                            ret.put("text", text);
                        } catch (JSONException e){
                            e.printStackTrace();
                        }

                        mSimpleMsgListenCallback.success(ret, false);
                    }


                }

                @Override
                public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                    super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);

                    if (mSimpleMsgListenCallback != null){
                        JSONObject senderDict = dataModel.jsGroupMemberInfo(sender);

                        String customStrData = new String(customData);

                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("eventType", "onRecvGroupCustomMessage");
                            ret.put("msgId", msgID);
                            ret.put("groupId", groupID);
                            ret.put("sender", senderDict);
                            ret.put("customData", customStrData);
                        } catch (JSONException e){
                            e.printStackTrace();
                        }

                        mSimpleMsgListenCallback.success(ret, false);
                    }

                }
            };
        }

        return  mListener;
    }





}
