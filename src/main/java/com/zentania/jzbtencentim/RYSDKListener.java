/*
 * Forwards Tencent IM SDK connection and account events to a script-side callback. getListener
 * builds one V2TIMSDKListener on its first call and returns it from then on. Each handler runs the
 * base method, then sends a JSON object whose "eventType" is the callback name, but only if
 * setCallback has supplied a context; it calls success on that context with false. The context is
 * read when the event fires, so it can be set or replaced after the listener is registered.
 */
package com.zentania.jzbtencentim;

import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RYSDKListener {
    /**
     * Built once in getListener and never cleared, so the SDK always holds this same object.
     */
    private V2TIMSDKListener mListener = null;
    /**
     * While null, events are dropped after the base call.
     */
    private UZModuleContext mSdkListenCallback;
    private RYIMDataModel dataModel = RYIMDataModel.getInstance();
    /**
     * There is a single receiver: replacing the context redirects later events, and null silences
     * them.
     */
    public void setCallback(UZModuleContext callback){
        this.mSdkListenCallback = callback;
    }
    public V2TIMSDKListener getListener(){
        if (this.mListener == null){
            this.mListener =  new V2TIMSDKListener() {
                @Override
                public void onConnecting() {
                    super.onConnecting();
                    // Events with no data send only the name, for example
                    // {"eventType":"onConnecting"}.
                    if (mSdkListenCallback != null) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onConnecting");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The false flag asks the APICloud context to keep the script callback, so
                        // this one context gets every later event.
                        mSdkListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onConnectSuccess() {
                    super.onConnectSuccess();
                    if (mSdkListenCallback != null) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onConnectSuccess");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mSdkListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onConnectFailed(int code, String error) {
                    super.onConnectFailed(code, error);
                    if (mSdkListenCallback != null) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onConnectFailed");
                            // The SDK's error number and text are renamed to "code" and "msg"; a
                            // null error text leaves "msg" out.
                            jsonObj.put("code", code);
                            jsonObj.put("msg", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mSdkListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onKickedOffline() {
                    super.onKickedOffline();
                    // Being kicked offline carries no data, so only eventType is sent, the same as
                    // for an expired signature below.
                    if (mSdkListenCallback != null) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onKickedOffline");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mSdkListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onUserSigExpired() {
                    super.onUserSigExpired();
                    if (mSdkListenCallback != null) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onUserSigExpired");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mSdkListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                    super.onSelfInfoUpdated(info);
                    if (mSdkListenCallback != null) {
                        // The full profile is converted by the shared data model and nested under
                        // "info".
                        JSONObject infoObj = dataModel.jsUserFullInfo(info);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onSelfInfoUpdated");
                            jsonObj.put("info", infoObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mSdkListenCallback.success(jsonObj, false);
                    }
                }

                @Override
                public void onUserStatusChanged(List<V2TIMUserStatus> userStatusList) {
                    super.onUserStatusChanged(userStatusList);
                    if (mSdkListenCallback != null) {
                        // The whole status list is converted into one array entry per user and
                        // sent as "userStatusList".
                        JSONArray statusArr = dataModel.jsUserStatusList(userStatusList);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("eventType", "onUserStatusChanged");
                            jsonObj.put("userStatusList", statusArr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mSdkListenCallback.success(jsonObj, false);
                    }
                }
            };
        }
        // Returns the same instance on every call.
        return this.mListener;
    }
}
