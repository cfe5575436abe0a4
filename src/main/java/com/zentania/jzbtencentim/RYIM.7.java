package com.zentania.jzbtencentim;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMConversationOperationResult;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMTopicInfo;
import com.tencent.imsdk.v2.V2TIMTopicInfoResult;
import com.tencent.imsdk.v2.V2TIMTopicOperationResult;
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
 * JS-facing module over the Tencent IM V2TIM group and conversation managers. Each jsmethod_ reads
 * its arguments from the module context and answers through the same context: status true plus
 * data on success, or the SDK's code and description on error.
 */
public class RYIM extends UZModule {

	private RYIMDataModel dataModel;
	private V2TIMGroupManager mTIMGroupManager;

	private V2TIMConversationManager mTIMConversationManager;
	/**
	 * Conversation listeners keyed by the UUID that addConversationListener hands back as
	 * listenerId. This allows several JS listeners at once, each removable on its own.
	 */
	private HashMap<String, RYConversationListener> mConversationListenerList;

	/**
	 * Single-slot listener from setConversationListener, kept apart from the keyed map.
	 * removeConversationListener without a matching listenerId detaches this one.
	 */
	private RYConversationListener mConversationListener;
	private UZModuleContext mConversationListenCallback;
	
	/**
	 * Creates a topic in a community group. The new topic ID is returned as topicId, which may be
	 * the one supplied in topicInfo.topicId or one chosen by the SDK.
	 */
	public void jsmethod_createTopicInCommunity(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("groupId")||moduleContext.isNull("topicInfo")) {
			callbackParam(moduleContext,"groupId和topicInfo参数为必填");
		}else {
			String groupId=  moduleContext.optString("groupId");
			JSONObject object=moduleContext.optJSONObject("topicInfo");
			// Only keys present and non-null in topicInfo are copied, so omitted fields stay at
			// their V2TIMTopicInfo defaults.
			V2TIMTopicInfo topicInfo=new V2TIMTopicInfo();
			if(!object.isNull("topicId")){
				topicInfo.setTopicID(object.optString("topicId"));
			}
			if(!object.isNull("topicName")){
				topicInfo.setTopicName(object.optString("topicName"));
			}
			if(!object.isNull("topicFaceUrl")){
				topicInfo.setTopicFaceUrl(object.optString("topicFaceUrl"));
			}
			if(!object.isNull("introduction")){
				topicInfo.setIntroduction(object.optString("introduction"));
			}
			if(!object.isNull("notification")){
				topicInfo.setNotification(object.optString("notification"));
			}
			if(!object.isNull("isAllMuted")){
				topicInfo.setAllMute(object.optBoolean("isAllMuted"));
			}
			if(!object.isNull("customString")){
				topicInfo.setCustomString(object.optString("customString"));
			}
			if(!object.isNull("draftText")){
				topicInfo.setDraft(object.optString("draftText"));
			}
			mTIMGroupManager.createTopicInCommunity(groupId, topicInfo, new V2TIMValueCallback<String>() {
				@Override
				public void onSuccess(String topicID) {
					JSONObject ret=new JSONObject();
					try {
						ret.put("status", true);
						ret.put("topicId", topicID);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					moduleContext.success(ret);
				}
				@Override
				public void onError(int code, String desc) {
					callbackFail(moduleContext,code,desc);
				}
			});
		}
	}
	/**
	 * Deletes the listed topics and returns one operation result per topic. Entries of topicIdList
	 * are taken as strings.
	 */
	public void jsmethod_deleteTopicFromCommunity(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("groupId")||moduleContext.isNull("topicIdList")) {
			callbackParam(moduleContext,"groupId和topicIdList参数为必填");
		}else {
			String groupId=  moduleContext.optString("groupId");
			JSONArray array=moduleContext.optJSONArray("topicIdList");
			List<String> topicIdList=new ArrayList<>();
			for (int i=0;i<array.length();i++){
				topicIdList.add(array.optString(i));
			}
			mTIMGroupManager.deleteTopicFromCommunity(groupId,topicIdList, new V2TIMValueCallback<List<V2TIMTopicOperationResult>>() {
				@Override
				public void onSuccess(List<V2TIMTopicOperationResult> resList) {
					JSONArray ret = dataModel.jsTopicOperationResultList(resList);
					JSONObject result=new JSONObject();
					try {
						result.put("status", true);
						result.put("resultList", ret);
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
	}
	/**
	 * Unlike createTopicInCommunity, topic fields are read from the top level of the arguments,
	 * not from a nested topicInfo object. Only keys that are present are set on the info passed to
	 * the SDK.
	 */
	public void jsmethod_setTopicInfo(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("topicId")) {
			callbackParam(moduleContext,"topicId参数为必填");
		}else {
			String topicId=  moduleContext.optString("topicId");
			V2TIMTopicInfo topicInfo=new V2TIMTopicInfo();
			topicInfo.setTopicID(topicId);
			if(!moduleContext.isNull("topicName")){
				topicInfo.setTopicName(moduleContext.optString("topicName"));
			}
			if(!moduleContext.isNull("topicFaceUrl")){
				topicInfo.setTopicFaceUrl(moduleContext.optString("topicFaceUrl"));
			}
			if(!moduleContext.isNull("introduction")){
				topicInfo.setIntroduction(moduleContext.optString("introduction"));
			}
			if(!moduleContext.isNull("notification")){
				topicInfo.setNotification(moduleContext.optString("notification"));
			}
			if(!moduleContext.isNull("isAllMuted")){
				topicInfo.setAllMute(moduleContext.optBoolean("isAllMuted"));
			}
			if(!moduleContext.isNull("customString")){
				topicInfo.setCustomString(moduleContext.optString("customString"));
			}
			if(!moduleContext.isNull("draftText")){
				topicInfo.setDraft(moduleContext.optString("draftText"));
			}
			mTIMGroupManager.setTopicInfo(topicInfo,new V2TIMCallback() {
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
	}
	/**
	 * Returns one result per requested topic, converted by dataModel.
	 */
	public void jsmethod_getTopicInfoList(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("groupId")||moduleContext.isNull("topicIdList")) {
			callbackParam(moduleContext,"groupId和topicIdList参数为必填");
		}else {
			String groupId=  moduleContext.optString("groupId");
			JSONArray array=moduleContext.optJSONArray("topicIdList");
			List<String> topicIdList=new ArrayList<>();
			for (int i=0;i<array.length();i++){
				topicIdList.add(array.optString(i));
			}
			mTIMGroupManager.getTopicInfoList(groupId, topicIdList, new V2TIMValueCallback<List<V2TIMTopicInfoResult>>() {
				@Override
				public void onSuccess(List<V2TIMTopicInfoResult> resList) {
					JSONArray ret = dataModel.jsTopicInfoResultList(resList);
					JSONObject result=new JSONObject();
					try {
						result.put("status", true);
						result.put("resultList", ret);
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
	}

	/**
	 * Registers one more conversation listener and returns a fresh random listenerId. Pass that id
	 * to removeConversationListener to detach only this listener.
	 */
	public void jsmethod_addConversationListener(final UZModuleContext moduleContext) {
		String key = UUID.randomUUID().toString();
		RYConversationListener listener = new RYConversationListener();
		listener.setCallback(moduleContext);
		V2TIMConversationListener conversationListener = listener.getListener();
		mTIMConversationManager.addConversationListener(conversationListener);
		mConversationListenerList.put(key, listener);

		JSONObject result = new JSONObject();
		try {
			result.put("status", true);
			result.put("listenerId", key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// false keeps the JS callback open, so the listener can keep reporting conversation events
		// through this same context.
		moduleContext.success(result, false);
	}
	/**
	 * Stores the listener in the single slot rather than the keyed map. It is only reachable again
	 * through the fall-through path of removeConversationListener.
	 */
	public void jsmethod_setConversationListener(final UZModuleContext moduleContext) { 
		mConversationListenCallback = moduleContext;
		mConversationListener = new RYConversationListener();
		mConversationListener.setCallback(mConversationListenCallback);
		V2TIMConversationListener conversationListener = mConversationListener.getListener();
		mTIMConversationManager.addConversationListener(conversationListener);

		JSONObject result = new JSONObject();
		try {
			result.put("status", true);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// As with addConversationListener, false leaves the callback open for later events.
		mConversationListenCallback.success(result, false);
	}
	/**
	 * A listenerId found in the map removes just that listener and returns at once. A missing or
	 * unknown listenerId falls through and removes the single-slot listener instead.
	 */
	public void jsmethod_removeConversationListener(final UZModuleContext moduleContext) {
		if (!moduleContext.isNull("listenerId")) {
			String key = moduleContext.optString("listenerId");
			// The map entry is dropped only after the SDK listener has been removed. The map
			// therefore never loses the handle needed to detach a still-registered listener.
			if (mConversationListenerList.containsKey(key)) {
				RYConversationListener listener = mConversationListenerList.get(key);
				V2TIMConversationListener convListener = listener.getListener();
				mTIMConversationManager.removeConversationListener(convListener);
				mConversationListenerList.remove(key);
				return;
			}
		}
		if(mConversationListenCallback!=null){
			mConversationListenCallback=null;
		}
		if (mConversationListener != null) {
			V2TIMConversationListener  listener =  mConversationListener.getListener();
			mTIMConversationManager.removeConversationListener(listener);
			mConversationListener = null;
		}
		callbackSucc(moduleContext);
	}
	/**
	 * count is required. It is the page size passed to the SDK.
	 */
	public void jsmethod_getConversationList(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("count")) {
			callbackParam(moduleContext, "count为参数为必填项");
		} else {
			int count = moduleContext.optInt("count");
			// Paging cursor: 0 starts from the first page. Callers feed back the returned nextSeq
			// until isFinished is true.
			long nextSeq = moduleContext.optLong("nextSeq", 0);
			mTIMConversationManager.getConversationList(nextSeq, count, new V2TIMValueCallback<V2TIMConversationResult>() {
				@Override
				public void onError(int code, String desc) {
					callbackFail(moduleContext, code, desc);
				}
				@Override
				public void onSuccess(V2TIMConversationResult result) {
					// isDownload is read inside the callback from the same context. Without it, it
					// defaults to false.
					boolean isDownload = false;
					if (!moduleContext.isNull("isDownload")) {
						isDownload = moduleContext.optBoolean("isDownload");
					} 
					JSONArray data = dataModel.jsConversationList(result.getConversationList(), isDownload);
					JSONObject ret = new JSONObject();
					try {
						ret.put("status", true);
						ret.put("nextSeq", result.getNextSeq());
						ret.put("isFinished", result.isFinished());
						ret.put("conversationList", data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					moduleContext.success(ret);
				}
			});
		}
	}
	public void jsmethod_getConversation(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("conversationId")) { 
			callbackParam(moduleContext, "conversationId参数为必填");
		} else {
			String conversationID = moduleContext.optString("conversationId");
			mTIMConversationManager.getConversation(conversationID, new V2TIMValueCallback<V2TIMConversation>() {
				@Override
				public void onSuccess(V2TIMConversation result) {
					JSONObject data = dataModel.jsConversation(result);
					JSONObject ret = new JSONObject();
					try {
						ret.put("status", true);
						ret.put("conversation", data);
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
	}
	
	public void jsmethod_getConversationListWithId(final UZModuleContext moduleContext) {
		// Only checks that the list is present. An empty array is passed to the SDK as an empty
		// list.
		if (moduleContext.isNull("conversationIdList")) {
			callbackParam(moduleContext, "conversationIdList参数为必填");
		} else {
			JSONArray array = moduleContext.optJSONArray("conversationIdList");
			List<String> conversationIdList = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				conversationIdList.add(array.optString(i));
			}
			mTIMConversationManager.getConversationList(conversationIdList, new V2TIMValueCallback<List<V2TIMConversation>>() {
				@Override
				public void onSuccess(List<V2TIMConversation> v2TIMConversations) {
					boolean isDownload = false;
					if (!moduleContext.isNull("isDownload")) {
						isDownload = moduleContext.optBoolean("isDownload");
					} 
					JSONArray data = dataModel.jsConversationList(v2TIMConversations, isDownload);
					JSONObject ret = new JSONObject();
					try {
						ret.put("status", true);
						ret.put("conversationList", data);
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
	}
	public void jsmethod_deleteConversation(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("conversationId")) {
			callbackParam(moduleContext, "conversationId参数为必填项");
		} else {
			String conversationId = moduleContext.optString("conversationId");
			mTIMConversationManager.deleteConversation(conversationId, new V2TIMCallback() {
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
	}
	public void jsmethod_setConversationDraft(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("conversationId")) { 
			callbackParam(moduleContext, "conversationId参数为必填");
		} else {
			String conversationId = moduleContext.optString("conversationId");
			// The null default means an omitted draftText reaches the SDK as null, not as an empty
			// string.
			String draftText = moduleContext.optString("draftText", null);
			mTIMConversationManager.setConversationDraft(conversationId, draftText, new V2TIMCallback() {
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
	}
	/**
	 * Applies one customData string to every listed conversation. It returns per-conversation
	 * operation results rather than a single success.
	 */
	public void jsmethod_setConversationCustomData(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("conversationIdList") || moduleContext.isNull("customData")) {
			callbackFail(moduleContext, "conversationIdList和customData参数为必填");
		} else {
			JSONArray array = moduleContext.optJSONArray("conversationIdList");
			String customData = moduleContext.optString("customData");
			List<String> conversationIdList = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				conversationIdList.add(array.optString(i));
			}
			mTIMConversationManager.setConversationCustomData(conversationIdList, customData, new V2TIMValueCallback<List<V2TIMConversationOperationResult>>() {
				@Override
				public void onSuccess(List<V2TIMConversationOperationResult> list) {
					JSONArray data = dataModel.jsConversationOperationResultList(list);
					JSONObject ret = new JSONObject();
					try {
						ret.put("status", true);
						ret.put("resultList", data);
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
	}
	public void jsmethod_pinConversation(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("conversationId")) {
			callbackParam(moduleContext, "conversationId参数为必填");
		} else {
			String conversationId = moduleContext.optString("conversationId");
			// Omitting isPinned means false, so a call with only conversationId unpins the
			// conversation.
			Boolean isPinned = false;
			if (!moduleContext.isNull("isPinned")) {
				isPinned = moduleContext.optBoolean("isPinned");
			}
			mTIMConversationManager.pinConversation(conversationId, isPinned, new V2TIMCallback() {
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
	}
	public void jsmethod_markConversation(final UZModuleContext moduleContext) { 
		if (moduleContext.isNull("conversationIdList") || moduleContext.isNull("markType")) {
			callbackParam(moduleContext, "conversationIdList和markType参数为必填");
		} else {
			JSONArray array = moduleContext.optJSONArray("conversationIdList");
			List<String> conversationIdList = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				conversationIdList.add(array.optString(i));
			}
			// The JS markType is translated by dataModel into the long mark flag the SDK expects.
			int markType = moduleContext.optInt("markType");
			long type = dataModel.hyConversationMarkType(markType);
			// Omitting enableMark means false, so the call removes the given mark rather than
			// setting it.
			Boolean enableMark = moduleContext.optBoolean("enableMark", false);
			mTIMConversationManager.markConversation(conversationIdList, type, enableMark, new V2TIMValueCallback<List<V2TIMConversationOperationResult>>() {
				@Override
				public void onSuccess(List<V2TIMConversationOperationResult> list) {
					JSONArray data = dataModel.jsConversationOperationResultList(list);
					JSONObject ret = new JSONObject();
					try {
						ret.put("status", true);
						ret.put("resultList", data);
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
	} 
	
	/**
	 * total is the SDK's unread count across all conversations, returned as a number.
	 */
	public void jsmethod_getTotalUnreadMessageCount(final UZModuleContext moduleContext) {
		mTIMConversationManager.getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
			@Override
			public void onSuccess(Long total) {
				JSONObject result = new JSONObject();
				try {
					result.put("status", true);
					result.put("total", total);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				moduleContext.success(result);
			}
			@Override
			public void onError(int code, String desc) {
				callbackFail(moduleContext, code, desc);
			}
		});
	}
	/**
	 * Creates a named conversation group holding the listed conversations. It reports a result for
	 * each conversation.
	 */
	public void jsmethod_createConversationGroup(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("groupName") || moduleContext.isNull("conversationIdList")) {
			callbackParam(moduleContext, "groupName和conversationIdList参数为必填");
		} else {
			String groupName = moduleContext.optString("groupName");
			JSONArray array = moduleContext.optJSONArray("conversationIdList");
			List<String> conversationIdList = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				conversationIdList.add(array.optString(i));
			}
			mTIMConversationManager.createConversationGroup(groupName, conversationIdList, new V2TIMValueCallback<List<V2TIMConversationOperationResult>>() {
				@Override
				public void onSuccess(List<V2TIMConversationOperationResult> list) {
					JSONArray data = dataModel.jsConversationOperationResultList(list);
					JSONObject ret = new JSONObject();
					try {
						ret.put("status", true);
						ret.put("resultList", data);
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
	}
	/**
	 * Copies the SDK's group names into a JSON array under groupList, keeping their order.
	 */
	public void jsmethod_getConversationGroupList(final UZModuleContext moduleContext) {
		mTIMConversationManager.getConversationGroupList(new V2TIMValueCallback<List<String>>() {
			@Override
			public void onSuccess(List<String> list) {
				JSONArray data = new JSONArray();
				for (int i = 0; i < list.size(); i++) {
					data.put(list.get(i));
				}
				JSONObject ret = new JSONObject();
				try {
					ret.put("status", true);
					ret.put("groupList", data);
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
	public void jsmethod_deleteConversationGroup(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("groupName")) {
			callbackParam(moduleContext, "groupName参数为必填");
		} else {
			String groupName = moduleContext.optString("groupName");
			mTIMConversationManager.deleteConversationGroup(groupName, new V2TIMCallback() {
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
	}
	/**
	 * Both the current and the new group name are required.
	 */
	public void jsmethod_renameConversationGroup(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("oldName") || moduleContext.isNull("newName")) {
			callbackParam(moduleContext, "oldName和newName参数为必填");
		} else {
			String oldName = moduleContext.optString("oldName");
			String newName = moduleContext.optString("newName");
			mTIMConversationManager.renameConversationGroup(oldName, newName, new V2TIMCallback() {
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
	}
	/**
	 * Adds the listed conversations to an existing group, with a result for each conversation.
	 */
	public void jsmethod_addConversationsToGroup(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("groupName") || moduleContext.isNull("conversationIdList")) {
			callbackParam(moduleContext, "groupName和conversationIdList参数为必填");
		} else {
			String groupName = moduleContext.optString("groupName");
			JSONArray array = moduleContext.optJSONArray("conversationIdList");
			List<String> conversationIdList = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				conversationIdList.add(array.optString(i));
			}
			mTIMConversationManager.addConversationsToGroup(groupName, conversationIdList, new V2TIMValueCallback<List<V2TIMConversationOperationResult>>() {
				@Override
				public void onSuccess(List<V2TIMConversationOperationResult> list) {
					JSONArray data = dataModel.jsConversationOperationResultList(list);
					JSONObject ret = new JSONObject();
					try {
						ret.put("status", true);
						ret.put("resultList", data);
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
	}
	 
}
