package com.zentania.jzbtencentim;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges script calls to the message manager. Created messages and elements stay on the Java side
 * and the script holds only a random UUID key for each, which it passes back to later calls.
 */
public class RYIM extends UZModule {

    private RYIMDataModel dataModel;
    private V2TIMMessageManager mTIMMessageManager;
    /**
     * Holds at most one send listener. Every sendMessage reports progress, error and success
     * through it, tagged with the messageKey that was sent.
     */
    private UZModuleContext mSendMessageListenCallback;

    /**
     * Maps a messageKey handed to the script to its message. The only removal is in the
     * sendMessage success event, so unsent or failed messages stay here.
     */
    private HashMap<String, V2TIMMessage> messageList;
    /**
     * Maps an elemKey to an element built by a create*Elem method. Nothing here removes an entry,
     * and appending an element does not take it out.
     */
    private HashMap<String, V2TIMElem> elemList;

    public void jsmethod_createLocationMessage(UZModuleContext moduleContext){
        if (moduleContext.isNull("desc") || moduleContext.isNull("longitude") || moduleContext.isNull("latitude")){
            callbackParam(moduleContext,"desc、longitude和latitude为必填项");
            return;
        }
        String desc = moduleContext.optString("desc");
        double longitude = moduleContext.optDouble("longitude");
        double latitude = moduleContext.optDouble("latitude");
        V2TIMMessage v2TIMMessage = mTIMMessageManager.createLocationMessage(desc,longitude,latitude);
        // The key is a fresh random UUID for each created message, so repeating a call with the
        // same arguments gives a second, independent entry.
        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,v2TIMMessage);
        if (v2TIMMessage == null){
            callbackFail(moduleContext,"创建消息失败");
        } else {
            JSONObject message = dataModel.jsMessage(v2TIMMessage,false);
            JSONObject result = new JSONObject();
            try {
                result.put("status", true);
                result.put("messageKey", messageKey);
                result.put("message", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(result);
        }
    }

    public void jsmethod_createLocationElem(UZModuleContext moduleContext){
        if (moduleContext.isNull("desc") || moduleContext.isNull("longitude") || moduleContext.isNull("latitude")){
            callbackParam(moduleContext,"desc、longitude和latitude为必填项");
            return;
        }
        String desc = moduleContext.optString("desc");
        double longitude = moduleContext.optDouble("longitude");
        double latitude = moduleContext.optDouble("latitude");
        V2TIMLocationElem elem = new V2TIMLocationElem();
        elem.setDesc(desc);
        elem.setLongitude(longitude);
        elem.setLatitude(latitude);
        // The element is only stored here. It takes effect once appendElem attaches it to a
        // message under a messageKey.
        String elemKey = UUID.randomUUID().toString();
        elemList.put(elemKey,elem);
        JSONObject result = new JSONObject();
        try {
            result.put("status", true);
            result.put("elemKey", elemKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(result);
    }

    public void jsmethod_createFaceMessage(UZModuleContext moduleContext){
        if (moduleContext.isNull("index") || moduleContext.isNull("dataMsg")){
            callbackParam(moduleContext,"index和dataMsg参数为必填项");
            return;
        }
        int index = moduleContext.optInt("index");
        String dataMsg = moduleContext.optString("dataMsg");
        byte[] data = null;
        try {
            // The face data string travels as its UTF-8 bytes; for example, the ASCII text "ab"
            // gives the two bytes 0x61 and 0x62.
            data = dataMsg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            callbackFail(moduleContext,e.getLocalizedMessage());
        }
        V2TIMMessage v2TIMMessage = mTIMMessageManager.createFaceMessage(index,data);
        String messageKey = UUID.randomUUID().toString();
        messageList.put(messageKey,v2TIMMessage);
        if (v2TIMMessage == null){
            callbackFail(moduleContext,"创建消息失败");
        } else {
            JSONObject message = dataModel.jsMessage(v2TIMMessage,false);
            JSONObject result = new JSONObject();
            try {
                result.put("status", true);
                result.put("messageKey", messageKey);
                result.put("message", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(result);
        }

    }

    public void jsmethod_createFaceElem(UZModuleContext moduleContext){
        if (moduleContext.isNull("index") || moduleContext.isNull("dataMsg")){
            callbackParam(moduleContext,"index和dataMsg参数为必填项");
            return;
        }
        int index = moduleContext.optInt("index");
        String dataMsg = moduleContext.optString("dataMsg");
        byte[] data = null;
        try {
            // Same UTF-8 conversion as createFaceMessage, so a face element and a face message
            // built from the same string carry identical bytes.
            data = dataMsg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            callbackFail(moduleContext,e.getLocalizedMessage());
        }
        V2TIMFaceElem elem = new V2TIMFaceElem();
        elem.setIndex(index);
        elem.setData(data);
        String elemKey = UUID.randomUUID().toString();
        elemList.put(elemKey,elem);
        JSONObject result = new JSONObject();
        try {
            result.put("status", true);
            result.put("elemKey", elemKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(result);
    }

    public void jsmethod_createMergerMessage(UZModuleContext moduleContext){
        if (moduleContext.isNull("msgIdList") || moduleContext.isNull("title") || moduleContext.isNull("abstractList") || moduleContext.isNull("compatibleText")){
            callbackParam(moduleContext,"msgIdList、title、abstractList和compatibleText参数为必填");
            return;
        }
        JSONArray jsMsgIdList = moduleContext.optJSONArray("msgIdList");
        String title = moduleContext.optString("title");
        JSONArray jsAbstractList = moduleContext.optJSONArray("abstractList");
        String compatibleText = moduleContext.optString("compatibleText");
        List<String> msgIdList = new ArrayList();
        for (int i = 0; i < jsMsgIdList.length(); i ++){
            String elem = null;
            try {
                elem = jsMsgIdList.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msgIdList.add(elem);
        }
        List<String> abstractList = new ArrayList();
        for (int j = 0; j < jsAbstractList.length(); j ++){
            String elem = null;
            try {
                elem = jsAbstractList.getString(j);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            abstractList.add(elem);
        }
        // Ids that match no message are left out of the result list. As long as one id matches,
        // the merger is built from only the messages that were found.
        mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext,code,desc);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // An empty result means none of the given ids matched a message.
                if (v2TIMMessages.size() == 0){
                    callbackFail(moduleContext,"msgIdList参数值非法");
                } else {
                    // The title, abstract list and compatible text are passed through unchanged;
                    // abstractList need not match msgIdList in length.
                    V2TIMMessage message = mTIMMessageManager.createMergerMessage(v2TIMMessages, title, abstractList, compatibleText);
                    String messageKey = UUID.randomUUID().toString();
                    messageList.put(messageKey,message);
                    if (message == null){
                        callbackFail(moduleContext,"创建消息失败");
                    } else {
                        JSONObject newMessage = dataModel.jsMessage(message,false);
                        JSONObject result = new JSONObject();
                        try {
                            result.put("status", true);
                            result.put("messageKey", messageKey);
                            result.put("message", newMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        moduleContext.success(result,false);
                    }
                }
            }
        });
    }

    public void jsmethod_createForwardMessage(UZModuleContext moduleContext){
        if (moduleContext.isNull("msgId")){
            callbackParam(moduleContext,"msgId参数为必填");
            return;
        }
        String msgId = moduleContext.optString("msgId");
        List<String> strings = new ArrayList<>();
        strings.add(msgId);
        mTIMMessageManager.findMessages(strings, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext,code,desc);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // One id was asked for, so a non-empty result has exactly the message to forward
                // at index 0.
                if (v2TIMMessages.size() == 0){
                    callbackFail(moduleContext,"msgId参数值非法");
                } else {
                    V2TIMMessage v2TIMMessage = v2TIMMessages.get(0);
                    V2TIMMessage message = mTIMMessageManager.createForwardMessage(v2TIMMessage);
                    String messageKey = UUID.randomUUID().toString();
                    messageList.put(messageKey,message);
                    if (message == null){
                        callbackFail(moduleContext,"创建消息失败");
                    } else {
                        JSONObject newMessage = dataModel.jsMessage(message,false);
                        JSONObject result = new JSONObject();
                        try {
                            result.put("status", true);
                            result.put("messageKey", messageKey);
                            result.put("message", newMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        moduleContext.success(result);
                    }
                }
            }
        });
    }

    public void jsmethod_createTargetedGroupMessage(UZModuleContext moduleContext){
        if (moduleContext.isNull("messageKey") || moduleContext.isNull("receiverList")){
            callbackParam(moduleContext,"messageKey和receiverList参数为必填");
            return;
        }
        String messageKey = moduleContext.optString("messageKey");
        // Works on a message created earlier in this module. The ids in receiverList are not
        // checked here.
        V2TIMMessage message = messageList.get(messageKey);
        if (message == null){
            callbackParam(moduleContext,"messageKey对应的消息不存在");
            return;
        }
        JSONArray jsReceiverList = moduleContext.optJSONArray("receiverList");
        List<String> receiverList = new ArrayList<>();
        for (int i = 0; i < jsReceiverList.length(); i ++){
            String elem = jsReceiverList.optString(i);
            receiverList.add(elem);
        }
        // The targeted message gets a new key of its own. The source message stays under its old
        // key and can still be used.
        V2TIMMessage newMessage = mTIMMessageManager.createTargetedGroupMessage(message,receiverList);
        if (newMessage == null){
            callbackParam(moduleContext,"创建消息失败");
        } else {
            String newMessageKey = UUID.randomUUID().toString();
            messageList.put(newMessageKey,newMessage);
            JSONObject jsMessage = dataModel.jsMessage(newMessage,false);
            JSONObject result = new JSONObject();
            try {
                result.put("status", true);
                result.put("messageKey", newMessageKey);
                result.put("message", jsMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(result);
        }
    }

    public void jsmethod_appendElem(UZModuleContext moduleContext){
        if (moduleContext.isNull("messageKey") || moduleContext.isNull("elemKey")){
            callbackParam(moduleContext,"messageKey和elemKey参数为必填");
            return;
        }
        String messageKey = moduleContext.optString("messageKey");
        String elemKey = moduleContext.optString("elemKey");
        V2TIMMessage message = messageList.get(messageKey);
        V2TIMElem elem = elemList.get(elemKey);
        // The script-side element type codes 1 to 10 choose which of the message's own first
        // elements receives the new element. Any other code appends nothing but still reports
        // success.
        int jsElemType = dataModel.jsElemType(message.getElemType());
        switch (jsElemType){
            case 1:
                message.getTextElem().appendElem(elem);
                break;
            case 2:
                message.getCustomElem().appendElem(elem);
                break;
            case 3:
                message.getImageElem().appendElem(elem);
                break;
            case 4:
                message.getSoundElem().appendElem(elem);
                break;
            case 5:
                message.getVideoElem().appendElem(elem);
                break;
            case 6:
                message.getFileElem().appendElem(elem);
                break;
            case 7:
                message.getLocationElem().appendElem(elem);
                break;
            case 8:
                message.getFaceElem().appendElem(elem);
                break;
            case 9:
                message.getGroupTipsElem().appendElem(elem);
                break;
            case 10:
                message.getMergerElem().appendElem(elem);
                break;
            default:
                break;
        }
        callbackSucc(moduleContext);
    }

    public void jsmethod_setMessage(UZModuleContext moduleContext){
        if (moduleContext.isNull("messageKey")){
            callbackParam(moduleContext,"messageKey参数为必填");
            return;
        }
        String messageKey = moduleContext.optString("messageKey");
        V2TIMMessage message = messageList.get(messageKey);
        // Only the fields present in the call are changed; absent ones keep their current values
        // on the message.
        if (!moduleContext.isNull("localCustomData")){
            String localCustomData = moduleContext.optString("localCustomData");
            message.setLocalCustomData(localCustomData);
        }
        if (!moduleContext.isNull("localCustomInt")){
            int localCustomInt = moduleContext.optInt("localCustomInt");
            message.setLocalCustomInt(localCustomInt);
        }
        if (!moduleContext.isNull("cloudCustomData")){
            String cloudCustomData = moduleContext.optString("cloudCustomData");
            message.setCloudCustomData(cloudCustomData);
        }
        if (!moduleContext.isNull("isExcludedFromUnreadCount")){
            Boolean isExcludedFromUnreadCount = moduleContext.optBoolean("isExcludedFromUnreadCount");
            message.setExcludedFromUnreadCount(isExcludedFromUnreadCount);
        }
        if (!moduleContext.isNull("isExcludedFromLastMessage")){
            Boolean isExcludedFromLastMessage = moduleContext.optBoolean("isExcludedFromLastMessage");
            message.setExcludedFromLastMessage(isExcludedFromLastMessage);
        }
        callbackSucc(moduleContext);
    }

    public void jsmethod_setSendMessageListener(UZModuleContext moduleContext){
        // A second call replaces the earlier listener; sends already under way then report to the
        // new one.
        this.mSendMessageListenCallback = moduleContext;
        JSONObject result = new JSONObject();
        try {
            result.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The status reply goes through the same context that later carries the send events, so
        // the script's listener callback receives it first.
        this.mSendMessageListenCallback.success(result,false);
    }

    public void jsmethod_removeSendMessageListener(UZModuleContext moduleContext){
        if (mSendMessageListenCallback != null){
            // Events from sends still in flight are dropped once this is cleared, and their
            // entries are no longer removed from messageList on success.
            mSendMessageListenCallback = null;
        }
        callbackSucc(moduleContext);
    }

    public void jsmethod_sendMessage(UZModuleContext moduleContext){
        if (moduleContext.isNull("messageKey")){
            callbackParam(moduleContext,"messageKey参数为必填");
            return;
        }
        String messageKey = moduleContext.optString("messageKey");

        // At least one target is required; both values are read and passed on as they are, even if
        // only one was given.
        if (moduleContext.isNull("receiver") && moduleContext.isNull("groupId")){
            callbackParam(moduleContext,"receiver和groupId参数必须一个不为空");
            return;
        }
        V2TIMMessage message = messageList.get(messageKey);
        String receiver = moduleContext.optString("receiver");
        String groupID = moduleContext.optString("groupId");
        // A missing priority is read as 0 and then mapped through hyMessagePriority, like any
        // other value from the script.
        int jsPriority = moduleContext.optInt("priority");
        int priority = dataModel.hyMessagePriority(jsPriority);
        Boolean onlineUserOnly = moduleContext.optBoolean("onlineUserOnly");

        V2TIMOfflinePushInfo info = null;
        if (!moduleContext.isNull("offlinePushInfo")){
            info = new V2TIMOfflinePushInfo();
            JSONObject jsOfflinePushInfo = moduleContext.optJSONObject("offlinePushInfo");
            // Push info without both title and desc stops the whole send, and no message is sent.
            if (jsOfflinePushInfo.isNull("title") || jsOfflinePushInfo.isNull("desc")){
                callbackFail(moduleContext,"offlinePushInfo的title和desc参数为必填");
                return;
            }
            String title = jsOfflinePushInfo.optString("title");
            String desc = jsOfflinePushInfo.optString("desc");
            info.setTitle(title);
            info.setDesc(desc);
            if (!jsOfflinePushInfo.isNull("ext")){
                // The no-argument getBytes uses the platform default charset, which is UTF-8 on
                // Android.
                byte[] ext = jsOfflinePushInfo.optString("ext").getBytes();
                info.setExt(ext);
            }
            if (!jsOfflinePushInfo.isNull("disablePush")){
                Boolean disablePush = jsOfflinePushInfo.optBoolean("disablePush");
                info.disablePush(disablePush);
            }
            if (!jsOfflinePushInfo.isNull("androidSound")){
                String androidSound = jsOfflinePushInfo.optString("androidSound");
                info.setAndroidSound(androidSound);
            }
            if (!jsOfflinePushInfo.isNull("androidOppoChannelId")){
                String androidOppoChannelId = jsOfflinePushInfo.optString("androidOppoChannelId");
                info.setAndroidOPPOChannelID(androidOppoChannelId);
            }
            if (!jsOfflinePushInfo.isNull("androidVivoClassification")){
                int androidVivoClassification = jsOfflinePushInfo.optInt("androidVivoClassification");
                info.setAndroidVIVOClassification(androidVivoClassification);
            }
        }
        // The returned msgId is answered at once, before any progress, error or success event can
        // arrive through the listener.
        String msgId = mTIMMessageManager.sendMessage(message, receiver, groupID, priority, onlineUserOnly, info, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                if (mSendMessageListenCallback != null) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("eventType", "onProgress");
                        result.put("messageKey", messageKey);
                        result.put("progress", progress);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSendMessageListenCallback.success(result,false);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (mSendMessageListenCallback != null) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("eventType", "onError");
                        result.put("messageKey", messageKey);
                        result.put("code", code);
                        result.put("msg", desc);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSendMessageListenCallback.success(result,false);
                }
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if (mSendMessageListenCallback != null) {
                    // The key is released only when a send succeeds while a listener is set. After
                    // this, the same messageKey finds nothing, so a resend needs a new message.
                    messageList.remove(messageKey);
                    JSONObject newMessage = dataModel.jsMessage(v2TIMMessage,true);
                    JSONObject result = new JSONObject();
                    try {
                        result.put("eventType", "onSuccess");
                        result.put("messageKey", messageKey);
                        result.put("message", newMessage);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSendMessageListenCallback.success(result,false);
                }
            }
        });
        JSONObject result = new JSONObject();
        try {
            result.put("status", true);
            result.put("msgId", msgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(result);
    }

    public void jsmethod_setC2CReceiveMessageOpt(UZModuleContext moduleContext){
        if (moduleContext.isNull("userIdList") || moduleContext.isNull("opt")){
            callbackParam(moduleContext,"userIdList和opt参数为必填");
            return;
        }
        JSONArray userIdList = moduleContext.optJSONArray("userIdList");
        int jsopt = moduleContext.optInt("opt");
        List<String> userList = new ArrayList();
        for (int i = 0; i < userIdList.length(); i ++){
            String elem = userIdList.optString(i);
            userList.add(elem);
        }
        // The script-side opt value is mapped to the SDK constant before use; the same mapping is
        // used for group options.
        int opt = dataModel.hyReceiveMessageOpt(jsopt);
        mTIMMessageManager.setC2CReceiveMessageOpt(userList, opt, new V2TIMCallback() {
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

    public void jsmethod_getC2CReceiveMessageOpt(UZModuleContext moduleContext){
        if (moduleContext.isNull("userIdList")){
            callbackParam(moduleContext,"userIdList参数为必填");
            return;
        }
        JSONArray userIdList = moduleContext.optJSONArray("userIdList");
        List<String> userList = new ArrayList();
        for (int i = 0; i < userIdList.length(); i ++){
            String elem = userIdList.optString(i);
            userList.add(elem);
        }
        // Results come back as one info entry per user the SDK reports, converted to the script
        // format by jsReceiveMessageOptInfoList.
        mTIMMessageManager.getC2CReceiveMessageOpt(userList, new V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>>() {
            @Override
            public void onSuccess(List<V2TIMReceiveMessageOptInfo> v2TIMReceiveMessageOptInfos) {
                JSONArray newInfoList = dataModel.jsReceiveMessageOptInfoList(v2TIMReceiveMessageOptInfos);
                JSONObject result = new JSONObject();
                try {
                    result.put("status", true);
                    result.put("infoList", newInfoList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(result);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext,code,desc);
            }
        });
    }

    public void jsmethod_setGroupReceiveMessageOpt(UZModuleContext moduleContext){
        if (moduleContext.isNull("groupId") || moduleContext.isNull("opt")){
            callbackParam(moduleContext,"groupId和opt参数为必填");
            return;
        }
        String groupId = moduleContext.optString("groupId");
        int jsopt = moduleContext.optInt("opt");
        int opt = dataModel.hyReceiveMessageOpt(jsopt);
        mTIMMessageManager.setGroupReceiveMessageOpt(groupId, opt, new V2TIMCallback() {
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

    public void jsmethod_getC2CHistoryMessageList(UZModuleContext moduleContext){
        if (moduleContext.isNull("userId") || moduleContext.isNull("count")){
            callbackParam(moduleContext,"userId和count参数为必填");
            return;
        }
        String userId = moduleContext.optString("userId");
        int count = moduleContext.optInt("count");
        // A non-empty msgId first resolves to a message that is passed on as the anchor for the
        // history query. A missing or empty one passes null, so no anchor is given.
        if (moduleContext.optString("msgId").length() > 0){
            String msgId = moduleContext.optString("msgId");
            ArrayList<String> msgArrayList = new ArrayList<>();
            msgArrayList.add(msgId);
            mTIMMessageManager.findMessages(msgArrayList, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }

                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    // An id that matches no message ends the call with a failure, and no history
                    // is fetched.
                    if (v2TIMMessages.size() == 0){
                        callbackFail(moduleContext,"msgId参数值非法");
                    } else {
                        V2TIMMessage lastV2TIMMessage = v2TIMMessages.get(0);
                        timGetC2CHistoryMessageList(moduleContext,userId,count,lastV2TIMMessage);
                    }
                }
            });
        } else {
            timGetC2CHistoryMessageList(moduleContext,userId,count,null);
        }
    }

}
