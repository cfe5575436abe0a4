package com.zentania.jzbtencentim;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMLogListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the JS module methods to the IM SDK. Each listener kind is handled in two ways: "add"
 * registers a listener under a new id kept in a map, and "set" keeps one listener in a field.
 * Removing with a listenerId takes the mapped one; removing without it takes the one held in the
 * field.
 */
public class RYIM extends UZModule {

    private V2TIMManager mTIMManager;

    private V2TIMSignalingManager mSignalingManager;
    private V2TIMMessageManager mTIMMessageManager;
    private V2TIMGroupManager mTIMGroupManager;
    private V2TIMConversationManager mTIMConversationManager;
    private V2TIMFriendshipManager mTIMFriendshipManager;
    private V2TIMOfflinePushManager mTIMOfflinePushManager;

    /**
     * Shared by every instance of the module, written by UtilHandler and read by the wait loops in
     * init and login.
     */
    static public Boolean isCheckAuth = false;
    static public Boolean isGetUserSig = false;
    static private Boolean isAuth = false;
    static private String userSig = "";

    public static final int updateCheckAuth = 1;
    public static final int updateGetUserSig = 2;
    /**
     * Built when the instance is created, with the module's context cast to Activity. A Handler
     * made this way delivers on the looper of the thread that constructs it.
     */
    private RYIM.UtilHandler handler = new RYIM.UtilHandler((Activity) context());

    public RYIM(UZWebView webView) {
        super(webView);
    }

    // 回调监听
    private UZModuleContext mLogListenCallback;  // 日志监听回调
    // 观察者监听
    private RYSDKListener mSDKListener;
    private HashMap<String, RYSDKListener> mSDKListenerList;  // SDK基础回调
    // 接收消息
    private RYSimpleMsgListener mSimpleMsgListener;
    private HashMap<String, RYSimpleMsgListener> mSimpleMsgListenerList;  // 1m回调
    // 信令
    private RYSignalingListener mSignalingListener;
    private HashMap<String, RYSignalingListener> mSignalingListenerList; // 信令监听回调
    private List<V2TIMGroupApplication> mGroupApplicationList; // 加群申请者列表
    // 群组管理
    private RYGroupListener mGroupListener;
    private HashMap<String, RYGroupListener> mGroupListenerList;  // 群组监听回调
    // 接收消息
    private RYAdvancedMsgListener mAdvancedMsgListener;
    private HashMap<String, RYAdvancedMsgListener> mAdvancedMsgListenerList; // 2v回调
    // 会话
    private RYConversationListener mConversationListener;
    private HashMap<String, RYConversationListener> mConversationListenerList; // 会话事件回调
    // 关系链
    private RYFriendListener mFriendListener;
    private HashMap<String, RYFriendListener> mFriendListenerList; // 关系链监听回调
    private List<V2TIMFriendApplication> mTimFriendApplicationList; // 好友申请者列表

    // 中间参数
    private HashMap<String, V2TIMMessage> messageList; // 消息列表
    private HashMap<String, V2TIMElem> elemList; // 消息元素列表
    private String downloadDir;  // 下载路径
    private RYIMDataModel dataModel;  // 数据模型
    private V2TIMSDKConfig mTIMSDKConfig; // 自定义配置类


    // 回调监听
    private UZModuleContext mSdkListenCallback; // IMSDK基础回调
    private UZModuleContext mSimpleMsgListenCallback; // 单聊回调
    private UZModuleContext mAdvancedMsgListenCallback; // 高级消息回调
    private UZModuleContext mConversationListenCallback; // 会话回调
    private UZModuleContext mGroupListenCallback; // 群回调
    private UZModuleContext mFriendListenCallback; // 好友回调
    private UZModuleContext mSignalingListenCallback; // 信令回调
    private UZModuleContext mDownloadFileListenCallback;  // 文件下载监听回调
    private UZModuleContext mDownloadImageListenCallback;  // 图片下载监听回调
    private UZModuleContext mDownloadSoundListenCallback; // 语音下载监听回调
    private UZModuleContext mDownloadVideoListenCallback; // 视频下载监听回调
    private UZModuleContext mDownloadSnapshotListenCallback; // 快照下载监听回调
    private UZModuleContext mSendMessageListenCallback; // 消息发送状态监听回调

