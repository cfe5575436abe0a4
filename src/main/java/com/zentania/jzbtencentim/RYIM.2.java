package com.zentania.jzbtencentim;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSignalingInfo;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.imsdk.v2.V2TIMTextElem;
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
 * JS bridge module. Each jsmethod_ takes a UZModuleContext and replies through that same context.
 * Messages and elems are kept in messageList and elemList under a random UUID key, and that key is
 * returned to JS so later calls can refer to the object by key.
 */
public class RYIM extends UZModule {

	private V2TIMSignalingManager mSignalingManager;
	private V2TIMMessageManager mTIMMessageManager;
	private RYAdvancedMsgListener mAdvancedMsgListener;
	
	/**
	 * Listeners added by jsmethod_addAdvancedMsgListener, keyed by the listenerId returned to JS.
	 * These are separate from the single module-wide mAdvancedMsgListener.
	 */
	private HashMap<String, RYAdvancedMsgListener>mAdvancedMsgListenerList;
	private UZModuleContext mAdvancedMsgListenCallback;

	private HashMap <String,V2TIMMessage>messageList;
	private HashMap <String, V2TIMElem>elemList;
	private RYIMDataModel dataModel;

	// 邀请 ==================================================
	
	//JS方法 邀请
	public void jsmethod_invite(final UZModuleContext moduleContext){
		if(moduleContext.isNull("invitee") || moduleContext.isNull("data")){
			callbackParam(moduleContext,"invitee和data为必填参数");
			return;
		}
		String invitee = moduleContext.optString("invitee");
		String data = moduleContext.optString("data");
		Boolean onlineUserOnly = moduleContext.optBoolean("onlineUserOnly", false);
		V2TIMOfflinePushInfo v2OfflinePushInfo = null;
		if(!moduleContext.isNull("offlinePushInfo")){
			v2OfflinePushInfo = new V2TIMOfflinePushInfo();
			JSONObject offlinePushInfo = moduleContext.optJSONObject("offlinePushInfo");
			// Once offlinePushInfo is given, title and desc are both required, and the whole
			// invite is abandoned if either is missing.
			if (offlinePushInfo.isNull("title") || offlinePushInfo.isNull("desc")) {
				callbackFail(moduleContext,"offlinePushInfo的title和desc参数为必填");
				return;
			}
			String title = offlinePushInfo.optString("title");
			String desc = offlinePushInfo.optString("desc");
			v2OfflinePushInfo.setTitle(title);
			v2OfflinePushInfo.setDesc(desc);

			if(!offlinePushInfo.isNull("ext")){
				String ext = offlinePushInfo.optString("ext");
				// getBytes() without a charset uses the platform default, while the custom message
				// paths below name UTF-8 explicitly.
				byte[] byteExt = ext.getBytes();
				v2OfflinePushInfo.setExt(byteExt);
			}

			if(!offlinePushInfo.isNull("disablePush")){
				v2OfflinePushInfo.disablePush(offlinePushInfo.optBoolean("disablePush"));
			}

			if(!offlinePushInfo.isNull("androidSound")){
				v2OfflinePushInfo.setAndroidSound(offlinePushInfo.optString("androidSound"));
			}

			if(!offlinePushInfo.isNull("androidOppoChannelId")){
				v2OfflinePushInfo.setAndroidOPPOChannelID(offlinePushInfo.optString("androidOppoChannelId"));
			}

			if(!offlinePushInfo.isNull("androidVivoClassification")){
				v2OfflinePushInfo.setAndroidVIVOClassification(offlinePushInfo.optInt("androidVivoClassification"));
			}
		}
		// A timeout of 0 is passed when JS omits it.
		int timeout = 0;
		if(!moduleContext.isNull("timeout")){
			timeout = moduleContext.optInt("timeout");
		}
		// invite returns the inviteId at once, so JS gets status true before the SDK has finished.
		// A later SDK error is reported through callbackFail on the same context, after that
		// success reply.
		String inviteId = mSignalingManager.invite(invitee, data, onlineUserOnly, v2OfflinePushInfo, timeout, new V2TIMCallback (){
				@Override
				public void onError(int code, String desc) {
					callbackFail(moduleContext, code, desc);
				}
				
				@Override
				public void onSuccess() {
					
				}
			});
		JSONObject ret = new JSONObject();
		try {
			ret.put("status",true);
			ret.put("inviteId",inviteId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(ret);
	}
	
	// JS方法：群聊邀请
	public void jsmethod_inviteInGroup(final UZModuleContext moduleContext) {
		if(moduleContext.isNull("groupId") || moduleContext.isNull("inviteeList") || moduleContext.isNull("data")){
			callbackParam(moduleContext, "groupId、inviteeList和data为必填参数");
			return;
		}
		String groupId = moduleContext.optString("groupId");
		JSONArray inviteeList = moduleContext.optJSONArray("inviteeList");
		String data = moduleContext.optString("data");
		List<String>users = new ArrayList<String>();
		for(int i=0;i<inviteeList.length();i++){
			// If getString throws, null is added in its place, so users always has exactly
			// inviteeList.length() entries.
			String user = null;
			try {
				user = inviteeList.getString(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			users.add(user);
		}
		Boolean onlineUserOnly = moduleContext.optBoolean("onlineUserOnly",false);

		int timeout = 0;
		if(!moduleContext.isNull("timeout")) {
			timeout = moduleContext.optInt("timeout");
		}
		// As with invite, the inviteId is returned at once and any SDK error follows later on the
		// same context.
		String inviteID = mSignalingManager.inviteInGroup(groupId, users, data, onlineUserOnly, timeout, new V2TIMCallback(){
				@Override
				public void onError(int code, String desc) {
					callbackFail(moduleContext, code, desc);
				}
				
				@Override
				public void onSuccess() {
					
				}
			});

		JSONObject ret = new JSONObject();
		try {
			ret.put("status",true);
			ret.put("inviteId",inviteID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(ret);
	}
	
	// JS方法：取消邀请
	public void jsmethod_cancel(final UZModuleContext moduleContext){
		if (moduleContext.isNull("inviteId") || moduleContext.isNull("data")) {
			callbackFail(moduleContext, "inviteId和data为必填参数");
			return;
		}
		String inviteId = moduleContext.optString("inviteId");
		String data = moduleContext.optString("data");
		// Unlike invite, cancel, accept and reject reply only after the SDK callback, with success
		// or failure.
		mSignalingManager.cancel(inviteId, data, new V2TIMCallback () {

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
	
	// JS方法：接收邀请
    public void jsmethod_accept(final UZModuleContext moduleContext) {
    	if(moduleContext.isNull("inviteId") || moduleContext.isNull("data")){
    		callbackFail(moduleContext, "inviteId和data为必填参数");
    		return;
    	}
        String inviteId = moduleContext.optString("inviteId");
        String data = moduleContext.optString("data");
        mSignalingManager.accept(inviteId, data, new V2TIMCallback (){
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext,code, desc);
            }

            @Override
            public void onSuccess() {
                callbackSucc(moduleContext);
            }
        });
    };
    
    // JS方法：拒绝邀请
    public void jsmethod_reject(final UZModuleContext moduleContext) {
    	if (moduleContext.isNull("inviteId") || moduleContext.isNull("data")) {
    		callbackFail(moduleContext, "inviteId和data为必填参数");
    		return;
    	}
        String inviteId = moduleContext.optString("inviteId");
        String data = moduleContext.optString("data");
        mSignalingManager.reject(inviteId, data, new V2TIMCallback () {

            @Override
            public void onError(int i, String s) {
				callbackFail(moduleContext, i, s);
            }

            @Override
            public void onSuccess() {
				callbackSucc(moduleContext);
            }
        });
    };

    // JS方法：获取邀请信息
	public void jsmethod_getSignalingInfo(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("msgId")) {
			callbackParam(moduleContext, "msgId为必填参数");
			return;
		}
		String msgId = moduleContext.optString("msgId");
		List<String>msgList = new ArrayList<String>();
		msgList.add(msgId);
		// findMessages is asked for a single id, so only the first result is used. An empty result
		// means the msgId matched no stored message.
		mTIMMessageManager.findMessages(msgList, new V2TIMValueCallback<List<V2TIMMessage>>() {
			@Override
			public void onError(int code, String desc) {
				callbackFail(moduleContext,code, desc);
			}

			@Override
			public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
					if(v2TIMMessages.size() == 0){
						callbackFail(moduleContext, "msgId参数值非法");
						return ;
					}
					V2TIMMessage msg = v2TIMMessages.get(0);
					V2TIMSignalingInfo signalingInfo = mSignalingManager.getSignalingInfo(msg);
					JSONObject currentInfo = dataModel.jsSignalingInfo(signalingInfo);
					JSONObject ret = new JSONObject();
					try {
						ret.put("status",true);
						ret.put("signalingInfo",currentInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					moduleContext.success(ret);
			}
		});
	}
	// JS方法：添加邀请信令
	public void jsmethod_addInvitedSignaling(final UZModuleContext moduleContext) {
		if(moduleContext.isNull("inviteId") || moduleContext.isNull("inviter") || moduleContext.isNull("inviteeList") || moduleContext.isNull("actionType")){
			callbackParam(moduleContext, "inviteId、inviter、inviteeList和actionType参数为必填");
			return;
		}
		String inviteId = moduleContext.optString("inviteId");
		String inviter = moduleContext.optString("inviter");
		JSONArray inviteeList = moduleContext.optJSONArray("inviteeList");
		List<String>inviteeArr = new ArrayList<String>();
		for(int i=0;i<inviteeList.length();i++){
			// optString never throws, so an entry that cannot be read as a string becomes an empty
			// string.
			inviteeArr.add(inviteeList.optString(i));
		}
		int actionType = moduleContext.optInt("actionType");
		// The JS actionType is passed through dataModel.hySignalingActionType before it is set on
		// the info.
		actionType = dataModel.hySignalingActionType(actionType);

		// data stays null and timeout stays 0 when JS leaves them out, because neither is required
		// here.
		String data = moduleContext.optString("data", null);
		int timeout = moduleContext.optInt("timeout", 0);
		V2TIMSignalingInfo info = new V2TIMSignalingInfo();
		info.setInviteID(inviteId);
		info.setInviter(inviter);
		info.setInviteeList(inviteeArr);
		info.setData(data);
		info.setActionType(actionType);
		info.setTimeout(timeout);
		// groupId is set only when given, which leaves the info as a one-to-one invite otherwise.
		if(!moduleContext.isNull("groupId")){
			info.setGroupID(moduleContext.optString("groupId"));
		}
		mSignalingManager.addInvitedSignaling(info, new V2TIMCallback() {
			@Override
			public void onError(int i, String s) {
				callbackFail(moduleContext, i, s);
			}

			@Override
			public void onSuccess() {
				callbackSucc(moduleContext);
			}
		});
	}

	/*
	 ****************************************************************************************
	 ***************高级消息
	 ************************************************************************************
	 */
	public void jsmethod_addAdvancedMsgListener(UZModuleContext moduleContext) {
		// Each call registers a new listener under a fresh id, so several JS callers can listen at
		// once. Each of them must remove its own listener by that id.
		String listenerId = UUID.randomUUID().toString();
		// isProgress这个参数并没有用，但是保留
		Boolean isProgress = moduleContext.optBoolean("isProgress", true);
		RYAdvancedMsgListener advancedMsgListener = new RYAdvancedMsgListener();
		advancedMsgListener.setCallback(moduleContext);
		V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = advancedMsgListener.getListener();
		mTIMMessageManager.addAdvancedMsgListener(v2TIMAdvancedMsgListener);
		mAdvancedMsgListenerList.put(listenerId, advancedMsgListener);
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", true);
			ret.put("listenerId",listenerId);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// The false argument is passed so this context can keep receiving events from the listener
		// after this first reply.
		moduleContext.success(ret,false);
	}

	/**
	 * Sets the single module-wide listener, whose events go to this context. It is independent of
	 * the keyed listeners in mAdvancedMsgListenerList.
	 */
	public void jsmethod_setAdvancedMsgListener(UZModuleContext moduleContext) {
		this.mAdvancedMsgListenCallback = moduleContext;
		mAdvancedMsgListener = new RYAdvancedMsgListener();
		mAdvancedMsgListener.setCallback(this.mAdvancedMsgListenCallback);
		V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = mAdvancedMsgListener.getListener();
		mTIMMessageManager.addAdvancedMsgListener(v2TIMAdvancedMsgListener);
		JSONObject ret = new JSONObject();
		try {
			ret.put("status",true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.mAdvancedMsgListenCallback.success(ret,false);
	}
	
	public void jsmethod_removeAdvancedMsgListener(UZModuleContext moduleContext) {
		// A known listenerId removes only that keyed listener and returns. A missing or unknown
		// listenerId falls through and removes the module-wide listener instead.
		if(!moduleContext.isNull("listenerId")) {
			String listenerId = moduleContext.optString("listenerId");
			if(mAdvancedMsgListenerList.containsKey(listenerId)){
				RYAdvancedMsgListener advancedMsgListener = mAdvancedMsgListenerList.get(listenerId);
				V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = advancedMsgListener.getListener();
				mTIMMessageManager.removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
				mAdvancedMsgListenerList.remove(listenerId);
				return;
			}
		}
		if(mAdvancedMsgListenCallback != null) {
			mAdvancedMsgListenCallback = null;
		}
		// Detaches the module-wide listener from the SDK before the field is cleared, so the SDK
		// no longer holds it.
		V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = mAdvancedMsgListener.getListener();
		mTIMMessageManager.removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
		mAdvancedMsgListener = null;
		callbackSucc(moduleContext);
	}

	public void jsmethod_createTextMessage(UZModuleContext moduleContext) {
		if(moduleContext.isNull("text")) {
			callbackParam(moduleContext,"text为必填字段");
			return;
		}
		String text = moduleContext.optString("text");
		V2TIMMessage message = mTIMMessageManager.createTextMessage(text);
		// The message is stored under this key so later calls can look it up from the messageKey
		// returned to JS.
		String key = UUID.randomUUID().toString();
		messageList.put(key, message);
		if(message != null) {
			JSONObject msg = dataModel.jsMessage(message, false);
			JSONObject ret = new JSONObject();
			try {
				ret.put("status",true);
				ret.put("messageKey",key);
				ret.put("message",msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret);
		}else {
			callbackFail(moduleContext,"创建消息失败");
		}
	}

    public void jsmethod_createTextElem(UZModuleContext moduleContext) {
		if(moduleContext.isNull("text")) {
			callbackParam(moduleContext,"text为必填字段");
			return;
		}
		String text = moduleContext.optString("text");
		V2TIMTextElem elem = new V2TIMTextElem();
		elem.setText(text);
		// Elems are kept in elemList, not messageList. Only the key is returned, with no JSON form
		// of the elem.
		String key = UUID.randomUUID().toString();
		elemList.put(key, elem);

		JSONObject ret = new JSONObject();
		try {
			ret.put("status",true);
			ret.put("elemKey",key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(ret);

	}

	public void jsmethod_createTextAtMessage(UZModuleContext moduleContext) {
		if(moduleContext.isNull("text") || moduleContext.isNull("userIdList")) {
			callbackParam(moduleContext,"text和userIdList参数为必填");
			return;
		}
		String text = moduleContext.optString("text");
		JSONArray userIdList = moduleContext.optJSONArray("userIdList");
		List<String>atUserList = new ArrayList<String>();
		for(int i=0;i<userIdList.length();i++){
			String user = null;
			try {
				user = userIdList.getString(i);
				// "atAll" in userIdList is replaced with the SDK's at-all marker string. Every
				// other id is passed as given.
				if("atAll".equals(user))
					user = "__kImSDK_MesssageAtALL__";
			} catch (JSONException e) {
				e.printStackTrace();
			}
			atUserList.add(user);
		}
		V2TIMMessage message = mTIMMessageManager.createTextAtMessage(text, atUserList);
		String key = UUID.randomUUID().toString();
		messageList.put(key, message);
		if(message != null) {
			JSONObject msg = dataModel.jsMessage(message, false);
			JSONObject ret = new JSONObject();
			try {
				ret.put("status",true);
				ret.put("messageKey",key);
				ret.put("message",msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret);
		}else {
			callbackFail(moduleContext,"创建消息失败");
		}
	}


	public void jsmethod_createCustomMessage(UZModuleContext moduleContext) {
		if(moduleContext.isNull("customMsg")){
			callbackParam(moduleContext,"customMsg为必填字段");
			return;
		}
    	String stringData = moduleContext.optString("customMsg");
		byte[] customMsg = null;
		try {
			customMsg = stringData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			callbackFail(moduleContext,e.getLocalizedMessage());
		}

		V2TIMMessage message = null;

		// The one-argument form is used only when both description and extension are absent. If
		// either one is given, the three-argument form is used, and the absent one is sent as the
		// empty string that optString returns.
		if(moduleContext.isNull("description") && moduleContext.isNull("extension")){
			message = mTIMMessageManager.createCustomMessage(customMsg);
		}else{
			String desc = moduleContext.optString("description");
			String ex = moduleContext.optString("extension");
			byte[] extension = null;
			try {
				// The extension is sent as UTF-8 bytes, the same encoding as customMsg.
				extension = ex.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				callbackFail(moduleContext,e.getLocalizedMessage());
				return;
			}
			message = mTIMMessageManager.createCustomMessage(customMsg,desc,extension);
		}
		String key = UUID.randomUUID().toString();
		this.messageList.put(key,message);
		if(message!=null){
			JSONObject msg = dataModel.jsMessage(message,false);
			JSONObject ret = new JSONObject();
			try {
				ret.put("status",true);
				ret.put("messageKey",key);
				ret.put("message",msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret);
		}else {
			callbackFail(moduleContext,"创建消息失败");
		}
    }
	public void jsmethod_createCustomElem(UZModuleContext moduleContext) {
		if(moduleContext.isNull("customMsg")){
			callbackParam(moduleContext,"customMsg为必填字段");
			return;
		}
		String stringData = moduleContext.optString("customMsg");
		byte[] customMsg = null;
		try {
			customMsg = stringData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			callbackFail(moduleContext,e.getLocalizedMessage());
			return;
		}
		V2TIMCustomElem elem = new V2TIMCustomElem();

		// This follows the same rule as jsmethod_createCustomMessage. Data alone is set unless
		// description or extension is given.
		if(moduleContext.isNull("description") && moduleContext.isNull("extension")){
			elem.setData(customMsg);
		}else{
			String desc = moduleContext.optString("description");
			String ex = moduleContext.optString("extension");
			byte[] extension = null;
			try {
				extension = ex.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				callbackFail(moduleContext,e.getLocalizedMessage());
				return;
			}
			elem.setData(customMsg);
			elem.setDescription(desc);
			elem.setExtension(extension);
		}
		String key = UUID.randomUUID().toString();
		this.elemList.put(key,elem);

		JSONObject ret = new JSONObject();
		try {
			ret.put("status",true);
			ret.put("elemKey",key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(ret);
	}
	public void jsmethod_createImageMessage(UZModuleContext moduleContext) {
		if(moduleContext.isNull("img")) {
			callbackParam(moduleContext,"img为必填字段");
			return;
		}
		String img = moduleContext.optString("img");
		// A path starting with "/" is taken as absolute and used unchanged, for example
		// "/sdcard/a.jpg". Any other path is resolved through makeRealPath first.
		img = img.startsWith("/")?img:moduleContext.makeRealPath(img);
		V2TIMMessage message = mTIMMessageManager.createImageMessage(img);
		String key= UUID.randomUUID().toString();
		messageList.put(key, message);
		if(message != null) {
			JSONObject msg = dataModel.jsMessage(message, false);
			JSONObject ret = new JSONObject();
			try {
				ret.put("status",true);
				ret.put("messageKey",key);
				ret.put("message",msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret);
		}else {
			callbackFail(moduleContext,"创建消息失败");
		}
	}
	public void jsmethod_createSoundMessage(UZModuleContext moduleContext) {
		if(moduleContext.isNull("path") || moduleContext.isNull("duration")) {
			callbackParam(moduleContext,"path和duration为必填字段");
			return;
		}
		String path = moduleContext.optString("path");
		// Relative paths are resolved here as for images, and duration is passed to the SDK
		// unchanged.
		path = path.startsWith("/")?path:moduleContext.makeRealPath(path);
		int duration = moduleContext.optInt("duration");
		V2TIMMessage message = mTIMMessageManager.createSoundMessage(path, duration);
		String key= UUID.randomUUID().toString();
		messageList.put(key, message);
		if(message != null){
			JSONObject msg = dataModel.jsMessage(message, false);
			JSONObject ret = new JSONObject();
			try {
				ret.put("status",true);
				ret.put("messageKey",key);
				ret.put("message",msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret);
		}else{
			callbackFail(moduleContext,"创建消息失败");
		}
	}
	public void jsmethod_createVideoMessage(UZModuleContext moduleContext) {
		if(moduleContext.isNull("videoFilePath") || moduleContext.isNull("type") || moduleContext.isNull("duration") || moduleContext.isNull("snapshotPath") ) {
			callbackParam(moduleContext,"videoFilePath、type、duration和snapshotPath参数为必填项");
			return;
		}
		String videoFilePath = moduleContext.optString("videoFilePath");
		// Both the video path and the snapshot path follow the same rule: absolute if they start
		// with "/", otherwise resolved.
		videoFilePath = videoFilePath.startsWith("/")?videoFilePath:moduleContext.makeRealPath(videoFilePath);
		String type = moduleContext.optString("type");
		// duration is read as a double and truncated, so 12.9 becomes 12.
		int duration = (int)moduleContext.optDouble("duration");
		String snapshotPath = moduleContext.optString("snapshotPath");
		snapshotPath = snapshotPath.startsWith("/")?snapshotPath:moduleContext.makeRealPath(snapshotPath);
		V2TIMMessage message = mTIMMessageManager.createVideoMessage(videoFilePath, type, duration, snapshotPath);
		String key= UUID.randomUUID().toString();
		messageList.put(key, message);
		if(message != null) {
			JSONObject msg = dataModel.jsMessage(message, false);
			JSONObject ret = new JSONObject();
			try {
				ret.put("status",true);
				ret.put("messageKey",key);
				ret.put("message",msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret);
		}else {
			callbackFail(moduleContext,"创建消息失败");
		}
	}
	public void jsmethod_createFileMessage(UZModuleContext moduleContext) {
		if(moduleContext.isNull("filePath") || moduleContext.isNull("fileName")) {
			callbackParam(moduleContext,"filePath和fileName参数为必填项");
			return;
		}
		String filePath = moduleContext.optString("filePath");
		// Only filePath is resolved. fileName is passed as given.
		filePath = filePath.startsWith("/")?filePath:moduleContext.makeRealPath(filePath);
		String fileName = moduleContext.optString("fileName");
		V2TIMMessage message = mTIMMessageManager.createFileMessage(filePath, fileName);
		String key= UUID.randomUUID().toString();
		messageList.put(key, message);
		if(message != null) {
			JSONObject msg = dataModel.jsMessage(message, false);
			JSONObject ret = new JSONObject();
			try {
				ret.put("status",true);
				ret.put("messageKey",key);
				ret.put("message",msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret);
		}else {
			callbackFail(moduleContext,"创建消息失败");
		}
	}

}
