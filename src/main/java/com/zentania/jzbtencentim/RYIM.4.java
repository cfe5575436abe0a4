package com.zentania.jzbtencentim;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCompleteCallback;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMMessageSearchParam;
import com.tencent.imsdk.v2.V2TIMMessageSearchResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class exposes message operations of the Tencent IM V2 SDK to JS through its jsmethod_
 * methods. Every call ends either in moduleContext.success with status true, or in callbackFail or
 * callbackParam. Methods that take a msgId resolve it with findMessages first, because the SDK
 * calls they make take the message object.
 */
public class RYIM extends UZModule {

    /**
     * The hy* methods map incoming JS numbers to the values passed to the SDK. The js* methods
     * build the JSON sent back to JS.
     */
    private RYIMDataModel dataModel;

    /**
     * Every SDK call in this class goes through this manager.
     */
    private V2TIMMessageManager mTIMMessageManager;

    // 缓存的消息，以 messageKey 为键
    private HashMap<String, V2TIMMessage> messageList;

    /**
     *  getC2CHistoryMessageList
     */

    private void timGetC2CHistoryMessageList(UZModuleContext moduleContext, String userId, int count, V2TIMMessage msg) {
        // msg is the anchor message the pull starts from; null means no anchor. On success the
        // list is turned into JSON and returned under messageList.
        mTIMMessageManager.getC2CHistoryMessageList(userId, count, msg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {

                // isDownload is read from moduleContext when the callback runs and stays false
                // unless the caller sets it. jsMessageList receives it as is.
                Boolean isDownload = false;
                if (moduleContext.isNull("isDownload") == false) {
                    isDownload = moduleContext.optBoolean("isDownload");
                }

                JSONArray messageArray = dataModel.jsMessageList(messageList, isDownload);
                JSONObject retInfo = new JSONObject();
                try {
                    retInfo.put("status", true);
                    retInfo.put("messageList", messageArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // success is sent even if a put above failed. The JSONException is only printed.
                moduleContext.success(retInfo);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    public void jsmethod_getGroupHistoryMessageList(final UZModuleContext moduleContext) {

        // Both groupId and count must be present before any SDK call. A missing one ends the call
        // through callbackParam.
        if (moduleContext.isNull("groupId") || moduleContext.isNull("count")) {
            callbackParam(moduleContext, "groupId和count为必填参数");
            return;
        }
        final String groupId = moduleContext.optString("groupId");
        final int count = moduleContext.optInt("count");

        // msgId 存在的情况下，需要先找到msgId对应的V2TIMMessage，再去调用 timGetGroupHistoryMessageList 的方法
        if (moduleContext.optString("msgId").length() > 0) {
            String msgId = moduleContext.optString("msgId");
            ArrayList<String> msgIdList = new ArrayList<>();
            msgIdList.add(msgId);
            mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> messageList) {
                    // findMessages can succeed with an empty list. That case is treated as a bad
                    // msgId and no history is pulled.
                    if (messageList.size() == 0) {
                        callbackFail(moduleContext, "msgId参数值非法");
                    } else {
                        V2TIMMessage msg = messageList.get(0);
                        timGetGroupHistoryMessageList(moduleContext, groupId, count, msg);
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext, code, desc);
                }
            });
        } else {
            timGetGroupHistoryMessageList(moduleContext, groupId, count, null);
        }
    }

    private void timGetGroupHistoryMessageList(UZModuleContext moduleContext, String groupId, int count, V2TIMMessage msg) {
        // This has the same shape as the C2C pull: msg may be null, and isDownload defaults to
        // false.
        mTIMMessageManager.getGroupHistoryMessageList(groupId, count, msg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {

                // isDownload defaults to false when the caller leaves it out.
                Boolean isDownload = false;
                if (moduleContext.isNull("isDownload") == false) {
                    isDownload = moduleContext.optBoolean("isDownload");
                }

                JSONArray messageArray = dataModel.jsMessageList(messageList, isDownload);
                JSONObject retInfo = new JSONObject();
                try {
                    retInfo.put("status", true);
                    retInfo.put("messageList", messageArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(retInfo);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    /**
     *  getHistoryMessageList
     */
    public void jsmethod_getHistoryMessageList(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("getType") || moduleContext.isNull("count")) {
            callbackParam(moduleContext, "getType和count参数为必填");
            return;
        }

        int getType = moduleContext.optInt("getType");
        // getType is passed through dataModel.hyMessageGetType, so the option receives the mapped
        // value, not the raw one sent from JS.
        getType = dataModel.hyMessageGetType(getType);
        final int count = moduleContext.optInt("count");

        // 参数体
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setGetType(getType);
        option.setCount(count);

        // userId and groupId are each optional here, and both can end up set on the same option.
        if (! moduleContext.isNull("userId")) {
            option.setUserID(moduleContext.optString("userId"));
        }
        if (! moduleContext.isNull("groupId")) {
            option.setGroupID(moduleContext.optString("groupId"));
        }

        // 拉取开始时间点
        if (moduleContext.isNull("getTimeBegin") == false) {
            // The time and sequence fields are read with optInt and set only when present. An
            // absent key leaves the option's own default.
            int getTimeBegin = moduleContext.optInt("getTimeBegin");
            option.setGetTimeBegin(getTimeBegin);
        }

        // 拉取的时间跨度
        if (moduleContext.isNull("getTimePeriod") == false) {
            int getTimePeriod = moduleContext.optInt("getTimePeriod");
            option.setGetTimePeriod(getTimePeriod);
        }

        // 上次拉取到的消息的序列号
        if (moduleContext.isNull("lastMsgSeq") == false) {
            int lastMsgSeq = moduleContext.optInt("lastMsgSeq");
            option.setLastMsgSeq(lastMsgSeq);
        }

        // 如果存在消息id，先找到对应的消息，再以它为起点拉取
        if (moduleContext.optString("msgId").length() > 0) {
            String msgId = moduleContext.optString("msgId");
            ArrayList<String> msgIdList = new ArrayList<>();
            msgIdList.add(msgId);
            mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> messageList) {
                    // A successful lookup that matches no message is reported as an invalid msgId.
                    // The pull is not run without an anchor in that case.
                    if (messageList.size() == 0) {
                        callbackFail(moduleContext, "msgId参数值非法");
                    } else {
                        // option is finished inside the findMessages callback. The found message
                        // becomes the anchor only after every other field above has been set.
                        option.setLastMsg(messageList.get(0));
                        timGetHistoryMessageList(moduleContext, option);
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext, code, desc);
                }
            });
        } else {
            // The anchor is set to null explicitly. The pull then relies only on the other option
            // fields.
            option.setLastMsg(null);
            timGetHistoryMessageList(moduleContext, option);
        }
    }

    private void timGetHistoryMessageList(UZModuleContext moduleContext, V2TIMMessageListGetOption option) {
        mTIMMessageManager.getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {

                // isDownload defaults to false when the caller leaves it out, as in the other
                // history pulls.
                Boolean isDownload = false;
                if (moduleContext.isNull("isDownload") == false) {
                    isDownload = moduleContext.optBoolean("isDownload");
                }

                JSONArray messageArray = dataModel.jsMessageList(messageList, isDownload);
                JSONObject retInfo = new JSONObject();
                try {
                    retInfo.put("status", true);
                    retInfo.put("messageList", messageArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(retInfo);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    /**
     *  revokeMessage 撤回（发送）成功的消息支持撤回
     */
    public void jsmethod_revokeMessage(final UZModuleContext moduleContext) {

        if (moduleContext.isNull("msgId")) {
            callbackParam(moduleContext, "msgId为必填参数");
            return;
        }

        String msgId = moduleContext.optString("msgId");
        List<String> msgList = new ArrayList<>();
        msgList.add(msgId);

        // Revoking needs the V2TIMMessage object, so the ID is resolved first. An empty result
        // ends the call with a failure and nothing is revoked.
        mTIMMessageManager.findMessages(msgList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {

                if (messageList.size() == 0) {
                    callbackFail(moduleContext, "撤回消息不存在");
                } else {
                    V2TIMMessage msg = messageList.get(0);
                    // revokeMessage is only reached when the lookup found the message.
                    mTIMMessageManager.revokeMessage(msg, new V2TIMCallback() {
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

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });

    }

    /**
     * modifyMessage 消息修改， 目前支持消息的 localCustomData、localCustomInt、cloudCustomData，
     * 以及 isExcludedFromUnreadCount 和 isExcludedFromLastMessage
     */
    public void jsmethod_modifyMessage(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("msgId")) {
            callbackParam(moduleContext, "msgId参数为必填");
            return;
        }

        String msgId = moduleContext.optString("msgId");
        List<String> msgList = new ArrayList<>();
        msgList.add(msgId);

        // The message is looked up by ID because modifyMessage takes the message object, not its
        // ID.
        mTIMMessageManager.findMessages(msgList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {

                if (messageList.size() == 0) {
                    callbackFail(moduleContext, "撤回消息不存在");
                } else {
                    V2TIMMessage msg = messageList.get(0);

                    // Only keys present in the call are written onto the found message. Absent
                    // keys keep the message's current values. All changes are made on this object
                    // before modifyMessage receives it.
                    if (! moduleContext.isNull("localCustomData")) {
                        msg.setLocalCustomData(moduleContext.optString("localCustomData"));
                    }
                    if (! moduleContext.isNull("localCustomInt")) {
                        msg.setLocalCustomInt(moduleContext.optInt("localCustomInt"));
                    }
                    if (! moduleContext.isNull("cloudCustomData")) {
                        msg.setCloudCustomData(moduleContext.optString("cloudCustomData"));
                    }
                    if (! moduleContext.isNull("isExcludedFromUnreadCount")) {
                        msg.setExcludedFromUnreadCount(moduleContext.optBoolean("isExcludedFromUnreadCount"));
                    }
                    if (! moduleContext.isNull("isExcludedFromLastMessage")) {
                        msg.setExcludedFromLastMessage(moduleContext.optBoolean("isExcludedFromLastMessage"));
                    }

                    // V2TIMCompleteCallback has one onComplete for both outcomes, so status is
                    // always true here. The caller has to read code and desc to learn whether the
                    // change was applied.
                    mTIMMessageManager.modifyMessage(msg, new V2TIMCompleteCallback<V2TIMMessage>() {
                        @Override
                        public void onComplete(int code, String desc, V2TIMMessage message) {

                            // jsMessage gets false as its second argument. jsMessageList gets the
                            // same position filled by isDownload.
                            JSONObject msgObject = dataModel.jsMessage(message, false);
                            JSONObject retInfo = new JSONObject();
                            try {
                                retInfo.put("status", true);
                                retInfo.put("code", code);
                                retInfo.put("desc", desc);
                                retInfo.put("msg", msgObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            moduleContext.success(retInfo);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    /**
     *  markC2CMessageAsRead 会把此会话中所有未读消息全部标记为已读
     */
    public void jsmethod_markC2CMessageAsRead(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userId")) {
            callbackParam(moduleContext, "userId为必填参数");
            return;
        }

        String userId = moduleContext.optString("userId");
        // This marks the whole C2C conversation with userId as read. No message lookup is
        // involved.
        mTIMMessageManager.markC2CMessageAsRead(userId, new V2TIMCallback() {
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
     *  markGroupMessageAsRead 会把此群组中所有未读消息全部标记为已读
     */
    public void jsmethod_markGroupMessageAsRead(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupId")) {
            callbackParam(moduleContext, "groupId为必填参数");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        mTIMMessageManager.markGroupMessageAsRead(groupId, new V2TIMCallback() {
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
     *  markAllMessageAsRead 将所有会话的消息全部标记为已读
     */
    public void jsmethod_markAllMessageAsRead(final UZModuleContext moduleContext) {
        // This takes no parameters and applies to every conversation.
        mTIMMessageManager.markAllMessageAsRead(new V2TIMCallback() {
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
     *  deleteMessageFromLocalStorage 删除本地指定消息
     */
    public void jsmethod_deleteMessageFromLocalStorage(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("msgId")) {
            callbackParam(moduleContext, "msgId为必填参数");
            return;
        }

        String msgId = moduleContext.optString("msgId");
        List<String> msgIdList = new ArrayList<>();
        msgIdList.add(msgId);
        // Local deletion takes the V2TIMMessage object, so the ID is looked up first. If nothing
        // matches, the call fails before any delete.
        mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {
                if (messageList.size() == 0) {
                    callbackFail(moduleContext, "msgId参数值非法");
                } else {
                    V2TIMMessage msg = messageList.get(0);
                    mTIMMessageManager.deleteMessageFromLocalStorage(msg, new V2TIMCallback() {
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

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    /**
     *  deleteMessages
     */
    public void jsmethod_deleteMessages(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("msgIdList")) {
            callbackParam(moduleContext, "msgIdList参数为必填");
            return;
        }

        JSONArray msgIdListArray = moduleContext.optJSONArray("msgIdList");
        List<String> msgIdList = new ArrayList<>();
        // Each entry is read with getString. An entry it rejects is only logged and is still added
        // to the list as null.
        for (int i = 0; i < msgIdListArray.length(); i++) {
            String msgId = null;
            try {
                msgId = msgIdListArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msgIdList.add(msgId);
        }
        mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {
                // An empty lookup result fails the whole call. If only some IDs are found, only
                // those messages are passed to deleteMessages.
                if (messageList.size() == 0) {
                    callbackFail(moduleContext, "msgIdList参数值非法");
                } else {
                    mTIMMessageManager.deleteMessages(messageList, new V2TIMCallback() {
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

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    /**
     *  clearC2CHistoryMessage
     */
    public void jsmethod_clearC2CHistoryMessage(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userId")) {
            callbackParam(moduleContext, "userId参数值为必填");
            return;
        }

        String userId = moduleContext.optString("userId");
        // This clears the whole C2C history with userId in a single call. No message lookup is
        // needed.
        mTIMMessageManager.clearC2CHistoryMessage(userId, new V2TIMCallback() {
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
     *  clearGroupHistoryMessage
     */
    public void jsmethod_clearGroupHistoryMessage(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupId")) {
            callbackParam(moduleContext, "groupId参数值为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        // This clears the whole group history for groupId in a single call.
        mTIMMessageManager.clearGroupHistoryMessage(groupId, new V2TIMCallback() {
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
     *  insertGroupMessageToLocalStorage 将缓存的消息插入到本地群会话中
     */
    public void jsmethod_insertGroupMessageToLocalStorage(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("messageKey") || moduleContext.isNull("groupId") || moduleContext.isNull("sender")) {
            callbackParam(moduleContext, "messageKey、groupId和sender为必填参数");
            return;
        }

        String messageKey = moduleContext.optString("messageKey");
        // The message to insert comes from the messageList cache under messageKey, not from the
        // SDK. groupId and sender are passed along with it to the insert call.
        V2TIMMessage message = messageList.get(messageKey);
        String groupId = moduleContext.optString("groupId");
        String sender = moduleContext.optString("sender");

        // insertGroupMessageToLocalStorage returns the new message ID directly, and that returned
        // ID is what goes back to the caller. The reply is sent right after this call, before
        // onSuccess runs, and onSuccess adds nothing to it.
        String msgId = mTIMMessageManager.insertGroupMessageToLocalStorage(message, groupId, sender, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {

            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
        JSONObject retInfo = new JSONObject();
        try {
            retInfo.put("status", true);
            retInfo.put("msgId", msgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(retInfo);
    }

    /**
     *  insertC2CMessageToLocalStorage 将缓存的消息插入到本地C2C会话中
     */
    public void jsmethod_insertC2CMessageToLocalStorage(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("messageKey") || moduleContext.isNull("userId") || moduleContext.isNull("sender")) {
            callbackParam(moduleContext, "messageKey、userId和sender为必填参数");
            return;
        }

        String messgeKey = moduleContext.optString("messageKey");
        // The message is taken from the messageList cache under the key the caller passes as
        // messageKey.
        V2TIMMessage message = messageList.get(messgeKey);
        String userId = moduleContext.optString("userId");
        String sender = moduleContext.optString("sender");

        // This is the C2C counterpart of the group insert. The ID returned by the call is put into
        // the reply, and the reply is sent without waiting for onSuccess.
        String msgId = mTIMMessageManager.insertC2CMessageToLocalStorage(message, userId, sender, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {

            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
        JSONObject retInfo = new JSONObject();
        try {
            retInfo.put("status", true);
            retInfo.put("msgId", msgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(retInfo);
    }

    /**
     *  findMessages 根据消息 ID 列表查找指定消息 目前支持通过查找一个或多个消息的详情
     */
    public void jsmethod_findMessages(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("msgIdList")) {
            callbackParam(moduleContext, "msgIdList参数为必填");
            return;
        }
        JSONArray msgIdListArray = moduleContext.optJSONArray("msgIdList");
        List<String> msgList = new ArrayList<>();
        for (int i = 0; i < msgIdListArray.length(); i++) {
            String msgId = null;
            try {
                msgId = msgIdListArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msgList.add(msgId);
        }

        mTIMMessageManager.findMessages(msgList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {
                // An empty result is reported as a failure, so a successful reply always carries
                // at least one message.
                if (messageList.size() == 0) {
                    callbackFail(moduleContext, "查找消息不存在");
                } else {
                    // The flag passed here is fixed at true. The history methods instead read
                    // isDownload from the caller.
                    JSONArray messageArray = dataModel.jsMessageList(messageList, true);
                    JSONObject retInfo = new JSONObject();
                    try {
                        retInfo.put("status", true);
                        retInfo.put("messageList", messageArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(retInfo);
                }
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }


    /*!
     * searchLocalMessages 搜索本地指定消息目前支持通过消息关键字、类型和时间范围的搜索一个或多个会话中的消息。
     */
    public void jsmethod_searchLocalMessages(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("keywordList") || moduleContext.isNull("pageSize") || moduleContext.isNull("pageIndex")) {
            callbackParam(moduleContext, "keywordList、pageSize和pageIndex参数为必填");
            return;
        }

        // Keywords are read with optString, so each entry is converted to text rather than
        // rejected.
        JSONArray keywordListArray = moduleContext.optJSONArray("keywordList");
        List<String> keywordList = new ArrayList<>();
        for (int i = 0; i < keywordListArray.length(); i++) {
            keywordList.add(keywordListArray.optString(i));
        }
        // pageIndex and pageSize go to the search parameters as given. They are not range-checked
        // here.
        int pageIndex = moduleContext.optInt("pageIndex");
        int pageSize = moduleContext.optInt("pageSize");

        V2TIMMessageSearchParam searchParam = new V2TIMMessageSearchParam();
        searchParam.setKeywordList(keywordList);
        searchParam.setPageIndex(pageIndex);
        searchParam.setPageSize(pageSize);

        if (moduleContext.isNull("conversationId") == false) {
            searchParam.setConversationID(moduleContext.optString("conversationId"));
        }
        if (moduleContext.isNull("keywordListMatchType") == false) {
            int keywordListMatchTypeVal = moduleContext.optInt("keywordListMatchType");
            // The JS match type is mapped through dataModel.hyKeywordListMatchType before it is
            // set on the search parameters.
            keywordListMatchTypeVal = dataModel.hyKeywordListMatchType(keywordListMatchTypeVal);
            searchParam.setKeywordListMatchType(keywordListMatchTypeVal);
        }
        if (moduleContext.isNull("searchTimePosition") == false) {
            searchParam.setSearchTimePosition(moduleContext.optInt("searchTimePosition"));
        }
        if (moduleContext.isNull("searchTimePeriod") == false) {
            searchParam.setSearchTimePeriod(moduleContext.optInt("searchTimePeriod"));
        }
        if (moduleContext.isNull("messageTypeList") == false) {
            JSONArray messageTypeListArray = moduleContext.optJSONArray("messageTypeList");
            List<Integer> messageTypeList = new ArrayList<>();
            for (int j = 0; j < messageTypeListArray.length(); j++) {
                int messageType = messageTypeListArray.optInt(j);
                // Each JS message type is mapped through dataModel.hyElemType. The list keeps the
                // caller's order.
                messageType = dataModel.hyElemType(messageType);
                messageTypeList.add(messageType);
            }
            searchParam.setMessageTypeList(messageTypeList);
        }

        // The search result is converted as a whole by jsMessageSearchResult and returned under
        // result, not messageList.
        mTIMMessageManager.searchLocalMessages(searchParam, new V2TIMValueCallback<V2TIMMessageSearchResult>() {
            @Override
            public void onSuccess(V2TIMMessageSearchResult v2TIMMessageSearchResult) {
                JSONObject result = dataModel.jsMessageSearchResult(v2TIMMessageSearchResult);
                JSONObject retInfo = new JSONObject();
                try {
                    retInfo.put("status", true);
                    retInfo.put("result", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(retInfo);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

}