    //    自定义方法
    static class UtilHandler extends Handler {
        WeakReference weakReference;

        public UtilHandler(Activity activity) {
            weakReference = new WeakReference(activity);
        }

        /**
         * Stores the result before setting the done flag, because the wait loops in init and login
         * read isAuth or userSig as soon as they see the flag turn true.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case updateCheckAuth:
                    // msg.obj must be a Boolean here and a String below, matching what the worker
                    // threads in init and login put into the message.
                    isAuth = (Boolean) msg.obj;
                    isCheckAuth = true;
                    break;
                case updateGetUserSig:
                    userSig = (String) msg.obj;
                    isGetUserSig = true;
                    break;
                default:
                    break;
            }

        }
    }

    //  设置日志回调
    public void jsmethod_setLogListener(UZModuleContext moduleContext) {
        mLogListenCallback = moduleContext;
        JSONObject object = new JSONObject();
        try {
            object.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The context is kept and reused for every later onLog event, so it is answered here with
        // the non-final form of success.
        mLogListenCallback.success(object, false);
    }

    //  移除日志回调
    public void jsmethod_removeLogListener(UZModuleContext moduleContext) {
        if (mLogListenCallback != null) {
            mLogListenCallback = null;
        }
        callbackSucc(moduleContext);
    }

    //  初始化SDK
    public void jsmethod_init(UZModuleContext moduleContext) {
        // Checked with isNull because optInt would silently give 0 for a missing sdkAppId.
        if (moduleContext.isNull("sdkAppId")) {
            callbackParam(moduleContext, "sdkAppId为必填参数");
            return;
        }
        int sdkAppId = moduleContext.optInt("sdkAppId");
        // Reset before the worker starts, so a true left over from an earlier init cannot end the
        // wait loop below before this check's result arrives.
        isCheckAuth = false;
        Boolean isServerAuth = false;
        if (!moduleContext.isNull("isServerAuth")) {
            isServerAuth = moduleContext.optBoolean("isServerAuth");
        }

        if (isServerAuth && !moduleContext.isNull("sdkAppId")) {
            String packageName = moduleContext.getContext().getPackageName();
            JSONObject param = new JSONObject();
            try {
                param.put("sdkAppId", sdkAppId);
                param.put("packageName", packageName);
                param.put("module", "im");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The auth request runs on a worker thread. Its result is passed back through the
            // handler, which sets isAuth and then isCheckAuth.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Boolean isResult = RYIMUtils.getInstance().checkAuth("/app/im/auth", param);
                    Message msg = new Message();
                    msg.obj = isResult;
                    msg.what = updateCheckAuth;
                    handler.sendMessage(msg);
                }
            }).start();

            // Blocks the calling thread, polling every 100 ms, until the handler marks the check
            // done. There is no timeout, so init waits as long as the auth request takes. An
            // interrupt is only printed and the loop keeps waiting.
            while (!isCheckAuth) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without server auth, login cannot fetch a userSig itself, so the caller must then
            // pass userSig.
            isAuth = false;
        }

        dataModel = RYIMDataModel.getInstance();

        //  创建监听回调列表
        mSDKListenerList = new HashMap<>();
        mSimpleMsgListenerList = new HashMap<>();
        mSignalingListenerList = new HashMap<>();
        mGroupListenerList = new HashMap<>();
        mAdvancedMsgListenerList = new HashMap<>();
        mConversationListenerList = new HashMap<>();
        mFriendListenerList = new HashMap<>();
        //  创建消息列表
        messageList = new HashMap<>();
        elemList = new HashMap<>();

        downloadDir = moduleContext.makeRealPath("fs://tencentIM/download");
        dataModel.setPath(downloadDir);

        mTIMManager = V2TIMManager.getInstance();
        //  创建自定义配置
        mTIMSDKConfig = new V2TIMSDKConfig();
        // Log level and log listener are set only when config is passed. A missing logLevel reads
        // as 0 before being mapped to the SDK's level.
        if (!moduleContext.isNull("config")) {
            JSONObject config = moduleContext.optJSONObject("config");
            int level = config.optInt("logLevel");
            int hyLevel = dataModel.hyLogLevel(level);
            mTIMSDKConfig.setLogLevel(hyLevel);
            mTIMSDKConfig.setLogListener(new V2TIMLogListener() {
                @Override
                public void onLog(int logLevel, String logContent) {
                    super.onLog(logLevel, logContent);
                    // Checked on each event, so setLogListener and removeLogListener can be called
                    // at any time after init and take effect from the next log line.
                    if (mLogListenCallback != null) {
                        int level = dataModel.jsLogLevel(logLevel);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("eventType", "onLog");
                            object.put("logLevel", level);
                            object.put("logContent", logContent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mLogListenCallback.success(object, false);
                    }
                }
            });
        }
        // The manager fields are filled only after initSDK succeeds. Methods that use them, such
        // as the signaling ones, need a successful init first.
        boolean initSDKResult = mTIMManager.initSDK(context(), sdkAppId, mTIMSDKConfig);
        if (initSDKResult == true) {
            //  初始化管理类成功
            mSignalingManager = V2TIMManager.getSignalingManager();
            mTIMMessageManager = V2TIMManager.getMessageManager();
            mTIMGroupManager = V2TIMManager.getGroupManager();
            mTIMConversationManager = V2TIMManager.getConversationManager();
            mTIMFriendshipManager = V2TIMManager.getFriendshipManager();
            mTIMOfflinePushManager = V2TIMManager.getOfflinePushManager();
            callbackSucc(moduleContext);
        } else {
            callbackFail(moduleContext, "初始化失败");
        }
    }

    //  添加SDK监听对象
    public void jsmethod_addSDKListener(UZModuleContext moduleContext) {
        // A fresh UUID per call. The caller must keep the returned listenerId to remove this
        // listener later.
        String listenerId = UUID.randomUUID().toString();
        RYSDKListener listener = new RYSDKListener();
        listener.setCallback(moduleContext);
        V2TIMSDKListener listener_im = listener.getListener();
        mTIMManager.addIMSDKListener(listener_im);
        mSDKListenerList.put(listenerId, listener);

        JSONObject succObject = new JSONObject();
        try {
            succObject.put("status", true);
            succObject.put("listenerId", listenerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(succObject, false);
    }

    //  设置SDK监听回调
    public void jsmethod_setSDKListener(UZModuleContext moduleContext) {
        // Replaces the field. A listener set by an earlier call stays registered with the SDK, and
        // only the one now held here can be removed by the no-id form of remove.
        mSdkListenCallback = moduleContext;
        mSDKListener = new RYSDKListener();
        mSDKListener.setCallback(mSdkListenCallback);
        V2TIMSDKListener listener = mSDKListener.getListener();
        mTIMManager.addIMSDKListener(listener);
        JSONObject succObject = new JSONObject();
        try {
            succObject.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSdkListenCallback.success(succObject, false);
    }

    //  移除SDK监听回调
    public void jsmethod_removeSDKListener(UZModuleContext moduleContext) {
        // An unknown listenerId is still answered with success. The no-id branch expects
        // setSDKListener to have been called, since it reads mSDKListener.
        if (!moduleContext.isNull("listenerId")) {
            String listenerId = moduleContext.optString("listenerId");
            if (mSDKListenerList.containsKey(listenerId)) {
                RYSDKListener listener = mSDKListenerList.get(listenerId);
                V2TIMSDKListener sdkListener = listener.getListener();
                mTIMManager.removeIMSDKListener(sdkListener);
                mSDKListenerList.remove(listenerId);
            }
            callbackSucc(moduleContext);
        } else {
            if (mSdkListenCallback != null) {
                mSdkListenCallback = null;
            }
            V2TIMSDKListener listener = mSDKListener.getListener();
            mTIMManager.removeIMSDKListener(listener);
            mSDKListener = null;
            callbackSucc(moduleContext);
        }
    }

    //  销毁SDK
    public void jsmethod_destroy(UZModuleContext moduleContext) {
        // Clears the managers, maps and application lists, but not the callback fields or the
        // listeners held by the set methods. Calls that use the managers need init again.
        mTIMManager.unInitSDK();
        mTIMManager = null;
        mTIMMessageManager = null;
        mSignalingManager = null;
        mTIMGroupManager = null;
        mTIMConversationManager = null;
        mTIMFriendshipManager = null;
        mTIMOfflinePushManager = null;
        mSDKListenerList = null;
        mSimpleMsgListenerList = null;
        mSignalingListenerList = null;
        mGroupListenerList = null;
        mAdvancedMsgListenerList = null;
        mConversationListenerList = null;
        mFriendListenerList = null;
        messageList = null;
        elemList = null;
        mGroupApplicationList = null;
        mTimFriendApplicationList = null;
        callbackSucc(moduleContext);
    }

    //  获取SDK版本
    public void jsmethod_getVersion(UZModuleContext moduleContext) {
        String version = mTIMManager.getVersion();
        JSONObject succObject = new JSONObject();
        try {
            succObject.put("status", true);
            succObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(succObject);
    }

    //  获取时间戳
    public void jsmethod_getServerTime(UZModuleContext moduleContext) {
        long currentTime = mTIMManager.getServerTime();
        JSONObject succObject = new JSONObject();
        try {
            succObject.put("status", true);
            succObject.put("serverTime", currentTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(succObject);
    }

    //  登录接口
    public void jsmethod_login(UZModuleContext moduleContext) {
        if (moduleContext.isNull("userId")) {
            callbackParam(moduleContext, "userId参数为必填");
            return;
        }

        String userId = moduleContext.optString("userId");
        // userSig comes from the caller if given. Otherwise it is fetched from the server, which
        // is only possible when init passed the auth check. Failing both, login stops with a
        // parameter error.
        if (moduleContext.isNull("userSig")) {
            if (isAuth) {
                // Reset before starting the fetch, so a true left over from an earlier login does
                // not let the call proceed with the previous userSig.
                isGetUserSig = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = RYIMUtils.getInstance().getUserSig("/app/im/getusersig", userId);
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = updateGetUserSig;
                        handler.sendMessage(msg);
                    }
                }).start();

                // Same wait as in init: the login call below needs userSig, so it must not run
                // until the handler has stored the fetched value and set isGetUserSig.
                while (!isGetUserSig) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                callbackParam(moduleContext, "userSig参数为必填");
                return;
            }
        } else {
            // Overwrites the shared static, so a later login without userSig and without auth
            // still fails, but one with auth refetches.
            userSig = moduleContext.optString("userSig");
        }

        // The result of login arrives once, through the one-shot callbacks.
        mTIMManager.login(userId, userSig, new V2TIMCallback() {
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

    //  登出接口
    public void jsmethod_logout(UZModuleContext moduleContext) {
        mTIMManager.logout(new V2TIMCallback() {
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

    //  获取登录用户Id
    public void jsmethod_getLoginUser(UZModuleContext moduleContext) {
        String userId = mTIMManager.getLoginUser();
        JSONObject succObject = new JSONObject();
        try {
            succObject.put("status", true);
            succObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(succObject);
    }

    //  获取登录状态
    public void jsmethod_getLoginStatus(UZModuleContext moduleContext) {
        // The SDK's status value is mapped to the value JS expects through the data model.
        int status = mTIMManager.getLoginStatus();
        int jsStatus = dataModel.jsLoginStatus(status);
        JSONObject succObject = new JSONObject();
        try {
            succObject.put("status", true);
            succObject.put("loginStatus", jsStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(succObject);
    }

    //  添加单聊监听对象
    public void jsmethod_addSimpleMsgListener(UZModuleContext moduleContext) {
        String listenerId = UUID.randomUUID().toString();
        RYSimpleMsgListener listener = new RYSimpleMsgListener();
        listener.setCallback(moduleContext);
        V2TIMSimpleMsgListener listener_simple = listener.getListener();
        mTIMManager.addSimpleMsgListener(listener_simple);
        mSimpleMsgListenerList.put(listenerId, listener);

        JSONObject succObject = new JSONObject();
        try {
            succObject.put("status", true);
            succObject.put("listenerId", listenerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(succObject, false);
    }

    //  设置单聊监听回调
    public void jsmethod_setSimpleMsgListener(UZModuleContext moduleContext) {
        mSimpleMsgListenCallback = moduleContext;
        mSimpleMsgListener = new RYSimpleMsgListener();
        mSimpleMsgListener.setCallback(mSimpleMsgListenCallback);
        V2TIMSimpleMsgListener listener = mSimpleMsgListener.getListener();
        mTIMManager.addSimpleMsgListener(listener);
        JSONObject succObject = new JSONObject();
        try {
            succObject.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSimpleMsgListenCallback.success(succObject, false);
    }

    //  移除单聊监听回调
    public void jsmethod_removeSimpleMsgListener(UZModuleContext moduleContext) {
        // Same rules as removeSDKListener: unknown ids still succeed, and the no-id branch expects
        // setSimpleMsgListener to have been called.
        if (!moduleContext.isNull("listenerId")) {
            String listenerId = moduleContext.optString("listenerId");
            if (mSimpleMsgListenerList.containsKey(listenerId)) {
                RYSimpleMsgListener listener = mSimpleMsgListenerList.get(listenerId);
                V2TIMSimpleMsgListener msgListener = listener.getListener();
                mTIMManager.removeSimpleMsgListener(msgListener);
                mSimpleMsgListenerList.remove(listenerId);
            }
            callbackSucc(moduleContext);
        } else {
            if (mSimpleMsgListenCallback != null) {
                mSimpleMsgListenCallback = null;
            }
            V2TIMSimpleMsgListener listener = mSimpleMsgListener.getListener();
            mTIMManager.removeSimpleMsgListener(listener);
            mSimpleMsgListener = null;
            callbackSucc(moduleContext);
        }
    }

    //  发送文本单聊消息
    public void jsmethod_sendC2CTextMessage(UZModuleContext moduleContext) {
        if (moduleContext.isNull("text") || moduleContext.isNull("userId")) {
            callbackParam(moduleContext, "text和userId为必填参数");
            return;
        }

        String text = moduleContext.optString("text");
        String userId = moduleContext.optString("userId");
        // The SDK returns msgId right away, and success is reported to JS at once with it. A later
        // onError then reports failure on the same context, so a caller can see success followed
        // by failure. onSuccess adds nothing.
        String msgId = mTIMManager.sendC2CTextMessage(text, userId, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                //  发送成功
            }

            @Override
            public void onError(int code, String desc) {
                //  发送失败
                callbackFail(moduleContext, code, desc);
            }
        });
        JSONObject succObject = new JSONObject();
        try {
            succObject.put("status", true);
            succObject.put("msgId", msgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(succObject);
    }

    //  发送自定义单聊消息
    public void jsmethod_sendC2CCustomMessage(UZModuleContext moduleContext) {
        if (moduleContext.isNull("customMsg") || moduleContext.isNull("userId")) {
            callbackParam(moduleContext, "customMsg和userId参数为必填");
            return;
        }

        String customMsg = moduleContext.optString("customMsg");
        byte[] msg = null;
        try {
            // UTF-8 is a charset every Java platform supports.
            msg = customMsg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            callbackFail(moduleContext, e.getLocalizedMessage());
        }
        String userId = moduleContext.optString("userId");
        String msgId = mTIMManager.sendC2CCustomMessage(msg, userId, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                //  发送成功
            }

            @Override
            public void onError(int code, String desc) {
                //  发送失败
                callbackFail(moduleContext, code, desc);
            }
        });
        JSONObject succObject = new JSONObject();
        try {
            succObject.put("status", true);
            succObject.put("msgId", msgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(succObject);
    }

    //  发送文本群消息
    public void jsmethod_sendGroupTextMessage(UZModuleContext moduleContext) {
        if (moduleContext.isNull("text") || moduleContext.isNull("groupId")) {
            callbackParam(moduleContext, "text和groupId参数为必填");
            return;
        }

        String text = moduleContext.optString("text");
        String groupId = moduleContext.optString("groupId");
        // Priority defaults to 0 when absent and is then mapped to the SDK's priority value.
        int priority = 0;
        if (!moduleContext.isNull("priority")) {
            priority = moduleContext.optInt("priority");
        }
        int hyPriority = dataModel.hyMessagePriority(priority);

        String msgId = mTIMManager.sendGroupTextMessage(text, groupId, hyPriority, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                //  发送成功
            }

            @Override
            public void onError(int code, String desc) {
                //  发送失败
                callbackFail(moduleContext, code, desc);
            }
        });
        JSONObject succObject = new JSONObject();
        try {
            succObject.put("status", true);
            succObject.put("msgId", msgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(succObject);
    }

    //  发送自定义群消息
    public void jsmethod_sendGroupCustomMessage(UZModuleContext moduleContext) {
        if (moduleContext.isNull("customMsg") || moduleContext.isNull("groupId")) {
            callbackParam(moduleContext, "customMsg和groupId参数为必填");
            return;
        }

        String customMsg = moduleContext.optString("customMsg");
        byte[] msg = null;
        try {
            msg = customMsg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            callbackFail(moduleContext, e.getLocalizedMessage());
        }
        String groupId = moduleContext.optString("groupId");
        int priority = 0;
        if (!moduleContext.isNull("priority")) {
            priority = moduleContext.optInt("priority");
        }
        int hyPriority = dataModel.hyMessagePriority(priority);

        String msgId = mTIMManager.sendGroupCustomMessage(msg, groupId, hyPriority, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                //  发送成功
            }

            @Override
            public void onError(int code, String desc) {
                //  发送失败
                callbackFail(moduleContext, code, desc);
            }
        });
        JSONObject succObject = new JSONObject();
        try {
            succObject.put("status", true);
            succObject.put("msgId", msgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(succObject);
    }

    //  添加信令监听对象
    public void jsmethod_addSignalingListener(UZModuleContext moduleContext) {
        String listenerId = UUID.randomUUID().toString();
        RYSignalingListener listener = new RYSignalingListener();
        listener.setCallback(moduleContext);
        V2TIMSignalingListener listener_signaling = listener.getListener();
        // Signaling listeners are registered on mSignalingManager, not on mTIMManager, so this
        // needs a successful init.
        mSignalingManager.addSignalingListener(listener_signaling);
        mSignalingListenerList.put(listenerId, listener);

        JSONObject succObject = new JSONObject();
        try {
            succObject.put("status", true);
            succObject.put("listenerId", listenerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(succObject, false);
    }

    //  设置信令监听回调
    public void jsmethod_setSignalingListener(UZModuleContext moduleContext) {
        mSignalingListenCallback = moduleContext;
        mSignalingListener = new RYSignalingListener();
        mSignalingListener.setCallback(mSignalingListenCallback);
        V2TIMSignalingListener listener = mSignalingListener.getListener();
        mSignalingManager.addSignalingListener(listener);
        JSONObject succObject = new JSONObject();
        try {
            succObject.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSignalingListenCallback.success(succObject, false);
    }

    //  移除信令监听回调
    public void jsmethod_removeSignalingListener(UZModuleContext moduleContext) {
        // Same rules as removeSDKListener: unknown ids still succeed, and the no-id branch expects
        // setSignalingListener to have been called.
        if (!moduleContext.isNull("listenerId")) {
            String listenerId = moduleContext.optString("listenerId");
            if (mSignalingListenerList.containsKey(listenerId)) {
                RYSignalingListener listener = mSignalingListenerList.get(listenerId);
                V2TIMSignalingListener signalingListener = listener.getListener();
                mSignalingManager.removeSignalingListener(signalingListener);
                mSignalingListenerList.remove(listenerId);
            }
            callbackSucc(moduleContext);
        } else {
            if (mSignalingListenCallback != null) {
                mSignalingListenCallback = null;
            }
            V2TIMSignalingListener listener = mSignalingListener.getListener();
            mSignalingManager.removeSignalingListener(listener);
            mSignalingListener = null;
            callbackSucc(moduleContext);
        }
    }
}
