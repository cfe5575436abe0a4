/*
 * Bridges Tencent IM group events to a script-side callback. getListener builds one
 * V2TIMGroupListener on its first call and returns that same instance afterwards. Each SDK
 * callback first runs the base method. If a context has been set through setCallback, it then
 * builds a JSONObject whose "eventType" is the callback's name, adds "groupId" and the payload
 * converted by the shared RYIMDataModel, and calls success on the context with false. The context
 * is read when each event fires rather than captured when the listener is built, so it can be set
 * or replaced before or after the listener is registered with the SDK.
 */
package com.zentania.jzbtencentim;

import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMTopicInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one lazily built SDK listener and a single receiving context, so a second setCallback
 * replaces the first receiver rather than adding another.
 */
public class RYGroupListener {
    /**
     * Cached listener; it stays null until the first getListener call and nothing here resets it,
     * so every later call returns the same object.
     */
    private V2TIMGroupListener mListener = null;
    /**
     * Target for every group event; while it is null, each handler returns after the base call and
     * sends nothing.
     */
    private UZModuleContext mGroupListenCallback;
    /**
     * Shared converter from SDK info objects to JSON, taken from the data-model singleton when
     * this object is constructed.
     */
    private RYIMDataModel dataModel = RYIMDataModel.getInstance();
    /**
     * Safe to call at any time, including after the listener is registered with the SDK; passing
     * null stops delivery without touching the SDK registration.
     */
    public void setCallback(UZModuleContext callback){
        this.mGroupListenCallback = callback;
    }
    public V2TIMGroupListener getListener(){
        // Built once; every later call returns this identical object, so a caller can pass the
        // same instance both when adding it to the SDK and when removing it.
        if (this.mListener == null){
            this.mListener = new V2TIMGroupListener() {
                @Override
                public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                    // The base implementation runs first, and forwarding to the script happens
                    // only after it returns.
                    super.onMemberEnter(groupID, memberList);
                    if (mGroupListenCallback != null) {
                        // The whole member list is converted up front, so the payload carries one
                        // array entry per member that entered.
                        JSONArray memberArr = dataModel.jsGroupMemberInfoList(memberList);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            // Every handler in this class writes its own callback name here, and
                            // that name is what tells events apart on the one shared context, so
                            // renaming a string changes what the script side receives.
                            jsonObj.put("eventType", "onMemberEnter");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("memberList", memberArr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The false flag asks the APICloud module context to keep the script
                        // callback after this call, so the same context keeps receiving later
                        // events; every handler passes it.
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                    super.onMemberLeave(groupID, member);
                    if (mGroupListenCallback != null) {
                        // Only one member leaves here, so it is sent as a single "member" object
                        // rather than a list.
                        JSONObject memberObj = dataModel.jsGroupMemberInfo(member);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onMemberLeave");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("member", memberObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onMemberInvited(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                    super.onMemberInvited(groupID, opUser, memberList);
                    if (mGroupListenCallback != null) {
                        // The operating member goes out as an object and the affected members as
                        // an array, giving the shape {eventType, groupId, opUser, memberList}.
                        JSONObject opUserObj = dataModel.jsGroupMemberInfo(opUser);
                        JSONArray memberArr = dataModel.jsGroupMemberInfoList(memberList);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onMemberInvited");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("opUser", opUserObj);
                            jsonObj.put("memberList", memberArr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                    super.onMemberKicked(groupID, opUser, memberList);
                    if (mGroupListenCallback != null) {
                        // Uses the same {eventType, groupId, opUser, memberList} shape as
                        // onMemberInvited and differs from it only by eventType.
                        JSONObject opUserObj = dataModel.jsGroupMemberInfo(opUser);
                        JSONArray memberArr = dataModel.jsGroupMemberInfoList(memberList);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onMemberKicked");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("opUser", opUserObj);
                            jsonObj.put("memberList", memberArr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onMemberInfoChanged(String groupID, List<V2TIMGroupMemberChangeInfo> changeInfoList) {
                    super.onMemberInfoChanged(groupID, changeInfoList);
                    if (mGroupListenCallback != null) {
                        // Member-level changes are sent under "infoList", the same key
                        // onGroupInfoChanged uses for group-level changes, so a consumer must
                        // check eventType before reading it.
                        JSONArray infoList = dataModel.jsGroupMemberChangeInfoList(changeInfoList);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onMemberInfoChanged");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("infoList", infoList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onGroupCreated(String groupID) {
                    super.onGroupCreated(groupID);
                    // There is no payload beyond the id, so the event is just {eventType,
                    // groupId}.
                    if (mGroupListenCallback != null) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onGroupCreated");
                            jsonObj.put("groupId", groupID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                    super.onGroupDismissed(groupID, opUser);
                    if (mGroupListenCallback != null) {
                        // The operating member is sent alongside the id, giving the shape
                        // {eventType, groupId, opUser}.
                        JSONObject opUserObj = dataModel.jsGroupMemberInfo(opUser);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onGroupDismissed");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("opUser", opUserObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onGroupRecycled(String groupID, V2TIMGroupMemberInfo opUser) {
                    super.onGroupRecycled(groupID, opUser);
                    if (mGroupListenCallback != null) {
                        // Uses the same {eventType, groupId, opUser} shape as onGroupDismissed and
                        // differs from it only by eventType.
                        JSONObject opUserObj = dataModel.jsGroupMemberInfo(opUser);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onGroupRecycled");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("opUser", opUserObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfoList) {
                    super.onGroupInfoChanged(groupID, changeInfoList);
                    if (mGroupListenCallback != null) {
                        // Group-level changes go through jsGroupChangeInfoList, not the member
                        // converter, and end up under the shared "infoList" key.
                        JSONArray infoList = dataModel.jsGroupChangeInfoList(changeInfoList);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onGroupInfoChanged");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("infoList", infoList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onReceiveJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {
                    super.onReceiveJoinApplication(groupID, member, opReason);
                    if (mGroupListenCallback != null) {
                        // The applicant is sent as "member" and the request text as "opReason",
                        // unchanged; a null opReason leaves that key out.
                        JSONObject memberObj = dataModel.jsGroupMemberInfo(member);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onReceiveJoinApplication");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("member", memberObj);
                            jsonObj.put("opReason", opReason);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onApplicationProcessed(String groupID, V2TIMGroupMemberInfo opUser, boolean isAgreeJoin, String opReason) {
                    super.onApplicationProcessed(groupID, opUser, isAgreeJoin, opReason);
                    if (mGroupListenCallback != null) {
                        // Only the processing member is converted; the remaining values are passed
                        // through as they are.
                        JSONObject opUserObj = dataModel.jsGroupMemberInfo(opUser);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onApplicationProcessed");
                            jsonObj.put("opUser", opUserObj);
                            jsonObj.put("groupId", groupID);
                            // isAgreeJoin is stored as a JSON boolean (true or false), not as a
                            // string.
                            jsonObj.put("isAgreeJoin", isAgreeJoin);
                            jsonObj.put("opReason", opReason);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onGrantAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                    super.onGrantAdministrator(groupID, opUser, memberList);
                    if (mGroupListenCallback != null) {
                        // Grant and revoke use the same {eventType, groupId, opUser, memberList}
                        // shape as invite and kick.
                        JSONObject opUserObj = dataModel.jsGroupMemberInfo(opUser);
                        JSONArray memberArr = dataModel.jsGroupMemberInfoList(memberList);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onGrantAdministrator");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("opUser", opUserObj);
                            jsonObj.put("memberList", memberArr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onRevokeAdministrator(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                    super.onRevokeAdministrator(groupID, opUser, memberList);
                    if (mGroupListenCallback != null) {
                        // This is the same conversion as in onGrantAdministrator; only the
                        // eventType string below differs.
                        JSONObject opUserObj = dataModel.jsGroupMemberInfo(opUser);
                        JSONArray memberArr = dataModel.jsGroupMemberInfoList(memberList);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onRevokeAdministrator");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("opUser", opUserObj);
                            jsonObj.put("memberList", memberArr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onQuitFromGroup(String groupID) {
                    super.onQuitFromGroup(groupID);
                    // As in onGroupCreated, only the group id is sent.
                    if (mGroupListenCallback != null) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onQuitFromGroup");
                            jsonObj.put("groupId", groupID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onReceiveRESTCustomData(String groupID, byte[] customData) {
                    super.onReceiveRESTCustomData(groupID, customData);
                    if (mGroupListenCallback != null) {
                        // This stays null if decoding throws, and the later put then leaves
                        // "customData" out of the event.
                        String customDataStr = null;
                        try {
                            // Decodes the raw bytes as UTF-8 text; every JVM must support UTF-8,
                            // so the catch below is not reached for this charset name.
                            customDataStr = new String(customData, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onReceiveRESTCustomData");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("customData", customDataStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onGroupAttributeChanged(String groupID, Map<String, String> groupAttributeMap) {
                    super.onGroupAttributeChanged(groupID, groupAttributeMap);
                    if (mGroupListenCallback != null) {
                        // Copies each attribute into a flat JSON object, so a map {"color":"red"}
                        // becomes "attributes":{"color":"red"}. An entry with a null value is
                        // dropped by put, and a put that fails skips only that entry.
                        JSONObject attributeObj = new JSONObject();
                        for (Map.Entry<String, String> entry : groupAttributeMap.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            try {
                                attributeObj.put(key, value);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onGroupAttributeChanged");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("attributes", attributeObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onTopicCreated(String groupID, String topicID) {
                    super.onTopicCreated(groupID, topicID);
                    if (mGroupListenCallback != null) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onTopicCreated");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("topicId", topicID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onTopicDeleted(String groupID, List<String> topicIDList) {
                    super.onTopicDeleted(groupID, topicIDList);
                    if (mGroupListenCallback != null) {
                        // Copies the deleted topic ids into a JSON array in list order, sent as
                        // "topicIdList".
                        JSONArray topicIDArr = new JSONArray();
                        for (int i=0; i<topicIDList.size(); i++) {
                            topicIDArr.put(topicIDList.get(i));
                        }
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onTopicDeleted");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("topicIdList", topicIDArr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onTopicInfoChanged(String groupID, V2TIMTopicInfo topicInfo) {
                    super.onTopicInfoChanged(groupID, topicInfo);
                    if (mGroupListenCallback != null) {
                        // The changed topic is converted as a whole by jsTopicInfo and nested
                        // under "topicInfo".
                        JSONObject topicObj = dataModel.jsTopicInfo(topicInfo);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onTopicInfoChanged");
                            jsonObj.put("groupId", groupID);
                            jsonObj.put("topicInfo", topicObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mGroupListenCallback.success(jsonObj, false);
                    }
                }
            };
        }
        // Returns the cached instance; nothing in this class clears it, so it lives as long as
        // this object does.
        return this.mListener;
    }
}
