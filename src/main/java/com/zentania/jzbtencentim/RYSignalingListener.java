/*
 * Forwards Tencent IM signaling (invitation) events to a script-side callback. getListener creates
 * one V2TIMSignalingListener on its first call and keeps returning it. Each handler calls the base
 * method, then, if setCallback has provided a context, builds a JSON object with "eventType", the
 * invitation id and the event data. It passes that object to the context's success with false. The
 * context is read when an event fires, so it may be set or swapped after the listener is
 * registered.
 */
package com.zentania.jzbtencentim;

import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RYSignalingListener {
    /**
     * The only receiver of signaling events; while it is null, events are dropped after the base
     * call.
     */
    private UZModuleContext mSignalingListenCallback;
    /**
     * Built lazily on the first getListener call, then reused for every later call.
     */
    private V2TIMSignalingListener mListener = null;
    private RYIMDataModel dataModel = RYIMDataModel.getInstance();
    /**
     * Replaces any earlier context; null stops forwarding without touching the SDK registration.
     */
    public void setCallback(UZModuleContext callback){
        this.mSignalingListenCallback = callback;
    }
    public V2TIMSignalingListener getListener(){
        if (this.mListener == null){
            this.mListener = new V2TIMSignalingListener() {
                @Override
                public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
                    super.onReceiveNewInvitation(inviteID, inviter, groupID, inviteeList, data);
                    if (mSignalingListenCallback != null) {
                        JSONArray inviteeArr = new JSONArray();
                        // Copies the invitee ids into a JSON array in list order, so a list u1, u2
                        // becomes ["u1","u2"].
                        for (int i=0; i<inviteeList.size(); i++) {
                            inviteeArr.put(inviteeList.get(i));
                        }
                        JSONObject jsonObj = new JSONObject();
                        try {
                            // The full event is {eventType, inviteId, inviter, groupId,
                            // inviteeList, data}; data is passed through as the SDK's string, and
                            // a null groupId or data leaves that key out.
                            jsonObj.put("eventType", "onReceiveNewInvitation");
                            jsonObj.put("inviteId", inviteID);
                            jsonObj.put("inviter", inviter);
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("inviteeList", inviteeArr);
                            jsonObj.put("data", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The false flag keeps the APICloud script callback alive, so the same
                        // context receives every later signaling event.
                        mSignalingListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onInviteeAccepted(String inviteID, String invitee, String data) {
                    super.onInviteeAccepted(inviteID, invitee, data);
                    if (mSignalingListenCallback != null) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            // Accepted and rejected events share the {eventType, inviteId,
                            // invitee, data} shape and differ only by eventType.
                            jsonObj.put("eventType", "onInviteeAccepted");
                            jsonObj.put("inviteId", inviteID);
                            jsonObj.put("invitee", invitee);
                            jsonObj.put("data", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mSignalingListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onInviteeRejected(String inviteID, String invitee, String data) {
                    super.onInviteeRejected(inviteID, invitee, data);
                    if (mSignalingListenCallback != null) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onInviteeRejected");
                            jsonObj.put("inviteId", inviteID);
                            jsonObj.put("invitee", invitee);
                            jsonObj.put("data", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mSignalingListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onInvitationCancelled(String inviteID, String inviter, String data) {
                    super.onInvitationCancelled(inviteID, inviter, data);
                    if (mSignalingListenCallback != null) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            // A cancellation names the inviter rather than an invitee, with the
                            // same inviteId and data keys.
                            jsonObj.put("eventType", "onInvitationCancelled");
                            jsonObj.put("inviteId", inviteID);
                            jsonObj.put("inviter", inviter);
                            jsonObj.put("data", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mSignalingListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onInvitationTimeout(String inviteID, List<String> inviteeList) {
                    super.onInvitationTimeout(inviteID, inviteeList);
                    if (mSignalingListenCallback != null) {
                        JSONArray inviteeArr = new JSONArray();
                        // The invitees that timed out go out as an array, built as in
                        // onReceiveNewInvitation, and no data key is added.
                        for (int i=0; i<inviteeList.size(); i++) {
                            inviteeArr.put(inviteeList.get(i));
                        }
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onInvitationTimeout");
                            jsonObj.put("inviteId", inviteID);
                            jsonObj.put("inviteeList", inviteeArr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mSignalingListenCallback.success(jsonObj, false);
                    }
                }
            };
        }
        // Returns the same instance on every call, so adding and removing it at the SDK refer to
        // one object.
        return this.mListener;
    }
}
