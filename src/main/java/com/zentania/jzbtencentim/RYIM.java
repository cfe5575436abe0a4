/*
 * Bridges a JavaScript page to the V2TIM instant-messaging SDK. Each public jsmethod_ method reads
 * named arguments from a UZModuleContext, calls the matching SDK manager, and answers with a JSON
 * object that carries status, or with an error object that carries code and msg. jsmethod_init
 * must run first: it builds the listener maps, the message and element caches and the manager
 * references that the other methods dereference, and jsmethod_destroy nulls them again. Objects
 * built natively reach JS as random UUID keys into messageList and elemList, and pending friend or
 * group applications are picked by index into the list cached by the last fetch. Events are pushed
 * to contexts kept open in fields or listener maps, and dataModel shapes every SDK object into
 * JSON and maps numeric codes between the two sides.
 */
package com.zentania.jzbtencentim;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversationListFilter;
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
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSignalingInfo;
import com.tencent.imsdk.v2.V2TIMTextElem;
import java.util.ArrayList;
import org.json.JSONArray;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMCompleteCallback;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMMessageSearchParam;
import com.tencent.imsdk.v2.V2TIMMessageSearchResult;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMessageReadMemberList;
import com.tencent.imsdk.v2.V2TIMGroupSearchParam;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import java.util.Iterator;
import java.util.Map;
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberSearchParam;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationOperationResult;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMTopicInfo;
import com.tencent.imsdk.v2.V2TIMTopicInfoResult;
import com.tencent.imsdk.v2.V2TIMTopicOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendSearchParam;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendGroup;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import java.io.File;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMMergerElem;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;

/**
 * Every jsmethod_ method takes a UZModuleContext and replies through it. Simple calls reply once
 * with success or error. Listener registrations keep their context and later call success(...,
 * false) on it for each event.
 */
public class RYIM extends UZModule {

    /**
     * SDK singleton, set by jsmethod_init and nulled by jsmethod_destroy. Methods that use it
     * before init or after destroy dereference null, so init has to come first.
     */
    private V2TIMManager mTIMManager;

    /**
     * Manager references, filled only when initSDK returns true. After a failed first init they
     * stay null, and any method that calls through them throws.
     */
    private V2TIMSignalingManager mSignalingManager;
    private V2TIMMessageManager mTIMMessageManager;
    private V2TIMGroupManager mTIMGroupManager;
    private V2TIMConversationManager mTIMConversationManager;
    private V2TIMFriendshipManager mTIMFriendshipManager;
    private V2TIMOfflinePushManager mTIMOfflinePushManager;

    /**
     * Completion flag polled by jsmethod_init while the auth worker thread runs. UtilHandler sets
     * it to true after it stores the result in isAuth.
     */
    static public Boolean isCheckAuth = false;
    /**
     * Completion flag polled by jsmethod_login while the signature worker thread runs. UtilHandler
     * sets it to true after it stores the fetched value in userSig.
     */
    static public Boolean isGetUserSig = false;
    /**
     * Result of the server-side check in init. When it is true, login may omit userSig and fetch
     * one instead; when it is false, userSig is required.
     */
    static private Boolean isAuth = false;
    /**
     * The signature handed to login: either the value JS passed, or the one fetched by the worker
     * thread through UtilHandler. It is static, so it outlives a single module instance.
     */
    static private String userSig = "";

    /**
     * Message what-codes that UtilHandler switches on. Each worker thread posts exactly one
     * message carrying one of these codes.
     */
    public static final int updateCheckAuth = 1;
    public static final int updateGetUserSig = 2;
    /**
     * Created together with the module instance. The current context() is cast to Activity, so
     * construction needs an Activity context.
     */
    private RYIM.UtilHandler handler = new RYIM.UtilHandler((Activity) context());

    public RYIM(UZWebView webView) {
        super(webView);
    }

    // 回调监听
    private UZModuleContext mLogListenCallback;  // 日志监听回调
    // 观察者监听
    private RYSDKListener mSDKListener;
    /**
     * Listeners created by jsmethod_addSDKListener, keyed by the UUID listenerId returned to JS.
     * removeSDKListener looks the id up here to unregister the matching SDK listener.
     */
    private HashMap<String, RYSDKListener> mSDKListenerList;  // SDK基础回调
    // 接收消息
    private RYSimpleMsgListener mSimpleMsgListener;
    /**
     * Same id-keyed bookkeeping for the simple message listeners added by addSimpleMsgListener.
     */
    private HashMap<String, RYSimpleMsgListener> mSimpleMsgListenerList;  // 1m回调
    // 信令
    private RYSignalingListener mSignalingListener;
    /**
     * Id-keyed signaling listeners. They are registered on mSignalingManager rather than
     * mTIMManager, so they need a successful init.
     */
    private HashMap<String, RYSignalingListener> mSignalingListenerList; // 信令监听回调
    /**
     * The last application list fetched by jsmethod_getGroupApplicationList.
     * acceptGroupApplication and refuseGroupApplication take an index into this list, so the fetch
     * must come first, and a later fetch can shift which entry an index points to.
     */
    private List<V2TIMGroupApplication> mGroupApplicationList; // 加群申请者列表
    // 群组管理
    private RYGroupListener mGroupListener;
    /**
     * Id-keyed group listeners from jsmethod_addGroupListener. removeGroupListener removes entries
     * by id.
     */
    private HashMap<String, RYGroupListener> mGroupListenerList;  // 群组监听回调
    // 接收消息
    private RYAdvancedMsgListener mAdvancedMsgListener;
    /**
     * Id-keyed advanced message listeners, registered on mTIMMessageManager.
     */
    private HashMap<String, RYAdvancedMsgListener> mAdvancedMsgListenerList; // 2v回调
    // 会话
    private RYConversationListener mConversationListener;
    /**
     * Id-keyed conversation listeners, registered on mTIMConversationManager.
     */
    private HashMap<String, RYConversationListener> mConversationListenerList; // 会话事件回调
    // 关系链
    private RYFriendListener mFriendListener;
    /**
     * Id-keyed friendship listeners, registered on mTIMFriendshipManager.
     */
    private HashMap<String, RYFriendListener> mFriendListenerList; // 关系链监听回调
    /**
     * The last friend application list fetched by getFriendApplicationList. The accept, refuse and
     * delete methods index into it and refuse to run while it is null or empty.
     */
    private List<V2TIMFriendApplication> mTimFriendApplicationList; // 好友申请者列表

    // 中间参数
    private HashMap<String, V2TIMMessage> messageList; // 消息列表
    /**
     * Elements built by the create...Elem methods, keyed by the elemKey returned to JS. appendElem
     * reads them back. The messageList above does the same for messages, under messageKey.
     */
    private HashMap<String, V2TIMElem> elemList; // 消息元素列表
    private String downloadDir;  // 下载路径
    private RYIMDataModel dataModel;  // 数据模型
    /**
     * Config passed to initSDK. Its log level and log listener are set only when init receives a
     * config object.
     */
    private V2TIMSDKConfig mTIMSDKConfig; // 自定义配置类


    // 回调监听
    private UZModuleContext mSdkListenCallback; // IMSDK基础回调
    /**
     * Each of these fields holds at most one context that a set...Listener method keeps for
     * repeated events. A new set call overwrites it, and the matching remove call nulls it.
     */
    private UZModuleContext mSimpleMsgListenCallback; // 单聊回调
    private UZModuleContext mAdvancedMsgListenCallback; // 高级消息回调
    private UZModuleContext mConversationListenCallback; // 会话回调
    private UZModuleContext mGroupListenCallback; // 群回调
    private UZModuleContext mFriendListenCallback; // 好友回调
    private UZModuleContext mSignalingListenCallback; // 信令回调
    /**
     * Event sinks for the five download methods. A download started while its sink is null still
     * runs, but none of its progress, success or failure events reach JS.
     */
    private UZModuleContext mDownloadFileListenCallback;  // 文件下载监听回调
    private UZModuleContext mDownloadImageListenCallback;  // 图片下载监听回调
    private UZModuleContext mDownloadSoundListenCallback; // 语音下载监听回调
    private UZModuleContext mDownloadVideoListenCallback; // 视频下载监听回调
    private UZModuleContext mDownloadSnapshotListenCallback; // 快照下载监听回调
    /**
     * Receives onProgress, onError and onSuccess events, each tagged with messageKey, for every
     * jsmethod_sendMessage call. Without it, send outcomes are not reported.
     */
    private UZModuleContext mSendMessageListenCallback; // 消息发送状态监听回调

    //    自定义方法
    static class UtilHandler extends Handler {
        WeakReference weakReference;

        public UtilHandler(Activity activity) {
            weakReference = new WeakReference(activity);
        }

        /**
         * Runs on the thread of the Looper the handler was bound to. It stores each worker result
         * into the static fields, then raises the flag that ends the matching polling loop.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case updateCheckAuth:
                    // The value is written before the flag below, so the loop in init that waits
                    // on isCheckAuth finds isAuth already set.
                    isAuth = (Boolean) msg.obj;
                    isCheckAuth = true;
                    break;
                case updateGetUserSig:
                    // As above: userSig is written before isGetUserSig turns true, so login reads
                    // the fetched signature once its loop exits.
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
        // Keeps this context as the log sink. The onLog listener installed by init forwards each
        // SDK log entry here while the field is non-null. That listener exists only when init
        // received a config, so without one this sink gets only the status reply below.
        mLogListenCallback = moduleContext;
        JSONObject object = new JSONObject();
        try {
            object.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Answers with success(object, false), the same form later used for each forwarded log
        // event on this context.
        mLogListenCallback.success(object, false);
    }

    //  移除日志回调
    public void jsmethod_removeLogListener(UZModuleContext moduleContext) {
        // Clearing the field makes onLog skip forwarding. The SDK log listener itself stays
        // installed.
        if (mLogListenCallback != null) {
            mLogListenCallback = null;
        }
        callbackSucc(moduleContext);
    }

    //  初始化SDK
    public void jsmethod_init(UZModuleContext moduleContext) {
        // sdkAppId is the only required argument. A missing one is reported through callbackParam
        // with code 110.
        if (moduleContext.isNull("sdkAppId")) {
            callbackParam(moduleContext, "sdkAppId为必填参数");
            return;
        }
        int sdkAppId = moduleContext.optInt("sdkAppId");
        // Reset so the polling loop below waits for a fresh result and not one left over from an
        // earlier init.
        isCheckAuth = false;
        // Server-side auth is off unless the caller passes isServerAuth true.
        Boolean isServerAuth = false;
        if (!moduleContext.isNull("isServerAuth")) {
            isServerAuth = moduleContext.optBoolean("isServerAuth");
        }

        if (isServerAuth && !moduleContext.isNull("sdkAppId")) {
            // Request body for the auth check: the app id, this app's package name, and the module
            // tag "im".
            String packageName = moduleContext.getContext().getPackageName();
            JSONObject param = new JSONObject();
            try {
                param.put("sdkAppId", sdkAppId);
                param.put("packageName", packageName);
                param.put("module", "im");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The network check runs on a worker thread. Its Boolean result comes back through the
            // handler message, which sets isAuth and isCheckAuth.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // RYIMUtils.checkAuth receives the endpoint path and the body built above.
                    // Whatever Boolean it returns becomes isAuth.
                    Boolean isResult = RYIMUtils.getInstance().checkAuth("/app/im/auth", param);
                    Message msg = new Message();
                    msg.obj = isResult;
                    msg.what = updateCheckAuth;
                    handler.sendMessage(msg);
                }
            }).start();

            // Polls every 100 ms until UtilHandler marks the check done, so init only continues
            // once isAuth holds the server answer. An interrupt is printed and the loop keeps
            // waiting.
            while (!isCheckAuth) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without a server check isAuth stays false, so jsmethod_login will demand an explicit
            // userSig.
            isAuth = false;
        }

        // Shared converter between SDK objects and JSON, also used to turn JS numeric codes into
        // SDK constants and back.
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
        if (!moduleContext.isNull("config")) {
            JSONObject config = moduleContext.optJSONObject("config");
            // optInt returns 0 when logLevel is absent. The JS level is mapped to the SDK's level
            // constant by dataModel.hyLogLevel before it is set.
            int level = config.optInt("logLevel");
            int hyLevel = dataModel.hyLogLevel(level);
            mTIMSDKConfig.setLogLevel(hyLevel);
            // The only place a log listener is attached. Each SDK log line is forwarded to
            // mLogListenCallback as an onLog event, with the level mapped back through jsLogLevel,
            // and is dropped while no log sink is set.
            mTIMSDKConfig.setLogListener(new V2TIMLogListener() {
                @Override
                public void onLog(int logLevel, String logContent) {
                    super.onLog(logLevel, logContent);
                    if (mLogListenCallback != null) {
                        // The mapped level is what JS sees. The SDK's own code is never exposed.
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
        // initSDK receives the module context, the numeric app id and the config built above, and
        // reports success as a boolean.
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
            // callbackFail reports code 911 with the given text. The managers keep whatever values
            // they had before.
            callbackFail(moduleContext, "初始化失败");
        }
    }

    //  添加SDK监听对象
    public void jsmethod_addSDKListener(UZModuleContext moduleContext) {
        // A fresh UUID per call, so calling add twice registers two independent listeners with two
        // ids.
        String listenerId = UUID.randomUUID().toString();
        RYSDKListener listener = new RYSDKListener();
        // The wrapper keeps this context and answers it for each SDK event. getListener returns
        // the V2TIMSDKListener that is actually registered.
        listener.setCallback(moduleContext);
        V2TIMSDKListener listener_im = listener.getListener();
        // Registered with the SDK before it is stored in the map, so events can arrive before JS
        // has received the listenerId.
        mTIMManager.addIMSDKListener(listener_im);
        mSDKListenerList.put(listenerId, listener);

        JSONObject succObject = new JSONObject();
        try {
            succObject.put("status", true);
            succObject.put("listenerId", listenerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listenerId travels in the first answer. JS must keep it to remove exactly this
        // listener later.
        moduleContext.success(succObject, false);
    }

    //  设置SDK监听回调
    public void jsmethod_setSDKListener(UZModuleContext moduleContext) {
        // Single-slot variant with no id. Each call builds and registers a new listener, but only
        // the latest is held in mSDKListener, and that one is what removeSDKListener without an id
        // unregisters.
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
        // This first success carries only status. Events then arrive on the same context through
        // the wrapper.
        mSdkListenCallback.success(succObject, false);
    }

    //  移除SDK监听回调
    public void jsmethod_removeSDKListener(UZModuleContext moduleContext) {
        // An unknown listenerId is still answered with success. The no-id branch removes the
        // listener from setSDKListener, if one is held in mSDKListener.
        if (!moduleContext.isNull("listenerId")) {
            String listenerId = moduleContext.optString("listenerId");
            if (mSDKListenerList.containsKey(listenerId)) {
                RYSDKListener listener = mSDKListenerList.get(listenerId);
                V2TIMSDKListener sdkListener = listener.getListener();
                // The wrapper returns the same SDK listener object that was registered, which lets
                // the SDK match it for removal.
                mTIMManager.removeIMSDKListener(sdkListener);
                mSDKListenerList.remove(listenerId);
            }
            callbackSucc(moduleContext);
        } else {
            if (mSdkListenCallback != null) {
                mSdkListenCallback = null;
            }
            if (mSDKListener != null) {
                V2TIMSDKListener listener = mSDKListener.getListener();
                mTIMManager.removeIMSDKListener(listener);
                mSDKListener = null;
            }
            callbackSucc(moduleContext);
        }
    }

    //  销毁SDK
    public void jsmethod_destroy(UZModuleContext moduleContext) {
        // unInitSDK first, then every manager, map and cache is nulled. The single-slot callback
        // fields, dataModel and the static auth fields are left as they were.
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
        // Both cached application lists are dropped, so accept, refuse and delete by index need a
        // new fetch after the next init.
        mGroupApplicationList = null;
        mTimFriendApplicationList = null;
        callbackSucc(moduleContext);
    }

    //  获取SDK版本
    public void jsmethod_getVersion(UZModuleContext moduleContext) {
        // Version string from the SDK singleton, answered once with the single-argument success.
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
        // The SDK's server time as a long, put straight into the reply.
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
        // userId is required. userSig is optional only when the server auth in init succeeded.
        if (moduleContext.isNull("userId")) {
            callbackParam(moduleContext, "userId参数为必填");
            return;
        }

        String userId = moduleContext.optString("userId");
        // Without a userSig, login either fetches one, when isAuth is true, or fails with
        // callbackParam.
        if (moduleContext.isNull("userSig")) {
            if (isAuth) {
                // Cleared before the worker starts so the loop below waits for this fetch and not
                // a previous one.
                isGetUserSig = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The worker asks RYIMUtils for a signature for this userId and posts the
                        // String result, which UtilHandler stores in the static userSig.
                        String result = RYIMUtils.getInstance().getUserSig("/app/im/getusersig", userId);
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = updateGetUserSig;
                        handler.sendMessage(msg);
                    }
                }).start();

                // Busy-waits in 100 ms steps until the handler stores the fetched signature. Only
                // then is userSig used for login below.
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
            // An explicit signature overwrites the static value, so it also becomes the one kept
            // after this call.
            userSig = moduleContext.optString("userSig");
        }

        // login answers this context once, on success or on error.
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
        // logout follows the same one-shot pattern as login.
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
        // The login user id straight from the SDK. Methods such as setSelfStatus rely on it being
        // non-empty.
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
        // The SDK status constant is mapped to the JS numbering by dataModel.jsLoginStatus before
        // it is returned.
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
        // Same add pattern as addSDKListener: a new UUID and a new wrapper per call, registered on
        // the SDK manager itself.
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
        // Replaces the single-slot simple message listener. Earlier listeners stay registered
        // unless they are removed by id.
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
        // With listenerId, only that entry is removed, and an unknown id still answers success.
        // Without it, the single slot is cleared.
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
            if (mSimpleMsgListener != null) {
                V2TIMSimpleMsgListener listener = mSimpleMsgListener.getListener();
                mTIMManager.removeSimpleMsgListener(listener);
                mSimpleMsgListener = null;
            }
            callbackSucc(moduleContext);
        }
    }

    //  发送文本单聊消息
    public void jsmethod_sendC2CTextMessage(UZModuleContext moduleContext) {
        // Both text and userId are required. An empty string passes isNull, only a missing or null
        // value fails.
        if (moduleContext.isNull("text") || moduleContext.isNull("userId")) {
            callbackParam(moduleContext, "text和userId为必填参数");
            return;
        }

        String text = moduleContext.optString("text");
        String userId = moduleContext.optString("userId");
        // The SDK returns the message id at once. The context then gets success with that id right
        // away, and a later send error is reported on the same context's error channel, while
        // onSuccess adds nothing.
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
        // Answered before the SDK reports the send outcome.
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
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            msg = customMsg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            callbackFail(moduleContext, e.getLocalizedMessage());
        }
        // The bytes go out as the custom message payload. A receiver decoding them as UTF-8 gets
        // back the original text.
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
        // Priority defaults to 0 when not given, and is then mapped to the SDK priority constant
        // by dataModel.hyMessagePriority.
        int priority = 0;
        if (!moduleContext.isNull("priority")) {
            priority = moduleContext.optInt("priority");
        }
        int hyPriority = dataModel.hyMessagePriority(priority);

        // Same one-shot reply as the C2C text send, with the group id and the mapped priority
        // passed through.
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
            // Same UTF-8 conversion as the C2C custom send, so both paths produce the same payload
            // bytes for the same text.
            msg = customMsg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            callbackFail(moduleContext, e.getLocalizedMessage());
        }
        String groupId = moduleContext.optString("groupId");
        int priority = 0;
        if (!moduleContext.isNull("priority")) {
            priority = moduleContext.optInt("priority");
        }
        // Missing priority becomes 0 before mapping, as in the group text send.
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
        // Signaling listeners go through mSignalingManager. This method therefore needs a
        // successful init, and the listener id works as in the other add methods.
        String listenerId = UUID.randomUUID().toString();
        RYSignalingListener listener = new RYSignalingListener();
        listener.setCallback(moduleContext);
        V2TIMSignalingListener listener_signaling = listener.getListener();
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
        // Single-slot signaling listener. A new call replaces the stored wrapper and registers
        // another SDK listener.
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
        // With an id, only that entry is removed from the SDK and the map. Without one, the single
        // slot is cleared. Both paths answer success.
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
            if (mSignalingListener != null) {
                V2TIMSignalingListener listener = mSignalingListener.getListener();
                mSignalingManager.removeSignalingListener(listener);
                mSignalingListener = null;
            }
            callbackSucc(moduleContext);
        }
    }


	// 邀请 ==================================================
	
	//JS方法 邀请
	public void jsmethod_invite(final UZModuleContext moduleContext){
		// invitee and data are required. Everything else below is optional.
		if(moduleContext.isNull("invitee") || moduleContext.isNull("data")){
			callbackParam(moduleContext,"invitee和data为必填参数");
			return;
		}
		String invitee = moduleContext.optString("invitee");
		String data = moduleContext.optString("data");
		// Defaults to false, so the invite is not limited to online users unless asked.
		Boolean onlineUserOnly = moduleContext.optBoolean("onlineUserOnly", false);
		V2TIMOfflinePushInfo v2OfflinePushInfo = null;
		// Offline push info is built only when the object is given. Inside it, title and desc are
		// required, and their absence is reported with callbackFail (911) rather than
		// callbackParam.
		if(!moduleContext.isNull("offlinePushInfo")){
			v2OfflinePushInfo = new V2TIMOfflinePushInfo();
			JSONObject offlinePushInfo = moduleContext.optJSONObject("offlinePushInfo");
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
				// getBytes() without an argument uses the platform default charset, which on
				// Android is UTF-8.
				byte[] byteExt = ext.getBytes();
				v2OfflinePushInfo.setExt(byteExt);
			}

			// Each remaining push field is applied only when present, so SDK defaults hold for
			// omitted keys.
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
		// 0 when no timeout is given. The value is passed to the SDK as is.
		int timeout = 0;
		if(!moduleContext.isNull("timeout")){
			timeout = moduleContext.optInt("timeout");
		}
		// invite returns the invite id synchronously, and it is sent to JS at once. Only an error
		// reaches this context later.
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
		// All three of groupId, inviteeList and data are required.
		if(moduleContext.isNull("groupId") || moduleContext.isNull("inviteeList") || moduleContext.isNull("data")){
			callbackParam(moduleContext, "groupId、inviteeList和data为必填参数");
			return;
		}
		String groupId = moduleContext.optString("groupId");
		JSONArray inviteeList = moduleContext.optJSONArray("inviteeList");
		String data = moduleContext.optString("data");
		List<String>users = new ArrayList<String>();
		// Each invitee id is copied into a Java list. An element that getString rejects is added
		// as null after the stack trace.
		for(int i=0;i<inviteeList.length();i++){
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
		// Same immediate id reply as invite. The group variant takes the list built above and no
		// offline push info.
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
		// Missing arguments are reported here with callbackFail (911), unlike invite, which uses
		// callbackParam (110).
		if (moduleContext.isNull("inviteId") || moduleContext.isNull("data")) {
			callbackFail(moduleContext, "inviteId和data为必填参数");
			return;
		}
		String inviteId = moduleContext.optString("inviteId");
		String data = moduleContext.optString("data");
		// cancel, accept and reject answer only when the SDK completes, unlike invite, which
		// answers at once.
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
    	// Same argument check and one-shot reply as cancel.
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
    }
    
    // JS方法：拒绝邀请
    public void jsmethod_reject(final UZModuleContext moduleContext) {
    	// The error callback uses the SDK's code and description as is.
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
    }

    // JS方法：获取邀请信息
	public void jsmethod_getSignalingInfo(final UZModuleContext moduleContext) {
		// The message is looked up by id first, because getSignalingInfo needs a V2TIMMessage and
		// not an id.
		if (moduleContext.isNull("msgId")) {
			callbackParam(moduleContext, "msgId为必填参数");
			return;
		}
		String msgId = moduleContext.optString("msgId");
		List<String>msgList = new ArrayList<String>();
		msgList.add(msgId);
		mTIMMessageManager.findMessages(msgList, new V2TIMValueCallback<List<V2TIMMessage>>() {
			@Override
			public void onError(int code, String desc) {
				callbackFail(moduleContext,code, desc);
			}

			@Override
			public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
					// An id that matches no stored message is reported as a failure, not as empty
					// info.
					if(v2TIMMessages.size() == 0){
						callbackFail(moduleContext, "msgId参数值非法");
						return ;
					}
					V2TIMMessage msg = v2TIMMessages.get(0);
					// The signaling details are taken from the found message and converted to JSON
					// by dataModel.jsSignalingInfo.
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
		// All four keys are required. data, timeout and groupId are optional.
		if(moduleContext.isNull("inviteId") || moduleContext.isNull("inviter") || moduleContext.isNull("inviteeList") || moduleContext.isNull("actionType")){
			callbackParam(moduleContext, "inviteId、inviter、inviteeList和actionType参数为必填");
			return;
		}
		String inviteId = moduleContext.optString("inviteId");
		String inviter = moduleContext.optString("inviter");
		JSONArray inviteeList = moduleContext.optJSONArray("inviteeList");
		List<String>inviteeArr = new ArrayList<String>();
		for(int i=0;i<inviteeList.length();i++){
			// optString turns non-string elements into their string form, so numeric ids come
			// through as text.
			inviteeArr.add(inviteeList.optString(i));
		}
		int actionType = moduleContext.optInt("actionType");
		// The JS action code is replaced in place by the SDK constant from hySignalingActionType.
		actionType = dataModel.hySignalingActionType(actionType);

		// data defaults to null and timeout to 0 when absent.
		String data = moduleContext.optString("data", null);
		int timeout = moduleContext.optInt("timeout", 0);
		V2TIMSignalingInfo info = new V2TIMSignalingInfo();
		info.setInviteID(inviteId);
		info.setInviter(inviter);
		info.setInviteeList(inviteeArr);
		info.setData(data);
		info.setActionType(actionType);
		info.setTimeout(timeout);
		// groupId is set only when given, so a one-to-one invite carries no group.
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
		// Same UUID-keyed add pattern. The listener registers on mTIMMessageManager.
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
		moduleContext.success(ret,false);
	}

	/**
	 * Single-slot advanced message listener. Each call creates a new wrapper and registers it, and
	 * only the latest is kept for removal without an id.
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
	
	/**
	 * An id that is not in the map falls through to the single-slot removal below, so an unknown
	 * id also clears the set...Listener slot.
	 */
	public void jsmethod_removeAdvancedMsgListener(UZModuleContext moduleContext) {
		if(!moduleContext.isNull("listenerId")) {
			String listenerId = moduleContext.optString("listenerId");
			if(mAdvancedMsgListenerList.containsKey(listenerId)){
				RYAdvancedMsgListener advancedMsgListener = mAdvancedMsgListenerList.get(listenerId);
				V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = advancedMsgListener.getListener();
				mTIMMessageManager.removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
				mAdvancedMsgListenerList.remove(listenerId);
				callbackSucc(moduleContext);
				return;
			}
		}
		if(mAdvancedMsgListenCallback != null) {
			mAdvancedMsgListenCallback = null;
		}
		if (mAdvancedMsgListener != null) {
			V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = mAdvancedMsgListener.getListener();
			mTIMMessageManager.removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
			mAdvancedMsgListener = null;
		}
		callbackSucc(moduleContext);
	}

	/**
	 * Creates the message locally and caches it under a new messageKey. It is sent later through
	 * sendMessage with that key.
	 */
	public void jsmethod_createTextMessage(UZModuleContext moduleContext) {
		if(moduleContext.isNull("text")) {
			callbackParam(moduleContext,"text为必填字段");
			return;
		}
		String text = moduleContext.optString("text");
		V2TIMMessage message = mTIMMessageManager.createTextMessage(text);
		// The message is stored before the null check. A null message leaves a key whose lookup
		// yields null, which later methods treat like a missing key.
		String key = UUID.randomUUID().toString();
		messageList.put(key, message);
		if(message != null) {
			// The JSON copy is for display. The cached object stays the one that sendMessage and
			// the other key-based methods use.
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

    /**
     * Builds a standalone text element with no message around it. appendElem later attaches it to
     * a cached message by elemKey.
     */
    public void jsmethod_createTextElem(UZModuleContext moduleContext) {
		if(moduleContext.isNull("text")) {
			callbackParam(moduleContext,"text为必填字段");
			return;
		}
		String text = moduleContext.optString("text");
		V2TIMTextElem elem = new V2TIMTextElem();
		elem.setText(text);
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

	/**
	 * Builds a text message that mentions the listed users.
	 */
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
				// The JS value "atAll" is swapped for the SDK marker string shown, while every
				// other id passes through unchanged. For example, ["u1","atAll"] becomes ["u1",
				// marker].
				if("atAll".equals(user))
					user = "__kImSDK_MesssageAtALL__";
			} catch (JSONException e) {
				e.printStackTrace();
			}
			atUserList.add(user);
		}
		// A null result from the SDK takes the failure branch below, after the key has been
		// stored.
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


	/**
	 * customMsg is required. description and extension switch to the three-argument SDK call.
	 */
	public void jsmethod_createCustomMessage(UZModuleContext moduleContext) {
		if(moduleContext.isNull("customMsg")){
			callbackParam(moduleContext,"customMsg为必填字段");
			return;
		}
    	String stringData = moduleContext.optString("customMsg");
		byte[] customMsg = null;
		try {
			// UTF-8 is always available, so the bytes are the text's UTF-8 encoding.
			customMsg = stringData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			callbackFail(moduleContext,e.getLocalizedMessage());
		}

		V2TIMMessage message = null;

		// Only when both are absent is the one-argument form used. If either is given, a missing
		// one is read by optString as an empty string.
		if(moduleContext.isNull("description") && moduleContext.isNull("extension")){
			message = mTIMMessageManager.createCustomMessage(customMsg);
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
			// Extension bytes are UTF-8 as well, and the description is passed as plain text.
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
	/**
	 * Element counterpart of createCustomMessage. The same payload rules apply, but the result
	 * lands in elemList.
	 */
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

		// With neither description nor extension, only the data is set. Otherwise all three are
		// set, and a missing one becomes an empty string.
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
	/**
	 * img is a local image path, either absolute or a framework URL resolved below.
	 */
	public void jsmethod_createImageMessage(UZModuleContext moduleContext) {
		if(moduleContext.isNull("img")) {
			callbackParam(moduleContext,"img为必填字段");
			return;
		}
		String img = moduleContext.optString("img");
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
	/**
	 * path and duration are both required. The path follows the same absolute-or-resolve rule as
	 * images.
	 */
	public void jsmethod_createSoundMessage(UZModuleContext moduleContext) {
		if(moduleContext.isNull("path") || moduleContext.isNull("duration")) {
			callbackParam(moduleContext,"path和duration为必填字段");
			return;
		}
		String path = moduleContext.optString("path");
		path = path.startsWith("/")?path:moduleContext.makeRealPath(path);
		// optInt on duration: a fractional value such as 3.9 is truncated to 3.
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
	/**
	 * All four arguments are required. Both paths go through the absolute-or-resolve rule.
	 */
	public void jsmethod_createVideoMessage(UZModuleContext moduleContext) {
		if(moduleContext.isNull("videoFilePath") || moduleContext.isNull("type") || moduleContext.isNull("duration") || moduleContext.isNull("snapshotPath") ) {
			callbackParam(moduleContext,"videoFilePath、type、duration和snapshotPath参数为必填项");
			return;
		}
		String videoFilePath = moduleContext.optString("videoFilePath");
		videoFilePath = videoFilePath.startsWith("/")?videoFilePath:moduleContext.makeRealPath(videoFilePath);
		String type = moduleContext.optString("type");
		// The duration is read as a double and cast to int, so 12.7 becomes 12.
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
	/**
	 * The file path is resolved like the other media paths. fileName is passed as given and not
	 * taken from the path.
	 */
	public void jsmethod_createFileMessage(UZModuleContext moduleContext) {
		if(moduleContext.isNull("filePath") || moduleContext.isNull("fileName")) {
			callbackParam(moduleContext,"filePath和fileName参数为必填项");
			return;
		}
		String filePath = moduleContext.optString("filePath");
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

    /**
     * desc, longitude and latitude are required, and the coordinates are read as doubles.
     */
    public void jsmethod_createLocationMessage(UZModuleContext moduleContext){
        if (moduleContext.isNull("desc") || moduleContext.isNull("longitude") || moduleContext.isNull("latitude")){
            callbackParam(moduleContext,"desc、longitude和latitude为必填项");
            return;
        }
        String desc = moduleContext.optString("desc");
        double longitude = moduleContext.optDouble("longitude");
        double latitude = moduleContext.optDouble("latitude");
        V2TIMMessage v2TIMMessage = mTIMMessageManager.createLocationMessage(desc,longitude,latitude);
        String messageKey = UUID.randomUUID().toString();
        // Cached before the null check, as in the other create methods.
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

    /**
     * Element version of the location message. Only desc and the two coordinates are set.
     */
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

    /**
     * index and dataMsg are required. dataMsg is sent as UTF-8 bytes.
     */
    public void jsmethod_createFaceMessage(UZModuleContext moduleContext){
        if (moduleContext.isNull("index") || moduleContext.isNull("dataMsg")){
            callbackParam(moduleContext,"index和dataMsg参数为必填项");
            return;
        }
        int index = moduleContext.optInt("index");
        String dataMsg = moduleContext.optString("dataMsg");
        byte[] data = null;
        try {
            data = dataMsg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            callbackFail(moduleContext,e.getLocalizedMessage());
        }
        // A face message carries the numeric index and the data bytes only.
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

    /**
     * Element version of the face message, cached under elemKey for appendElem.
     */
    public void jsmethod_createFaceElem(UZModuleContext moduleContext){
        if (moduleContext.isNull("index") || moduleContext.isNull("dataMsg")){
            callbackParam(moduleContext,"index和dataMsg参数为必填项");
            return;
        }
        int index = moduleContext.optInt("index");
        String dataMsg = moduleContext.optString("dataMsg");
        byte[] data = null;
        try {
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

    /**
     * All four arguments are required. msgIdList names existing messages to merge, and
     * abstractList gives the summary lines.
     */
    public void jsmethod_createMergerMessage(UZModuleContext moduleContext){
        if (moduleContext.isNull("msgIdList") || moduleContext.isNull("title") || moduleContext.isNull("abstractList") || moduleContext.isNull("compatibleText")){
            callbackParam(moduleContext,"msgIdList、title、abstractList和compatibleText参数为必填");
            return;
        }
        JSONArray jsMsgIdList = moduleContext.optJSONArray("msgIdList");
        String title = moduleContext.optString("title");
        JSONArray jsAbstractList = moduleContext.optJSONArray("abstractList");
        String compatibleText = moduleContext.optString("compatibleText");
        // Ids are copied one by one. An element that getString rejects is added as null.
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
        // The ids are resolved to stored messages before merging. If only some are found, just
        // those are merged.
        mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext,code,desc);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // Zero found messages means none of the ids matched, and the call fails without
                // creating anything.
                if (v2TIMMessages.size() == 0){
                    callbackFail(moduleContext,"msgIdList参数值非法");
                } else {
                    V2TIMMessage message = mTIMMessageManager.createMergerMessage(v2TIMMessages, title, abstractList, compatibleText);
                    String messageKey = UUID.randomUUID().toString();
                    // The merged message is cached like any created message, so it can be sent
                    // later by key.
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

    /**
     * Forwarding starts from a stored message found by id, not from a cached messageKey.
     */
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
                if (v2TIMMessages.size() == 0){
                    callbackFail(moduleContext,"msgId参数值非法");
                } else {
                    V2TIMMessage v2TIMMessage = v2TIMMessages.get(0);
                    // The SDK builds a new message from the original. The original is left
                    // unchanged.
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

    /**
     * Wraps a cached group message so it goes only to the listed receivers.
     */
    public void jsmethod_createTargetedGroupMessage(UZModuleContext moduleContext){
        if (moduleContext.isNull("messageKey") || moduleContext.isNull("receiverList")){
            callbackParam(moduleContext,"messageKey和receiverList参数为必填");
            return;
        }
        String messageKey = moduleContext.optString("messageKey");
        // The source must already be in messageList, for example from createTextMessage. A lookup
        // miss is reported with callbackParam.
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
        // The original stays cached under its key. The targeted copy gets its own key below.
        V2TIMMessage newMessage = mTIMMessageManager.createTargetedGroupMessage(message,receiverList);
        if (newMessage == null){
            // Unlike the other create methods, this failure goes through callbackParam (110).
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

    /**
     * Adds a cached element to a cached message. The keys come from the create...Elem and
     * create...Message methods.
     */
    public void jsmethod_appendElem(UZModuleContext moduleContext){
        if (moduleContext.isNull("messageKey") || moduleContext.isNull("elemKey")){
            callbackParam(moduleContext,"messageKey和elemKey参数为必填");
            return;
        }
        String messageKey = moduleContext.optString("messageKey");
        String elemKey = moduleContext.optString("elemKey");
        V2TIMMessage message = messageList.get(messageKey);
        V2TIMElem elem = elemList.get(elemKey);
        if (message == null){
            callbackParam(moduleContext,"messageKey对应的消息不存在");
            return;
        }
        // The message's element type is mapped to JS numbering, which picks the element to append
        // to: 1 text, 2 custom, 3 image, 4 sound, 5 video, 6 file, 7 location, 8 face, 9 group
        // tips, 10 merger.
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
                // Any other type appends nothing, yet success is still reported below.
                break;
        }
        // The element stays in elemList after it is appended.
        callbackSucc(moduleContext);
    }

    /**
     * Edits fields of a cached, not yet sent message. Stored messages are edited through
     * modifyMessage instead.
     */
    public void jsmethod_setMessage(UZModuleContext moduleContext){
        if (moduleContext.isNull("messageKey")){
            callbackParam(moduleContext,"messageKey参数为必填");
            return;
        }
        String messageKey = moduleContext.optString("messageKey");
        V2TIMMessage message = messageList.get(messageKey);
        if (message == null){
            callbackParam(moduleContext,"messageKey对应的消息不存在");
            return;
        }
        // Each field is changed only when its key is present, so omitted keys keep their current
        // values.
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

    /**
     * The single sink for all sendMessage events. A new call replaces it, and events from sends
     * already started go to the new sink from then on.
     */
    public void jsmethod_setSendMessageListener(UZModuleContext moduleContext){
        this.mSendMessageListenCallback = moduleContext;
        JSONObject result = new JSONObject();
        try {
            result.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.mSendMessageListenCallback.success(result,false);
    }

    /**
     * After removal, sends still run, but their progress and outcome are no longer reported.
     */
    public void jsmethod_removeSendMessageListener(UZModuleContext moduleContext){
        if (mSendMessageListenCallback != null){
            mSendMessageListenCallback = null;
        }
        callbackSucc(moduleContext);
    }

    /**
     * Sends a cached message to a user or a group. Its progress and outcome come through
     * setSendMessageListener, not through this context.
     */
    public void jsmethod_sendMessage(UZModuleContext moduleContext){
        if (moduleContext.isNull("messageKey")){
            callbackParam(moduleContext,"messageKey参数为必填");
            return;
        }
        String messageKey = moduleContext.optString("messageKey");

        // At least one target is required. If both are given, both are passed to the SDK.
        if (moduleContext.isNull("receiver") && moduleContext.isNull("groupId")){
            callbackParam(moduleContext,"receiver和groupId参数必须一个不为空");
            return;
        }
        V2TIMMessage message = messageList.get(messageKey);
        if (message == null){
            callbackParam(moduleContext,"messageKey对应的消息不存在");
            return;
        }
        // optString returns an empty string for the absent target, so the SDK receives "" for it.
        String receiver = moduleContext.optString("receiver");
        String groupID = moduleContext.optString("groupId");
        // Priority defaults to 0 before mapping, and onlineUserOnly to false.
        int jsPriority = moduleContext.optInt("priority");
        int priority = dataModel.hyMessagePriority(jsPriority);
        Boolean onlineUserOnly = moduleContext.optBoolean("onlineUserOnly");

        V2TIMOfflinePushInfo info = null;
        // Optional push info, built like the one in invite. A missing title or desc fails with
        // 911.
        if (!moduleContext.isNull("offlinePushInfo")){
            info = new V2TIMOfflinePushInfo();
            JSONObject jsOfflinePushInfo = moduleContext.optJSONObject("offlinePushInfo");
            if (jsOfflinePushInfo.isNull("title") || jsOfflinePushInfo.isNull("desc")){
                callbackFail(moduleContext,"offlinePushInfo的title和desc参数为必填");
                return;
            }
            String title = jsOfflinePushInfo.optString("title");
            String desc = jsOfflinePushInfo.optString("desc");
            info.setTitle(title);
            info.setDesc(desc);
            if (!jsOfflinePushInfo.isNull("ext")){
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
        // sendMessage returns the message id synchronously, and this context is answered with it
        // below. Later events carry messageKey so JS can match them to this send.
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
                    // The cache entry is dropped only on success and only while a send listener is
                    // set. A failed send keeps its key, so the message can be sent again.
                    messageList.remove(messageKey);
                    // The sent message is converted with the second argument true, while freshly
                    // created messages use false.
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
        // The answer to the caller comes before any send event.
        JSONObject result = new JSONObject();
        try {
            result.put("status", true);
            result.put("msgId", msgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(result);
    }

    /**
     * Both the id list and opt are required. opt is mapped to the SDK constant by
     * hyReceiveMessageOpt.
     */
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

    /**
     * The answer lists one option entry per user, converted by jsReceiveMessageOptInfoList.
     */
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

    /**
     * Group counterpart of setC2CReceiveMessageOpt, using the same opt mapping.
     */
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

    /**
     * Pages one-to-one history. A non-empty msgId sets the starting message, and an empty string
     * counts as absent.
     */
    public void jsmethod_getC2CHistoryMessageList(UZModuleContext moduleContext){
        if (moduleContext.isNull("userId") || moduleContext.isNull("count")){
            callbackParam(moduleContext,"userId和count参数为必填");
            return;
        }
        String userId = moduleContext.optString("userId");
        int count = moduleContext.optInt("count");
        if (moduleContext.optString("msgId").length() > 0){
            String msgId = moduleContext.optString("msgId");
            ArrayList<String> msgArrayList = new ArrayList<>();
            msgArrayList.add(msgId);
            // The anchor id is resolved to a stored message first, because the SDK history call
            // takes a message and not an id.
            mTIMMessageManager.findMessages(msgArrayList, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }

                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    if (v2TIMMessages.size() == 0){
                        callbackFail(moduleContext,"msgId参数值非法");
                    } else {
                        V2TIMMessage lastV2TIMMessage = v2TIMMessages.get(0);
                        timGetC2CHistoryMessageList(moduleContext,userId,count,lastV2TIMMessage);
                    }
                }
            });
        } else {
            // With no anchor, null is passed, which asks for the history without a starting
            // message.
            timGetC2CHistoryMessageList(moduleContext,userId,count,null);
        }
    }

    /**
     *  getC2CHistoryMessageList
     */

    private void timGetC2CHistoryMessageList(UZModuleContext moduleContext, String userId, int count, V2TIMMessage msg) {
        // Shared tail of both paths. isDownload is read from the original context inside the
        // callback and defaults to false.
        mTIMMessageManager.getC2CHistoryMessageList(userId, count, msg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {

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
     * Group counterpart of getC2CHistoryMessageList, with the same anchor handling.
     */
    public void jsmethod_getGroupHistoryMessageList(final UZModuleContext moduleContext) {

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

    /**
     * The anchor message, or null, goes straight to getGroupHistoryMessageList, and the result is
     * shaped like the C2C history.
     */
    private void timGetGroupHistoryMessageList(UZModuleContext moduleContext, String groupId, int count, V2TIMMessage msg) {
        mTIMMessageManager.getGroupHistoryMessageList(groupId, count, msg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {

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
        // getType and count are required. getType is mapped to the SDK constant by
        // hyMessageGetType.
        if (moduleContext.isNull("getType") || moduleContext.isNull("count")) {
            callbackParam(moduleContext, "getType和count参数为必填");
            return;
        }

        int getType = moduleContext.optInt("getType");
        getType = dataModel.hyMessageGetType(getType);
        final int count = moduleContext.optInt("count");

        // 参数体
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        // The option object collects every filter. The last message is added last, once it has
        // been found or left null.
        option.setGetType(getType);
        option.setCount(count);

        // userId and groupId are set only when given, which selects the conversation whose history
        // is read.
        if (! moduleContext.isNull("userId")) {
            option.setUserID(moduleContext.optString("userId"));
        }
        if (! moduleContext.isNull("groupId")) {
            option.setGroupID(moduleContext.optString("groupId"));
        }

        // 拉取开始时间点
        if (moduleContext.isNull("getTimeBegin") == false) {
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
                    if (messageList.size() == 0) {
                        callbackFail(moduleContext, "msgId参数值非法");
                    } else {
                        // The found message becomes the anchor in the shared option before the
                        // history is fetched.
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
            // Set explicitly to null so a reused option object cannot carry an old anchor.
            option.setLastMsg(null);
            timGetHistoryMessageList(moduleContext, option);
        }
    }

    /**
     * Same result shaping as the other history helpers, but all filters arrive in the option
     * object.
     */
    private void timGetHistoryMessageList(UZModuleContext moduleContext, V2TIMMessageListGetOption option) {
        mTIMMessageManager.getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {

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

        // Revoking also starts by resolving the id to a stored message.
        if (moduleContext.isNull("msgId")) {
            callbackParam(moduleContext, "msgId为必填参数");
            return;
        }

        String msgId = moduleContext.optString("msgId");
        List<String> msgList = new ArrayList<>();
        msgList.add(msgId);

        mTIMMessageManager.findMessages(msgList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {

                if (messageList.size() == 0) {
                    callbackFail(moduleContext, "撤回消息不存在");
                } else {
                    V2TIMMessage msg = messageList.get(0);
                    // Only the SDK result of revokeMessage reaches JS, after the lookup succeeded.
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
        // Edits a stored message found by id. Each field changes only when its key is present.
        if (moduleContext.isNull("msgId")) {
            callbackParam(moduleContext, "msgId参数为必填");
            return;
        }

        String msgId = moduleContext.optString("msgId");
        List<String> msgList = new ArrayList<>();
        msgList.add(msgId);

        mTIMMessageManager.findMessages(msgList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {

                if (messageList.size() == 0) {
                    callbackFail(moduleContext, "撤回消息不存在");
                } else {
                    V2TIMMessage msg = messageList.get(0);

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

                    mTIMMessageManager.modifyMessage(msg, new V2TIMCompleteCallback<V2TIMMessage>() {
                        @Override
                        public void onComplete(int code, String desc, V2TIMMessage message) {

                            // onComplete covers both outcomes. The reply always has status true
                            // and carries the SDK code and desc, so JS must read code to tell
                            // success from failure.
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
        // Marks the whole one-to-one conversation with userId as read, as one SDK call.
        if (moduleContext.isNull("userId")) {
            callbackParam(moduleContext, "userId为必填参数");
            return;
        }

        String userId = moduleContext.optString("userId");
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
        // Group counterpart of markC2CMessageAsRead.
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
        // Takes no arguments and answers once with the SDK result.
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
        // Removes one stored message from local storage after it is found by id.
        if (moduleContext.isNull("msgId")) {
            callbackParam(moduleContext, "msgId为必填参数");
            return;
        }

        String msgId = moduleContext.optString("msgId");
        List<String> msgIdList = new ArrayList<>();
        msgIdList.add(msgId);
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
        // Batch delete. The ids are resolved first, and whichever messages are found are deleted
        // together.
        if (moduleContext.isNull("msgIdList")) {
            callbackParam(moduleContext, "msgIdList参数为必填");
            return;
        }

        JSONArray msgIdListArray = moduleContext.optJSONArray("msgIdList");
        List<String> msgIdList = new ArrayList<>();
        for (int i = 0; i < msgIdListArray.length(); i++) {
            String msgId = null;
            try {
                msgId = msgIdListArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msgIdList.add(msgId);
        }
        // If only some ids match, only those messages are deleted and the call still reports
        // success.
        mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {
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
        // Clears the local one-to-one history with userId through one SDK call.
        if (moduleContext.isNull("userId")) {
            callbackParam(moduleContext, "userId参数值为必填");
            return;
        }

        String userId = moduleContext.optString("userId");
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
        // Group counterpart of clearC2CHistoryMessage.
        if (moduleContext.isNull("groupId")) {
            callbackParam(moduleContext, "groupId参数值为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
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
        // Inserts a cached message, by messageKey, into a group's local history as if sent by
        // sender.
        if (moduleContext.isNull("messageKey") || moduleContext.isNull("groupId") || moduleContext.isNull("sender")) {
            callbackParam(moduleContext, "messageKey、groupId和sender为必填参数");
            return;
        }

        String messageKey = moduleContext.optString("messageKey");
        V2TIMMessage message = messageList.get(messageKey);
        String groupId = moduleContext.optString("groupId");
        String sender = moduleContext.optString("sender");

        // The SDK returns the new message id at once. Success is answered with it, and only a
        // later error reaches this context.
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
        // C2C counterpart of the group insert. The cached message is read the same way.
        if (moduleContext.isNull("messageKey") || moduleContext.isNull("userId") || moduleContext.isNull("sender")) {
            callbackParam(moduleContext, "messageKey、userId和sender为必填参数");
            return;
        }

        String messgeKey = moduleContext.optString("messageKey");
        V2TIMMessage message = messageList.get(messgeKey);
        String userId = moduleContext.optString("userId");
        String sender = moduleContext.optString("sender");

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
        // Looks up stored messages by id and returns whichever are found.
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
                if (messageList.size() == 0) {
                    callbackFail(moduleContext, "查找消息不存在");
                } else {
                    // Converted with the second argument true, unlike the history methods, where
                    // it depends on isDownload.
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
        // keywordList, pageSize and pageIndex are required. The other keys narrow the search only
        // when given.
        if (moduleContext.isNull("keywordList") || moduleContext.isNull("pageSize") || moduleContext.isNull("pageIndex")) {
            callbackParam(moduleContext, "keywordList、pageSize和pageIndex参数为必填");
            return;
        }

        JSONArray keywordListArray = moduleContext.optJSONArray("keywordList");
        List<String> keywordList = new ArrayList<>();
        for (int i = 0; i < keywordListArray.length(); i++) {
            keywordList.add(keywordListArray.optString(i));
        }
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
            // The JS match-type code is mapped to the SDK constant before it is set.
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
                // Each JS element type in the list is mapped to the SDK element type, for example
                // through hyElemType for 1 text.
                int messageType = messageTypeListArray.optInt(j);
                messageType = dataModel.hyElemType(messageType);
                messageTypeList.add(messageType);
            }
            searchParam.setMessageTypeList(messageTypeList);
        }

        mTIMMessageManager.searchLocalMessages(searchParam, new V2TIMValueCallback<V2TIMMessageSearchResult>() {
            @Override
            public void onSuccess(V2TIMMessageSearchResult v2TIMMessageSearchResult) {
                // The whole search result, including its paging data, is converted by
                // jsMessageSearchResult.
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

    /**
     * Sends read receipts for stored messages found by id. The if/else form plays the role of an
     * early return.
     */
    public void jsmethod_sendMessageReadReceipts(final UZModuleContext moduleContext){
        if (moduleContext.isNull("msgIdList")){
            callbackParam(moduleContext,"msgIdList参数为必填");
        }else {
            JSONArray msgIdArray = moduleContext.optJSONArray("msgIdList");
            List<String> msgIdList = new ArrayList<String>();
            for(int i = 0; i < msgIdArray.length(); i++){
                msgIdList.add(msgIdArray.optString(i));
            }
            mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    if (v2TIMMessages.size() == 0){
                        callbackFail(moduleContext,"撤回消息不存在");
                    }else {
                        // Receipts are sent only for the found messages, in one call.
                        mTIMMessageManager.sendMessageReadReceipts(v2TIMMessages, new V2TIMCallback() {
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

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    /// 消息回执

    public void jsmethod_getMessageReadReceipts(final UZModuleContext moduleContext){
        // Fetches the receipt state of stored messages and returns one JSON entry per receipt.
        if (moduleContext.isNull("msgIdList")){
            callbackParam(moduleContext,"msgIdList参数为必填");
        }else {
            JSONArray msgIdArray = moduleContext.optJSONArray("msgIdList");
            List<String> msgIdList = new ArrayList<String>();
            for(int i = 0; i < msgIdArray.length(); i++){
                msgIdList.add(msgIdArray.optString(i));
            }
            mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    if (v2TIMMessages.size() == 0){
                        callbackFail(moduleContext,"撤回消息不存在");
                    }else {
                        mTIMMessageManager.getMessageReadReceipts(v2TIMMessages, new V2TIMValueCallback<List<V2TIMMessageReceipt>>() {
                            @Override
                            public void onSuccess(List<V2TIMMessageReceipt> v2TIMMessageReceipts) {
                                JSONArray receiptArray = dataModel.jsMessageReceiptList(v2TIMMessageReceipts);
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("status",true);
                                    object.put("receiptList",receiptArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                moduleContext.success(object);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                callbackFail(moduleContext,code,desc);
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    /**
     * msgId, filter and count are required. nextSeq is optional and starts at 0 for the first
     * page.
     */
    public void jsmethod_getGroupMessageReadMemberList(final UZModuleContext moduleContext){
        if (moduleContext.isNull("msgId") || moduleContext.isNull("filter") || moduleContext.isNull("count")){
            callbackParam(moduleContext,"msgId、filter和count参数为必填");
        }else {
            String msgId = moduleContext.optString("msgId");
            List<String> msgIdList = new ArrayList<String>();
            msgIdList.add(msgId);

            int filter = moduleContext.optInt("filter");
            // The filter is mapped once, before the asynchronous lookup. The final variable lets
            // the callback capture it.
            final int hyFilter = dataModel.hyGroupMessageReadMembersFilter(filter);

            long nextSeq = 0;
            if (!moduleContext.isNull("nextSeq")){
                nextSeq = moduleContext.optLong("nextSeq");
            }
            // The anonymous callback can only capture effectively final locals, and nextSeq is
            // reassigned above, hence the copy.
            final long finalNextSeq = nextSeq;

            int count = moduleContext.optInt("count");

            mTIMMessageManager.findMessages(msgIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    if (v2TIMMessages.size() == 0){
                        callbackFail(moduleContext,"撤回消息不存在");
                    }else {

                        V2TIMMessage message = v2TIMMessages.get(0);
                        mTIMMessageManager.getGroupMessageReadMemberList(message, hyFilter, finalNextSeq, count, new V2TIMValueCallback<V2TIMGroupMessageReadMemberList>() {
                            @Override
                            public void onSuccess(V2TIMGroupMessageReadMemberList v2TIMGroupMessageReadMemberList) {
                                JSONArray memberArray = dataModel.jsGroupMemberInfoList(v2TIMGroupMessageReadMemberList.getMemberInfoList());
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("status",true);
                                    object.put("members",memberArray);
                                    // nextSeq and isFinished let JS page: it passes nextSeq back
                                    // until isFinished is true.
                                    object.put("nextSeq",v2TIMGroupMessageReadMemberList.getNextSeq());
                                    object.put("isFinished",v2TIMGroupMessageReadMemberList.isFinished());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                moduleContext.success(object);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                callbackFail(moduleContext,code,desc);
                            }
                        });

                    }
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    ///// 群组相关

    public void jsmethod_addGroupListener(final UZModuleContext moduleContext){
        // Group listeners register on mTIMManager, like the SDK and simple message listeners.
        String listenerID = UUID.randomUUID().toString();
        RYGroupListener RYTemp = new RYGroupListener();
        RYTemp.setCallback(moduleContext);
        V2TIMGroupListener groupListener = RYTemp.getListener();
        mTIMManager.addGroupListener(groupListener);
        mGroupListenerList.put(listenerID,RYTemp);

        JSONObject object = new JSONObject();
        try {
            object.put("status",true);
            object.put("listenerId",listenerID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(object,false);
    }

    /**
     * Single-slot group listener. A repeated call registers one more SDK listener and keeps only
     * the newest.
     */
    public void jsmethod_setGroupListener(final UZModuleContext moduleContext){
        mGroupListenCallback = moduleContext;
        mGroupListener = new RYGroupListener();
        mGroupListener.setCallback(mGroupListenCallback);
        V2TIMGroupListener groupListener =mGroupListener.getListener();
        mTIMManager.addGroupListener(groupListener);

        JSONObject object = new JSONObject();
        try {
            object.put("status",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mGroupListenCallback.success(object,false);
    }

    /**
     * Without an id, the single slot is cleared. With an id, the map entry is removed if present,
     * and success is answered either way.
     */
    public void jsmethod_removeGroupListener(final UZModuleContext moduleContext){
        if (moduleContext.isNull("listenerId")){
            if (mGroupListenCallback != null){
                mGroupListenCallback = null;
            }
            if (mGroupListener != null) {
                V2TIMGroupListener groupListener = mGroupListener.getListener();
                mTIMManager.removeGroupListener(groupListener);
                mGroupListener = null;
            }
            callbackSucc(moduleContext);
        }else {
            String listenerId = moduleContext.optString("listenerId");
            RYGroupListener RYTemp = mGroupListenerList.get(listenerId);
            if (RYTemp != null) {
                V2TIMGroupListener groupListener = RYTemp.getListener();
                mTIMManager.removeGroupListener(groupListener);
                mGroupListenerList.remove(listenerId);
            }
            callbackSucc(moduleContext);
        }
    }

    /**
     * groupType and groupName are required. groupId is passed as null when absent.
     */
    public void jsmethod_createGroup(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupType") || moduleContext.isNull("groupName")){
            callbackParam(moduleContext,"groupType和groupName参数为必填");
        }else {
            String groupType = moduleContext.optString("groupType");
            String groupId = null;
            if (!moduleContext.isNull("groupId")){
                groupId = moduleContext.optString("groupId");
            }
            String groupName = moduleContext.optString("groupName");

            // The answer carries the group id returned by the SDK, whether or not one was passed
            // in.
            mTIMManager.createGroup(groupType, groupId, groupName, new V2TIMValueCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status",true);
                        object.put("groupId",s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(object);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    /**
     * Creates a group from a groupInfo object plus optional initial members.
     */
    public void jsmethod_createGroupWithMemberList(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupInfo")){
            callbackParam(moduleContext,"groupInfo参数为必填");
        }else {

            JSONObject groupObject = moduleContext.optJSONObject("groupInfo");

            // optString gives empty strings for missing groupId, groupType or groupName, and those
            // are set on the info as is.
            String groupId = groupObject.optString("groupId");
            String groupType = groupObject.optString("groupType");
            String groupName = groupObject.optString("groupName");
            V2TIMGroupInfo groupInfo = new V2TIMGroupInfo();
            groupInfo.setGroupID(groupId);
            groupInfo.setGroupType(groupType);
            groupInfo.setGroupName(groupName);
            if (!groupObject.isNull("isSupportTopic")){
                groupInfo.setSupportTopic(groupObject.optBoolean("isSupportTopic"));
            }
            if (!groupObject.isNull("notification")){
                groupInfo.setNotification(groupObject.optString("notification"));
            }
            if (!groupObject.isNull("introduction")){
                groupInfo.setIntroduction(groupObject.optString("introduction"));
            }
            if (!groupObject.isNull("faceUrl")){
                groupInfo.setFaceUrl(groupObject.optString("faceUrl"));
            }
            if (!groupObject.isNull("isAllMuted")){
                groupInfo.setAllMuted(groupObject.optBoolean("isAllMuted"));
            }
            if (!groupObject.isNull("groupAddOpt")){
                int groupAddOpt = groupObject.optInt("groupAddOpt");
                // The JS join option is mapped to the SDK constant before it is set.
                int hyGroupAddOpt = dataModel.hyGroupAddOpt(groupAddOpt);
                groupInfo.setGroupAddOpt(hyGroupAddOpt);
            }
            if (!groupObject.isNull("customInfo")){
                JSONObject customInfoObject = groupObject.optJSONObject("customInfo");
                // customInfo is turned into a map of byte arrays by dataModel.hyCustomInfo.
                Map<String,byte[]> customInfo = dataModel.hyCustomInfo(customInfoObject);
                groupInfo.setCustomInfo(customInfo);
            }

            // Stays null when memberList is absent, so the SDK receives no member list.
            List<V2TIMCreateGroupMemberInfo> memberInfoList = null;
            if (!moduleContext.isNull("memberList")){
                JSONArray memberList = moduleContext.optJSONArray("memberList");
                memberInfoList = new ArrayList<V2TIMCreateGroupMemberInfo>();
                for(int i = 0;i<memberList.length();i++){
                    JSONObject json = null;
                    try {
                        json = memberList.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String userId = json.optString("userId");
                    int role = json.optInt("role");
                    // Each member's JS role code is mapped by hyGroupMemberRole. A missing role
                    // reads as 0 before mapping.
                    int hyRole = dataModel.hyGroupMemberRole(role);
                    V2TIMCreateGroupMemberInfo memberInfo = new V2TIMCreateGroupMemberInfo();
                    memberInfo.setUserID(userId);
                    memberInfo.setRole(hyRole);
                    memberInfoList.add(memberInfo);
                }
            }

            mTIMGroupManager.createGroup(groupInfo, memberInfoList, new V2TIMValueCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status",true);
                        object.put("groupId",s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(object);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    /**
     * msg is required even though it is free text that goes along with the request.
     */
    public void jsmethod_joinGroup(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupId") || moduleContext.isNull("msg")){
            callbackParam(moduleContext,"groupId和msg参数为必填");
        }else {
            String groupId = moduleContext.optString("groupId");
            String msg = moduleContext.optString("msg");
            mTIMManager.joinGroup(groupId, msg, new V2TIMCallback() {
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
     * Quitting needs only the group id. The SDK result is answered once.
     */
    public void jsmethod_quitGroup(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupId")){
            callbackParam(moduleContext,"groupId参数值为必填");
        }else {
            String groupId = moduleContext.optString("groupId");
            mTIMManager.quitGroup(groupId, new V2TIMCallback() {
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
     * Same shape as quitGroup, calling dismissGroup instead.
     */
    public void jsmethod_dismissGroup(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupId")){
            callbackParam(moduleContext,"groupId参数值为必填");
        }else {
            String groupId = moduleContext.optString("groupId");
            mTIMManager.dismissGroup(groupId, new V2TIMCallback() {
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
     * No arguments. The SDK list is converted to JSON by jsGroupInfoList.
     */
    public void jsmethod_getJoinedGroupList(final UZModuleContext moduleContext){
        mTIMGroupManager.getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                JSONArray groupArray = dataModel.jsGroupInfoList(v2TIMGroupInfos);
                JSONObject object = new JSONObject();
                try {
                    object.put("status",true);
                    object.put("groupList",groupArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext,code,desc);
            }
        });
    }

    /**
     * Each id is copied into a Java list. An element that getString rejects is skipped, not added.
     */
    public void jsmethod_getGroupsInfo(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupIdList")){
            callbackParam(moduleContext,"groupIdList参数值为必填");
        }else {
            JSONArray groupIdArray = moduleContext.optJSONArray("groupIdList");
            List<String> groupIdList = new ArrayList<String>();
            for(int i = 0;i<groupIdArray.length();i++){
                try {
                    groupIdList.add(groupIdArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            mTIMGroupManager.getGroupsInfo(groupIdList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                @Override
                public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                    // Per-group results, converted by jsGroupInfoResultList, so JS can see which
                    // ids failed.
                    JSONArray groupArray = dataModel.jsGroupInfoResultList(v2TIMGroupInfoResults);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status",true);
                        object.put("groupResultList",groupArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(object);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    /**
     * Both search flags default to false when absent.
     */
    public void jsmethod_searchGroups(final UZModuleContext moduleContext){
        if (moduleContext.isNull("keywordList")){
            callbackParam(moduleContext,"keywordList参数为必填");
        }else {
            JSONArray keywordArray = moduleContext.optJSONArray("keywordList");
            List<String> keywordList = new ArrayList<String>();
            for(int j = 0;j < keywordArray.length();j++){
                keywordList.add(keywordArray.optString(j));
            }

            Boolean isSearchGroupId = false;
            if (!moduleContext.isNull("isSearchGroupId")){
                isSearchGroupId = moduleContext.optBoolean("isSearchGroupId");
            }

            Boolean isSearchGroupName = false;
            if (!moduleContext.isNull("isSearchGroupName")){
                isSearchGroupName = moduleContext.optBoolean("isSearchGroupName");
            }

            V2TIMGroupSearchParam searchParam = new V2TIMGroupSearchParam();
            searchParam.setKeywordList(keywordList);
            searchParam.setSearchGroupID(isSearchGroupId);
            searchParam.setSearchGroupName(isSearchGroupName);
            mTIMGroupManager.searchGroups(searchParam, new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
                @Override
                public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                    JSONArray groupInfoArray = dataModel.jsGroupInfoList(v2TIMGroupInfos);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status",true);
                        object.put("groupInfoList",groupInfoArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(object);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    /**
     * Only the keys present are set on the info object. The key for muting here is allMuted, while
     * createGroupWithMemberList reads isAllMuted.
     */
    public void jsmethod_setGroupInfo(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupId")){
            callbackParam(moduleContext,"groupId参数值为必填");
        }else {
            V2TIMGroupInfo groupInfo = new V2TIMGroupInfo();
            String groupId = moduleContext.optString("groupId");
            groupInfo.setGroupID(groupId);
            if (!moduleContext.isNull("isSupportTopic")){
                groupInfo.setSupportTopic(moduleContext.optBoolean("isSupportTopic"));
            }
            if (!moduleContext.isNull("groupName")){
                groupInfo.setGroupName(moduleContext.optString("groupName"));
            }
            if (!moduleContext.isNull("groupType")){
                groupInfo.setGroupType(moduleContext.optString("groupType"));
            }
            if (!moduleContext.isNull("faceUrl")){
                groupInfo.setFaceUrl(moduleContext.optString("faceUrl"));
            }
            if (!moduleContext.isNull("groupAddOpt")){
                int groupAddOpt = moduleContext.optInt("groupAddOpt");
                // The join option goes through the same mapping as at creation.
                int hyGroupAddOpt = dataModel.hyGroupAddOpt(groupAddOpt);
                groupInfo.setGroupAddOpt(hyGroupAddOpt);
            }
            if (!moduleContext.isNull("notification")){
                groupInfo.setNotification(moduleContext.optString("notification"));
            }
            if (!moduleContext.isNull("introduction")){
                groupInfo.setIntroduction(moduleContext.optString("introduction"));
            }
            if (!moduleContext.isNull("allMuted")){
                groupInfo.setAllMuted(moduleContext.optBoolean("allMuted"));
            }
            if (!moduleContext.isNull("customInfo")){
                JSONObject customObject = moduleContext.optJSONObject("customInfo");
                Map<String,byte[]> customInfo = dataModel.hyCustomInfo(customObject);
                groupInfo.setCustomInfo(customInfo);
            }

            // Success is answered with a status object built inline instead of callbackSucc. The
            // shape is the same.
            mTIMGroupManager.setGroupInfo(groupInfo, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status",true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(object);
                }

                @Override
                public void onError(int code, String desc) {
                    callbackFail(moduleContext,code,desc);
                }
            });
        }
    }

    /**
     * attributeList is a JSON object whose keys and values become a String map.
     */
    public void jsmethod_initGroupAttributes(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupId") || moduleContext.isNull("attributeList")){
            callbackParam(moduleContext,"groupId和attributeList参数为必填");
        }else {
            String groupId = moduleContext.optString("groupId");
            JSONObject attributeObject = moduleContext.optJSONObject("attributeList");

            Iterator<String> it = attributeObject.keys();
            HashMap<String,String> attributes = new HashMap<String,String>();
            while (it.hasNext()){
                String key = it.next().toString();
                String value = null;
                try {
                    // getString returns the string form of non-string values, so a numeric 5 is
                    // stored as "5".
                    value = attributeObject.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                attributes.put(key,value);
            }

            mTIMGroupManager.initGroupAttributes(groupId, attributes, new V2TIMCallback() {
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
     * Same conversion as initGroupAttributes. setGroupAttributes is called with the map.
     */
    public void jsmethod_setGroupAttributes(final UZModuleContext moduleContext){
        if (moduleContext.isNull("groupId") || moduleContext.isNull("attributeList")){
            callbackParam(moduleContext,"groupId和attributeList参数为必填");
        }else {
            String groupId = moduleContext.optString("groupId");
            JSONObject attributeObject = moduleContext.optJSONObject("attributeList");

            Iterator<String> it = attributeObject.keys();
            HashMap<String,String> attributes = new HashMap<String,String>();
            while (it.hasNext()){
                String key = it.next().toString();
                String value = null;
                try {
                    value = attributeObject.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                attributes.put(key,value);
            }

            mTIMGroupManager.setGroupAttributes(groupId, attributes, new V2TIMCallback() {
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


    //删除指定群指定的key数据
    public void jsmethod_deleteGroupAttributes(final UZModuleContext moduleContext) {
        // Deletes the listed attribute keys. An element that getString rejects is added as null.
        if (moduleContext.isNull("groupId") || moduleContext.isNull("keyList")) {
            callbackParam(moduleContext, "groupId和keyList参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        JSONArray array = moduleContext.optJSONArray("keyList");
        List<String> keyList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String key = null;
            try {
                key = array.getString(i);
            } catch (JSONException e) {
                e.printStackTrace(); 
            };
            keyList.add(key);
        }

        mTIMGroupManager.deleteGroupAttributes(groupId, keyList, new V2TIMCallback() {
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

    //获取指定群指定key的数据
    public void jsmethod_getGroupAttributes(final UZModuleContext moduleContext) {
        // keyList stays empty when absent, and the empty list is passed to the SDK.
        if (moduleContext.isNull("groupId")) {
            callbackParam(moduleContext, "groupId参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        List<String> keyList = new ArrayList<>();
        if (!moduleContext.isNull("keyList")) {
            JSONArray array = moduleContext.optJSONArray("keyList");
            for (int i = 0; i < array.length(); i++) {
                String key = null;
                try {
                    key = array.getString(i);
                    } catch (JSONException e) {
                    e.printStackTrace();
                };
                keyList.add(key);
            }
        }

        mTIMGroupManager.getGroupAttributes(groupId, keyList, new V2TIMValueCallback<Map<String, String>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(Map<String, String> retAttributeMap) {
                // The returned map becomes an array of {key, value} objects, in the map's
                // iteration order.
                JSONArray array = new JSONArray();
                for (Map.Entry<String, String> entry: retAttributeMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("key", key);
                        jsonObject.put("value", value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(jsonObject);
                }

                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    object.put("attributeList", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object);
            }
        });
    }

    //获取指定群在线人数
    public void jsmethod_getGroupOnlineMemberCount(final UZModuleContext moduleContext) {
        // The count arrives as an Integer and is put into the reply unchanged.
        if (moduleContext.isNull("groupId")) {
            callbackParam(moduleContext, "groupId参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        mTIMGroupManager.getGroupOnlineMemberCount(groupId, new V2TIMValueCallback<Integer>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(Integer integer) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", true);
                    ret.put("count", integer);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret);
            }
        });
    }

    //获取指定群成员
    public void jsmethod_getGroupMemberList(final UZModuleContext moduleContext) {
        // groupId, filter and nextSeq are all required. nextSeq is read as a long, and the filter
        // is mapped by hyGroupMemberFilter.
        if (moduleContext.isNull("groupId") || moduleContext.isNull("filter") || moduleContext.isNull("nextSeq")) {
            callbackParam(moduleContext, "groupId、filter和nextSeq参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        int filter = moduleContext.optInt("filter");
        int v2_filter = dataModel.hyGroupMemberFilter(filter);
        long nextSeq = moduleContext.optLong("nextSeq");
        mTIMGroupManager.getGroupMemberList(groupId, v2_filter, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onError(int code, String desc) {
                // The SDK error is reported through callbackParam, carrying the SDK code.
                callbackParam(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                JSONArray array = dataModel.jsGroupMemberFullInfoList(v2TIMGroupMemberInfoResult.getMemberInfoList());
                //设置返回值
                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    // The returned nextSeq is what JS passes back to fetch the next page.
                    object.put("nextSeq", v2TIMGroupMemberInfoResult.getNextSeq());
                    object.put("memberList", array);
                } catch (JSONException e) {
                    e.printStackTrace();;
                }
                moduleContext.success(object);
            }
        });
    }

    //获取群成员详细资料
    public void jsmethod_getGroupMembersInfo(final UZModuleContext moduleContext) {
        // The member ids are copied, skipping elements that getString rejects.
        if (moduleContext.isNull("groupId") || moduleContext.isNull("memberList")) {
            callbackParam(moduleContext, "groupId和memberList参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        JSONArray array = moduleContext.optJSONArray("memberList");
        List<String> memberList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                memberList.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mTIMGroupManager.getGroupMembersInfo(groupId, memberList, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                JSONArray array = dataModel.jsGroupMemberFullInfoList(v2TIMGroupMemberFullInfos);

                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    object.put("memberList", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                moduleContext.success(object);
            }
        });
    }

    //搜索群成员
    public void jsmethod_searchGroupMembers(final UZModuleContext moduleContext) {
        // keywordList is required. groupIdList stays null when absent, and each of the four search
        // flags defaults to false.
        if (moduleContext.isNull("keywordList")) {
            callbackParam(moduleContext, "keywordList参数为必填");
            return;
        }

        JSONArray array = moduleContext.optJSONArray("keywordList");
        List<String> keywordList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            keywordList.add(array.optString(i));
        }
        List<String> groupIdList = null;
        if (!moduleContext.isNull("groupIdList")) {
            groupIdList = new ArrayList<>();
            JSONArray array1 = moduleContext.optJSONArray("groupIdList");
            for (int i = 0; i < array1.length(); i++) {
                groupIdList.add(array1.optString(i));
            }
        }

        Boolean isSearchMemberUserId = false;
        if (!moduleContext.isNull("isSearchMemberUserId")) {
            isSearchMemberUserId = moduleContext.optBoolean("isSearchMemberUserId");
        }
        Boolean isSearchMemberNickName = false;
        if (!moduleContext.isNull("isSearchMemberNickName")) {
            isSearchMemberNickName = moduleContext.optBoolean("isSearchMemberNickName");
        }
        Boolean isSearchMemberRemark = false;
        if (!moduleContext.isNull("isSearchMemberRemark")) {
            isSearchMemberRemark = moduleContext.optBoolean("isSearchMemberRemark");
        }
        Boolean isSearchMemberNameCard = false;
        if (!moduleContext.isNull("isSearchMemberNameCard")) {
            isSearchMemberNameCard = moduleContext.optBoolean("isSearchMemberNameCard");
        }

        V2TIMGroupMemberSearchParam searchParam = new V2TIMGroupMemberSearchParam();
        searchParam.setGroupIDList(groupIdList);
        searchParam.setKeywordList(keywordList);
        searchParam.setSearchMemberUserID(isSearchMemberUserId);
        searchParam.setSearchMemberNickName(isSearchMemberNickName);
        searchParam.setSearchMemberRemark(isSearchMemberRemark);
        searchParam.setSearchMemberNameCard(isSearchMemberNameCard);

        // The result maps each group id to a list of matching members.
        mTIMGroupManager.searchGroupMembers(searchParam, new V2TIMValueCallback<HashMap<String, List<V2TIMGroupMemberFullInfo>>>() {
            @Override
            public void onSuccess(HashMap<String, List<V2TIMGroupMemberFullInfo>> groupMembers) {
                JSONObject object = new JSONObject();
                // Each group id becomes a key in the result object, with that group's members
                // converted to a JSON array.
                Iterator iterator = groupMembers.keySet().iterator();
                while(iterator.hasNext()){
                    String key = (String)iterator.next();
                    List<V2TIMGroupMemberFullInfo> value = groupMembers.get(key);
                    JSONArray array2 = dataModel.jsGroupMemberFullInfoList(value);
                    try {
                        object.put(key, array2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                JSONObject object1 = new JSONObject();
                try {
                    object1.put("status", true);
                    object1.put("result", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object1);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    //设置群成员资料
    public void jsmethod_setGroupMemberInfo(final UZModuleContext moduleContext) {
        // info must contain the member's userId. nameCard and customInfo are set only when
        // present.
        if (moduleContext.isNull("groupId") || moduleContext.isNull("info")) {
            callbackParam(moduleContext, "groupId和info参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        JSONObject object = moduleContext.optJSONObject("info");
        V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = new V2TIMGroupMemberFullInfo();
        String userId = object.optString("userId");
        if (userId != null) {
            v2TIMGroupMemberFullInfo.setUserID(userId);
            if (!object.isNull("nameCard")) {
                String nameCard = null;

                try {
                    nameCard = object.getString("nameCard");
                } catch (JSONException e) {
                    e.printStackTrace();
                };
                v2TIMGroupMemberFullInfo.setNameCard(nameCard);
            }
            if (!object.isNull("customInfo")) {
                JSONObject customInfo = object.optJSONObject("customInfo");
                // Custom info is converted to the byte map form by hyCustomInfo.
                v2TIMGroupMemberFullInfo.setCustomInfo(dataModel.hyCustomInfo(customInfo));
            }

            mTIMGroupManager.setGroupMemberInfo(groupId, v2TIMGroupMemberFullInfo, new V2TIMCallback() {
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

    //禁言/取消禁言 指定群成员
    public void jsmethod_muteGroupMember(final UZModuleContext moduleContext) {
        // seconds is passed as given.
        if (moduleContext.isNull("groupId") || moduleContext.isNull("userId") || moduleContext.isNull("seconds")) {
            callbackParam(moduleContext, "groupId、userId和seconds参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        String userId = moduleContext.optString("userId");
        int seconds = moduleContext.optInt("seconds");

        mTIMGroupManager.muteGroupMember(groupId, userId, seconds, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject object = new JSONObject();
                try {
                    object.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    //邀请用户加入指定群
    public void jsmethod_inviteUserToGroup(final UZModuleContext moduleContext) {
        // The user ids are copied, skipping elements that getString rejects. The answer lists one
        // result per user.
        if (moduleContext.isNull("groupId") || moduleContext.isNull("userIdList")) {
            callbackParam(moduleContext, "groupId和userIdList参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        JSONArray array = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                userIdList.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mTIMGroupManager.inviteUserToGroup(groupId, userIdList, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                JSONArray array1 = dataModel.jsGroupMemberOperationResultList(v2TIMGroupMemberOperationResults);
                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    object.put("resultList", array1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object);
            }
        });
    }

    //将一个或多个群成员踢出指定群
    public void jsmethod_kickGroupMember(final UZModuleContext moduleContext) {
        // reason is required and goes to the SDK along with the members.
        if (moduleContext.isNull("groupId") || moduleContext.isNull("memberList") || moduleContext.isNull("reason")) {
            callbackParam(moduleContext, "groupId、memberList和reason参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        JSONArray array = moduleContext.optJSONArray("memberList");
        List<String> memberList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                memberList.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String reason = moduleContext.optString("reason");


        mTIMGroupManager.kickGroupMember(groupId, memberList, reason, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                JSONArray array1 = dataModel.jsGroupMemberOperationResultList(v2TIMGroupMemberOperationResults);

                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    object.put("resultList", array1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object);
            }
        });
    }

    //设置指定群成员的角色
    public void jsmethod_setGroupMemberRole(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupId") || moduleContext.isNull("userId") || moduleContext.isNull("role")) {
            callbackParam(moduleContext, "groupId、userId和role参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        String userId = moduleContext.optString("userId");
        int role = moduleContext.optInt("role");
        // The JS role code is mapped by hyGroupMemberRole, as in group creation.
        int v2_role = dataModel.hyGroupMemberRole(role);


        mTIMGroupManager.setGroupMemberRole(groupId, userId, v2_role, new V2TIMCallback() {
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

    //标记群成员
    public void jsmethod_markGroupMemberList(final UZModuleContext moduleContext) {
        // markType is passed to the SDK unmapped, and enableMark defaults to false when absent.
        if (moduleContext.isNull("groupId") || moduleContext.isNull("memberList") || moduleContext.isNull("markType")) {
            callbackParam(moduleContext, "groupId、memberList和markType参数为必填");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        JSONArray array = moduleContext.optJSONArray("memberList");
        List<String> memberList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            memberList.add(array.optString(i));
        }
        int markType = moduleContext.optInt("markType");

        Boolean enableMark = false;
        if (!moduleContext.isNull("enableMark")) {
            enableMark = moduleContext.optBoolean("enableMark");
        }

        mTIMGroupManager.markGroupMemberList(groupId, memberList, markType, enableMark, new V2TIMCallback() {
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

    //转让群主的权限
    public void jsmethod_transferGroupOwner(final UZModuleContext moduleContext) {
        // Moves ownership of groupId to userId in one SDK call.
        if (moduleContext.isNull("groupId") || moduleContext.isNull("userId")) {
            callbackParam(moduleContext, "groupId和userId参数值不能为空");
            return;
        }

        String groupId = moduleContext.optString("groupId");
        String userId = moduleContext.optString("userId");


        mTIMGroupManager.transferGroupOwner(groupId, userId, new V2TIMCallback() {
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

    //获取群组邀请申请未读数 ,以及加群申请列表
    public void jsmethod_getGroupApplicationList(final UZModuleContext moduleContext) {
        // Fetches the pending group applications and caches them for later index-based accept and
        // refuse calls.
        mTIMGroupManager.getGroupApplicationList(new V2TIMValueCallback<V2TIMGroupApplicationResult>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(V2TIMGroupApplicationResult v2TIMGroupApplicationResult) {
                // The cached list is replaced on every successful fetch, so indexes refer to the
                // latest fetch.
                mGroupApplicationList = v2TIMGroupApplicationResult.getGroupApplicationList();
                JSONArray array = dataModel.jsGroupApplicationList(mGroupApplicationList);

                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    object.put("unreadCount", v2TIMGroupApplicationResult.getUnreadCount());
                    object.put("applicationList", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object);
            }
        });
    }

    //同意入群申请
    public void jsmethod_acceptGroupApplication(final UZModuleContext moduleContext) {
        // Missing arguments are reported here with callbackFail (911). A bad index uses
        // callbackParam (110).
        if (moduleContext.isNull("reason") || moduleContext.isNull("index")) {
            callbackFail(moduleContext, "index和reason参数值不能为空");
            return;
        }

        String reason = moduleContext.optString("reason");
        int index = moduleContext.optInt("index");

        // A valid index lies in 0 to size-1 of the cached list. With three entries, index 3 is
        // rejected, and so is any index while nothing has been fetched.
        if (mGroupApplicationList == null || index < 0 || index >= mGroupApplicationList.size()) {
            callbackParam(moduleContext, "index参数值非法");
            return;
        }
        V2TIMGroupApplication v2Application = mGroupApplicationList.get(index);

        mTIMGroupManager.acceptGroupApplication(v2Application, reason, new V2TIMCallback() {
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

    //拒绝入群申请
    public void jsmethod_refuseGroupApplication(final UZModuleContext moduleContext) {
        // Same index rules as acceptGroupApplication, but both checks report through
        // callbackParam.
        if (moduleContext.isNull("reason") || moduleContext.isNull("index")) {
            callbackParam(moduleContext, "reason和index参数为必填");
            return;
        }

        String reason = moduleContext.optString("reason");
        int index = moduleContext.optInt("index");
        if (mGroupApplicationList == null || index < 0 || index >= mGroupApplicationList.size()) {
            callbackParam(moduleContext, "index参数值非法");
            return;
        }
        V2TIMGroupApplication v2Application = mGroupApplicationList.get(index);


        mTIMGroupManager.refuseGroupApplication(v2Application, reason, new V2TIMCallback() {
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

    //标记所有群组邀请申请已读
    public void jsmethod_setGroupApplicationRead(final UZModuleContext moduleContext) {
        // Marks all group applications read. The cached list is left untouched.
        mTIMGroupManager.setGroupApplicationRead(new V2TIMCallback() {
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

    //获取已加入的社群列表
    public void jsmethod_getJoinedCommunityList(final UZModuleContext moduleContext) {
        // Community groups are returned in the same JSON shape as the joined group list.
        mTIMGroupManager.getJoinedCommunityList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                JSONArray array = dataModel.jsGroupInfoList(v2TIMGroupInfos);

                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    object.put("groupInfoList", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }
	
	/**
	 * groupId and topicInfo are required, and each topicInfo key is applied only when present.
	 */
	public void jsmethod_createTopicInCommunity(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("groupId")||moduleContext.isNull("topicInfo")) {
			callbackParam(moduleContext,"groupId和topicInfo参数为必填");
		}else {
			String groupId=  moduleContext.optString("groupId");
			JSONObject object=moduleContext.optJSONObject("topicInfo");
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
				// The JS key isAllMuted maps to setAllMute on the topic info.
				topicInfo.setAllMute(object.optBoolean("isAllMuted"));
			}
			if(!object.isNull("customString")){
				topicInfo.setCustomString(object.optString("customString"));
			}
			if(!object.isNull("draftText")){
				topicInfo.setDraft(object.optString("draftText"));
			}
			// On success the SDK returns the topic id, which is answered as topicId.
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
	 * Results come one per topic id, converted by jsTopicOperationResultList.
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
	 * The keys are read from the top level of the arguments, not from a nested topicInfo object as
	 * in creation.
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
	 * Per-topic results, converted by jsTopicInfoResultList.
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
	 * Conversation listeners register on mTIMConversationManager and are keyed like the other add
	 * methods.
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
		moduleContext.success(result, false);
	}
	/**
	 * Single-slot conversation listener. Each call registers a new one.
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
		mConversationListenCallback.success(result, false);
	}
	/**
	 * As with the advanced message listener, an unknown id falls through and clears the single
	 * slot.
	 */
	public void jsmethod_removeConversationListener(final UZModuleContext moduleContext) {
		if (!moduleContext.isNull("listenerId")) {
			String key = moduleContext.optString("listenerId");
			if (mConversationListenerList.containsKey(key)) {
				RYConversationListener listener = mConversationListenerList.get(key);
				V2TIMConversationListener convListener = listener.getListener();
				mTIMConversationManager.removeConversationListener(convListener);
				mConversationListenerList.remove(key);
				callbackSucc(moduleContext);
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
	 * count is required. nextSeq defaults to 0, which requests the first page.
	 */
	public void jsmethod_getConversationList(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("count")) {
			callbackParam(moduleContext, "count为参数为必填项");
		} else {
			int count = moduleContext.optInt("count");
			long nextSeq = moduleContext.optLong("nextSeq", 0);
			mTIMConversationManager.getConversationList(nextSeq, count, new V2TIMValueCallback<V2TIMConversationResult>() {
				@Override
				public void onError(int code, String desc) {
					callbackFail(moduleContext, code, desc);
				}
				@Override
				public void onSuccess(V2TIMConversationResult result) {
					// isDownload is read when the result arrives and defaults to false. It is
					// passed to jsConversationList.
					boolean isDownload = false;
					if (!moduleContext.isNull("isDownload")) {
						isDownload = moduleContext.optBoolean("isDownload");
					} 
					JSONArray data = dataModel.jsConversationList(result.getConversationList(), isDownload);
					JSONObject ret = new JSONObject();
					try {
						ret.put("status", true);
						// nextSeq and isFinished let JS keep paging until the list is finished.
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
	/**
	 * Looks up one conversation by its id and returns it converted by jsConversation.
	 */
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
	
	/**
	 * Fetches conversations by explicit ids. isDownload is handled as in getConversationList.
	 */
	public void jsmethod_getConversationListWithId(final UZModuleContext moduleContext) {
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
	/**
	 * Deletes the conversation named by id in one SDK call.
	 */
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
	/**
	 * draftText defaults to null when absent, and null is what the SDK receives.
	 */
	public void jsmethod_setConversationDraft(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("conversationId")) { 
			callbackParam(moduleContext, "conversationId参数为必填");
		} else {
			String conversationId = moduleContext.optString("conversationId");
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
	 * Missing arguments are reported with callbackFail (911) here. customData is one string
	 * applied to every listed conversation.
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
	/**
	 * isPinned defaults to false, so a call without it asks to unpin.
	 */
	public void jsmethod_pinConversation(final UZModuleContext moduleContext) {
		if (moduleContext.isNull("conversationId")) {
			callbackParam(moduleContext, "conversationId参数为必填");
		} else {
			String conversationId = moduleContext.optString("conversationId");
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
	/**
	 * markType is mapped to a long mark value by hyConversationMarkType. enableMark defaults to
	 * false.
	 */
	public void jsmethod_markConversation(final UZModuleContext moduleContext) { 
		if (moduleContext.isNull("conversationIdList") || moduleContext.isNull("markType")) {
			callbackParam(moduleContext, "conversationIdList和markType参数为必填");
		} else {
			JSONArray array = moduleContext.optJSONArray("conversationIdList");
			List<String> conversationIdList = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				conversationIdList.add(array.optString(i));
			}
			int markType = moduleContext.optInt("markType");
			long type = dataModel.hyConversationMarkType(markType);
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
	 * The total arrives as a Long and is returned unchanged.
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
	 * Creates a named conversation group holding the listed conversations. One result per
	 * conversation comes back.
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
	 * Group names are copied into a JSON array in the SDK's order.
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
	/**
	 * Deletes the named conversation group through the SDK.
	 */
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
	 * Renames a conversation group. Both names are required.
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
	 * Adds the listed conversations to an existing group, with one result per conversation.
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

    //============== 会话部分 =====================

    public void jsmethod_deleteConversationsFromGroup(final UZModuleContext moduleContext) {
        // Removes the listed conversations from a group, mirroring addConversationsToGroup.
        if (moduleContext.isNull("groupName") || moduleContext.isNull("conversationIdList")) {
            String msg = "groupName和conversationIdList参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        String groupName = moduleContext.optString("groupName");
        JSONArray jsArray = moduleContext.optJSONArray("conversationIdList");
        List<String> idList = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            String str = jsArray.optString(i);
            idList.add(str);
        }
        mTIMConversationManager.deleteConversationsFromGroup(groupName, idList, new V2TIMValueCallback<List<V2TIMConversationOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMConversationOperationResult> resultList) {
                JSONArray dataArray = dataModel.jsConversationOperationResultList(resultList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("resultList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }




    //============== 用户资料部分 =====================

    public void jsmethod_getUsersInfo(final UZModuleContext moduleContext) {
        // Ids are copied, skipping elements that getString rejects. Profiles come back converted
        // by jsUserFullInfoList.
        if (moduleContext.isNull("userIdList")) {
            String msg = "userIdList参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        List<String> userIdList = new ArrayList<>();
        JSONArray jsArray = moduleContext.optJSONArray("userIdList");
        for (int i=0; i<jsArray.length(); i++) {
            try {
                String indexValue = jsArray.getString(i);
                userIdList.add(indexValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mTIMManager.getUsersInfo(userIdList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> infoList) {
                JSONArray dataArray = dataModel.jsUserFullInfoList(infoList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("infoList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }



    /**
     * Every key is optional. Only the keys given are set on the profile sent to the SDK.
     */
    public void jsmethod_setSelfInfo(final UZModuleContext moduleContext) {
        V2TIMUserFullInfo userInfo = new V2TIMUserFullInfo();
        if (!moduleContext.isNull("selfSignature")) {
            String selfSignature = moduleContext.optString("selfSignature");
            userInfo.setSelfSignature(selfSignature);
        }
        if (!moduleContext.isNull("gender")) {
            int jsGender = moduleContext.optInt("gender");
            // gender and allowType are mapped to SDK constants. level and role are passed as plain
            // numbers.
            int hyGender = dataModel.hyGender(jsGender);
            userInfo.setGender(hyGender);
        }
        if (!moduleContext.isNull("allowType")) {
            int jsAllowType = moduleContext.optInt("allowType");
            int hyAllowType = dataModel.hyFriendAllowType(jsAllowType);
            userInfo.setAllowType(hyAllowType);
        }
        if (!moduleContext.isNull("nickName")) {
            String nickName = moduleContext.optString("nickName");
            userInfo.setNickname(nickName);
        }
        if (!moduleContext.isNull("faceUrl")) {
            String faceUrl = moduleContext.optString("faceUrl");
            userInfo.setFaceUrl(faceUrl);
        }
        if (!moduleContext.isNull("birthday")) {
            // birthday is read as a long.
            long birthday = moduleContext.optLong("birthday");
            userInfo.setBirthday(birthday);
        }
        if (!moduleContext.isNull("level")) {
            int level = moduleContext.optInt("level");
            userInfo.setLevel(level);
        }
        if (!moduleContext.isNull("role")) {
            int role = moduleContext.optInt("role");
            userInfo.setRole(role);
        }
        if (!moduleContext.isNull("customInfo")) {
            JSONObject customObject = moduleContext.optJSONObject("customInfo");
            // Custom profile fields become a map of byte arrays through hyCustomInfo.
            HashMap<String,byte []> customMap = dataModel.hyCustomInfo(customObject);
            userInfo.setCustomInfo(customMap);
        }
        mTIMManager.setSelfInfo(userInfo, new V2TIMCallback() {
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




    //============== 用户状态部分 =====================

    public void jsmethod_getUserStatus(final UZModuleContext moduleContext) {
        // A missing list is reported with callbackFail (911) here, not callbackParam.
        if (moduleContext.isNull("userIdList")) {
            String msg = "userIdList参数为必填";
            callbackFail(moduleContext, msg);
            return;
        }
        JSONArray jsArray = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            String str = jsArray.optString(i);
            userIdList.add(str);
        }
        mTIMManager.getUserStatus(userIdList, new V2TIMValueCallback<List<V2TIMUserStatus>>() {
            @Override
            public void onSuccess(List<V2TIMUserStatus> timUserStatusList) {
                JSONArray dataArray = dataModel.jsUserStatusList(timUserStatusList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("userStatusList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    /**
     * Updates the custom status text of the logged-in user.
     */
    public void jsmethod_setSelfStatus(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("customStatus")) {
            String msg = "customStatus参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        final String customStatus = moduleContext.optString("customStatus");
        // The login user id is needed to read the current status. An empty or null id fails before
        // any SDK call.
        String loginUserID = mTIMManager.getLoginUser();
        if (loginUserID == null || loginUserID.length() == 0) {
            String msg = "用户状态未知";
            callbackFail(moduleContext, msg);
            return;
        }
        List<String> userIdList = new ArrayList<>();
        userIdList.add(loginUserID);
        // The current status is fetched first, so setSelfStatus below receives that status object
        // with only the custom text changed.
        mTIMManager.getUserStatus(userIdList, new V2TIMValueCallback<List<V2TIMUserStatus>>() {
            @Override
            public void onSuccess(List<V2TIMUserStatus> statusList) {
                V2TIMUserStatus status = statusList.get(0);
                status.setCustomStatus(customStatus);
                mTIMManager.setSelfStatus(status, new V2TIMCallback() {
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
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    /**
     * Subscribes to status changes of the listed users. Missing ids fail with callbackFail.
     */
    public void jsmethod_subscribeUserStatus(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userIdList")) {
            String msg = "userIdList参数为必填";
            callbackFail(moduleContext, msg);
            return;
        }
        JSONArray jsArray = moduleContext.optJSONArray("userIdList");
        List<String> userIdLIst = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            String str = jsArray.optString(i);
            userIdLIst.add(str);
        }
        mTIMManager.subscribeUserStatus(userIdLIst, new V2TIMCallback() {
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

    /*
    * 取消订阅用户状态，userIdList 为选填。
    * */
    public void jsmethod_unsubscribeUserStatus(final UZModuleContext moduleContext) {
        // userIdList stays null when absent, and null is what the SDK receives.
        List<String> userIdList = null;
        if (!moduleContext.isNull("userIdList")) {
            JSONArray jsArray = moduleContext.optJSONArray("userIdList");
            userIdList = new ArrayList<>();
            for (int i = 0; i < jsArray.length(); i++) {
                String str = jsArray.optString(i);
                userIdList.add(str);
            }
        }
        mTIMManager.unsubscribeUserStatus(userIdList, new V2TIMCallback() {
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




    //============== 关系链部分 =====================

    public void jsmethod_addToBlackList(final UZModuleContext moduleContext) {
        // Ids are copied, skipping elements that getString rejects. The answer lists one operation
        // result per user.
        if (moduleContext.isNull("userIdList")) {
            String msg = "userIdList参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        JSONArray jsArray = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            try {
                String str = jsArray.getString(i);
                userIdList.add(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mTIMFriendshipManager.addToBlackList(userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> resultList) {
                JSONArray dataArray = dataModel.jsFriendOperationResultList(resultList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("resultList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
        });
    }

    /**
     * Mirror of addToBlackList, using the same result conversion.
     */
    public void jsmethod_deleteFromBlackList(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userIdList")) {
            String msg = "userIdList参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        JSONArray jsArray = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            try {
                String str = jsArray.getString(i);
                userIdList.add(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mTIMFriendshipManager.deleteFromBlackList(userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> resultList) {
                JSONArray dataArray = dataModel.jsFriendOperationResultList(resultList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("resultList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
        });
    }

    /**
     * The blacklist comes back as friend info objects, converted by jsFriendInfoList.
     */
    public void jsmethod_getBlackList(final UZModuleContext moduleContext) {
        mTIMFriendshipManager.getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
            @Override
            public void onSuccess(List<V2TIMFriendInfo> infoList) {
                JSONArray dataArray = dataModel.jsFriendInfoList(infoList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("infoList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
        });
    }

    /**
     * Friend listeners register on mTIMFriendshipManager and are keyed like the other add methods.
     */
    public void jsmethod_addFriendListener(UZModuleContext moduleContext) {
        String listenerID = UUID.randomUUID().toString();
        RYFriendListener friendListener = new RYFriendListener();
        friendListener.setCallback(moduleContext);
        V2TIMFriendshipListener listener = friendListener.getListener();
        mTIMFriendshipManager.addFriendListener(listener);
        mFriendListenerList.put(listenerID, friendListener);
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("status", true);
            jsObject.put("listenerId", listenerID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsObject, false);
    }

    /**
     * Single-slot friend listener. Each call registers a new SDK listener.
     */
    public void jsmethod_setFriendListener(UZModuleContext moduleContext) {
        this.mFriendListenCallback = moduleContext;
        mFriendListener = new RYFriendListener();
        mFriendListener.setCallback(mFriendListenCallback);
        V2TIMFriendshipListener listener = mFriendListener.getListener();
        mTIMFriendshipManager.addFriendListener(listener);
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mFriendListenCallback.success(ret, false);
    }

    /**
     * An unknown or missing id falls through to clearing the single slot.
     */
    public void jsmethod_removeFriendListener(UZModuleContext moduleContext){
        if (!moduleContext.isNull("listenerId")) {
            String listenerID = moduleContext.optString("listenerId");
            if (mFriendListenerList.containsKey(listenerID)) {
                RYFriendListener friendListener = mFriendListenerList.get(listenerID);
                V2TIMFriendshipListener listener = friendListener.getListener();
                mTIMFriendshipManager.removeFriendListener(listener);
                mFriendListenerList.remove(listenerID);
                callbackSucc(moduleContext);
                return;
            }
        }

        if (mFriendListenCallback !=null) {
            mFriendListenCallback = null;
        }
        if (mFriendListener != null) {
            V2TIMFriendshipListener listener = mFriendListener.getListener();
            mTIMFriendshipManager.removeFriendListener(listener);
            mFriendListener = null;
        }
        callbackSucc(moduleContext);
    }

    /**
     * The full friend list, converted by jsFriendInfoList.
     */
    public void jsmethod_getFriendList(final UZModuleContext moduleContext) {
        mTIMFriendshipManager.getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
            @Override
            public void onSuccess(List<V2TIMFriendInfo> infoList) {
                JSONArray dataArray = dataModel.jsFriendInfoList(infoList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("infoList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
        });
    }

    /*
    * 参数
    * userIdList：【必填】需要获取关系链 profile 的 userID 列表
    * */
    public void jsmethod_getFriendsInfo(final UZModuleContext moduleContext) {
        // Ids are copied, skipping elements that getString rejects. Results come back one per
        // requested id.
        if (moduleContext.isNull("userIdList")) {
            String msg = "userIdList参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        JSONArray jsArray = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            try {
                String str = jsArray.getString(i);
                userIdList.add(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mTIMFriendshipManager.getFriendsInfo(userIdList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> resultList) {
                JSONArray dataArray = dataModel.jsFriendInfoResultList(resultList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("resultList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
        });
    }

    /**
     * userId is required. Only the remark and custom info given are changed.
     */
    public void jsmethod_setFriendInfo(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userId")) {
            String msg = "userId参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        V2TIMFriendInfo friendInfo = new V2TIMFriendInfo();
        String userId = moduleContext.optString("userId");
        friendInfo.setUserID(userId);
        if (!moduleContext.isNull("friendRemark")) {
            String friendRemark = moduleContext.optString("friendRemark");
            friendInfo.setFriendRemark(friendRemark);
        }
        if (!moduleContext.isNull("customInfo")) {
            JSONObject customObject = moduleContext.optJSONObject("customInfo");
            HashMap<String,byte []> map = dataModel.hyCustomInfo(customObject);
            friendInfo.setFriendCustomInfo(map);
        }
        mTIMFriendshipManager.setFriendInfo(friendInfo, new V2TIMCallback() {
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


    /**
     * The three search flags each default to false when absent.
     */
    public void jsmethod_searchFriends(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("keywordList")) {
            String msg = "keywordList参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        JSONArray jsArray = moduleContext.optJSONArray("keywordList");
        List<String> keywordList = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            String keyword = jsArray.optString(i);
            keywordList.add(keyword);
        }
        Boolean isSearchUserId = false;
        if (!moduleContext.isNull("isSearchUserId")) {
            isSearchUserId = moduleContext.optBoolean("isSearchUserId");
        }
        Boolean isSearchNickName = false;
        if (!moduleContext.isNull("isSearchNickName")) {
            isSearchNickName = moduleContext.optBoolean("isSearchNickName");
        }
        Boolean isSearchRemark = false;
        if (!moduleContext.isNull("isSearchRemark")) {
            isSearchRemark = moduleContext.optBoolean("isSearchRemark");
        }
        V2TIMFriendSearchParam searchParam = new V2TIMFriendSearchParam();
        searchParam.setKeywordList(keywordList);
        searchParam.setSearchUserID(isSearchUserId);
        searchParam.setSearchNickName(isSearchNickName);
        searchParam.setSearchRemark(isSearchRemark);
        mTIMFriendshipManager.searchFriends(searchParam, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> resultList) {
                JSONArray dataArray = dataModel.jsFriendInfoResultList(resultList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("resultList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
            @Override
            public void onError(int error_code, String error_message) {
                callbackFail(moduleContext, error_code, error_message);
            }
        });
    }

    /**
     * Builds a friend request for userId. The other keys are set only when present.
     */
    public void jsmethod_addFriend(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userId")) {
            String msg = "userId参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        String userId = moduleContext.optString("userId");
        V2TIMFriendAddApplication friendApplication = new V2TIMFriendAddApplication(userId);
        if (!moduleContext.isNull("friendRemark")) {
            String friendRemark = moduleContext.optString("friendRemark");
            friendApplication.setFriendRemark(friendRemark);
        }
        if (!moduleContext.isNull("addWording")) {
            String addWording = moduleContext.optString("addWording");
            friendApplication.setAddWording(addWording);
        }
        if (!moduleContext.isNull("addSource")) {
            String addSource = moduleContext.optString("addSource");
            friendApplication.setAddSource(addSource);
        }
        if (!moduleContext.isNull("addType")) {
            int addType = moduleContext.optInt("addType");
            // addType is mapped by hyFriendType, the same mapping used for deleteType and
            // checkType.
            int hyType = dataModel.hyFriendType(addType);
            friendApplication.setAddType(hyType);
        }
        if (!moduleContext.isNull("friendGroup")) {
            String friendGroup = moduleContext.optString("friendGroup");
            friendApplication.setFriendGroup(friendGroup);
        }
        mTIMFriendshipManager.addFriend(friendApplication, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
            @Override
            public void onSuccess(V2TIMFriendOperationResult result) {
                JSONObject dataObject = dataModel.jsFriendOperationResult(result);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("result", dataObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
        });
    }


    /*
    * 参数
    * userIdList：【必填】待删除好友的 userID 列表
    * deleteType：【必填】删除类型
    * */

    public void jsmethod_deleteFromFriendList(final UZModuleContext moduleContext) {
        // Both keys are required. deleteType is mapped by hyFriendType.
        if (moduleContext.isNull("userIdList") || moduleContext.isNull("deleteType")) {
            String msg = "userIdList和deleteType参数为必填";
            callbackParam(moduleContext, msg);
            return;
        }
        JSONArray jsArray = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsArray.length(); i++) {
            try {
                String str = jsArray.getString(i);
                userIdList.add(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int deleteType = moduleContext.optInt("deleteType");
        int hyDeleteType = dataModel.hyFriendType(deleteType);
        mTIMFriendshipManager.deleteFromFriendList(userIdList, hyDeleteType, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> resultList) {
                JSONArray dataArray = dataModel.jsFriendOperationResultList(resultList);
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("resultList", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }
        });
    }

    /**
     * checkType goes through the same hyFriendType mapping as deleteType.
     */
    public void jsmethod_checkFriend(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("userIdList") || moduleContext.isNull("checkType")) {
            callbackParam(moduleContext, "userIdList和checkType参数为必填");
            return;
        }

        List<String> userIdList = new ArrayList<>();
        JSONArray jsUserIdList = moduleContext.optJSONArray("userIdList");
        for (int i = 0; i < jsUserIdList.length(); i++) {
            userIdList.add(jsUserIdList.optString(i));
        }

        int checkType = moduleContext.optInt("checkType");
        int hyCheckType = dataModel.hyFriendType(checkType);

        mTIMFriendshipManager.checkFriend(userIdList, hyCheckType, new V2TIMValueCallback<List<V2TIMFriendCheckResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendCheckResult> v2TIMFriendCheckResults) {
                JSONArray resultList = dataModel.jsFriendCheckResultList(v2TIMFriendCheckResults);
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", true);
                    ret.put("resultList", resultList);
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

    /**
     * Fetches friend applications, caches them for the index-based methods, and returns their JSON
     * with the unread count.
     */
    public void jsmethod_getFriendApplicationList(final UZModuleContext moduleContext) {
        mTIMFriendshipManager.getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onSuccess(V2TIMFriendApplicationResult v2TIMFriendApplicationResult) {
                // Replaced on every successful fetch, so indexes always refer to the latest list.
                mTimFriendApplicationList = v2TIMFriendApplicationResult.getFriendApplicationList();
                JSONArray applicationList = dataModel.jsFriendApplicationList(v2TIMFriendApplicationResult.getFriendApplicationList());
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("status", true);
                    jsObject.put("unreadCount", v2TIMFriendApplicationResult.getUnreadCount());
                    jsObject.put("applicationList", applicationList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsObject);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    /**
     * The answer carries one operation result converted by jsFriendOperationResult.
     */
    public void jsmethod_acceptFriendApplication(UZModuleContext moduleContext) {
        // The index passed to accept, refuse and delete is a position in the list cached by the
        // last getFriendApplicationList call, so that call must come first. When the cached list
        // is missing or empty, the method answers with a failure.
        if (mTimFriendApplicationList == null || mTimFriendApplicationList.size() == 0) {
            callbackFail(moduleContext, "好友申请列表为空");
            return;
        }

        // The cached list is checked before the arguments, so an empty list fails with
        // callbackFail even when index or type is missing.
        if (moduleContext.isNull("index") || moduleContext.isNull("type")) {
            callbackParam(moduleContext, "index和type参数为必填");
            return;
        }

        int index = moduleContext.optInt("index");
        // A valid index lies in 0 to size-1. With two entries, index 2 is rejected.
        if (index < 0 || index >= mTimFriendApplicationList.size()) {
            callbackParam(moduleContext, "index参数值非法");
            return;
        }
        V2TIMFriendApplication application = mTimFriendApplicationList.get(index);

        int type = moduleContext.optInt("type");
        // The JS accept type is mapped by hyFriendAcceptType before the SDK call.
        int hyType = dataModel.hyFriendAcceptType(type);

        mTIMFriendshipManager.acceptFriendApplication(application, hyType, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject result = dataModel.jsFriendOperationResult(v2TIMFriendOperationResult);
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", true);
                    ret.put("result", result);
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

    /**
     * Same cached-list and index checks as accept, without a type argument.
     */
    public void jsmethod_refuseFriendApplication(final UZModuleContext moduleContext) {
        if (mTimFriendApplicationList == null || mTimFriendApplicationList.size() == 0) {
            callbackFail(moduleContext, "好友申请列表为空");
            return;
        }

        if (moduleContext.isNull("index")) {
            callbackParam(moduleContext, "index参数为必填");
            return;
        }

        int index = moduleContext.optInt("index");
        if (index < 0 || index >= mTimFriendApplicationList.size()) {
            callbackParam(moduleContext, "index参数值非法");
            return;
        }
        V2TIMFriendApplication application = mTimFriendApplicationList.get(index);

        mTIMFriendshipManager.refuseFriendApplication(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                JSONObject result = dataModel.jsFriendOperationResult(v2TIMFriendOperationResult);
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", true);
                    ret.put("result", result);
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

    /**
     * Same checks again. Deleting answers only success or failure, with no result object.
     */
    public void jsmethod_deleteFriendApplication(final UZModuleContext moduleContext) {
        if (mTimFriendApplicationList == null || mTimFriendApplicationList.size() == 0) {
            callbackFail(moduleContext, "好友申请列表为空");
            return;
        }

        if (moduleContext.isNull("index")) {
            callbackParam(moduleContext, "index参数为必填");
            return;
        }

        int index = moduleContext.optInt("index");
        if (index < 0 || index >= mTimFriendApplicationList.size()) {
            callbackParam(moduleContext, "index参数值非法");
            return;
        }
        V2TIMFriendApplication application = mTimFriendApplicationList.get(index);

        mTIMFriendshipManager.deleteFriendApplication(application, new V2TIMCallback() {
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
     * Marks all friend applications read. The cached list is left as it is.
     */
    public void jsmethod_setFriendApplicationRead(final UZModuleContext moduleContext) {
        mTIMFriendshipManager.setFriendApplicationRead(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                JSONObject json = new JSONObject();
                try {
                    json.put("status", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(json);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    /**
     * Creates a friend group holding the listed users. Results come back per user.
     */
    public void jsmethod_createFriendGroup(UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupName") || moduleContext.isNull("userIdList")) {
            callbackParam(moduleContext, "groupName和userIdList参数为必填");
            return;
        }

        String groupName = moduleContext.optString("groupName");
        JSONArray jsUserIdList = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsUserIdList.length(); i++) {
            try {
                userIdList.add(jsUserIdList.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mTIMFriendshipManager.createFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONArray resultList = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject json = new JSONObject();
                try {
                    json.put("status", true);
                    json.put("resultList", resultList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(json);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    /**
     * Without groupNameList an empty list is passed to the SDK.
     */
    public void jsmethod_getFriendGroupList(final UZModuleContext moduleContext) {
        List<String> groupNameList = new ArrayList<>();
        if (!moduleContext.isNull("groupNameList")) {
            JSONArray jsGroupNameList = moduleContext.optJSONArray("groupNameList");
            for (int i = 0; i < jsGroupNameList.length(); i++) {
                String groupName = null;
                try {
                    groupName = jsGroupNameList.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                groupNameList.add(groupName);
            }
        }

        mTIMFriendshipManager.getFriendGroups(groupNameList, new V2TIMValueCallback<List<V2TIMFriendGroup>>() {
            @Override
            public void onSuccess(List<V2TIMFriendGroup> v2TIMFriendGroups) {
                JSONArray groupList = dataModel.jsFriendGroupList(v2TIMFriendGroups);
                JSONObject json = new JSONObject();
                try {
                    json.put("status", true);
                    json.put("groupList", groupList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(json);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    /**
     * Deletes the named friend groups.
     */
    public void jsmethod_deleteFriendGroup(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupNameList")) {
            callbackParam(moduleContext, "groupNameList参数为必填");
            return;
        }

        JSONArray jsGroupNameList = moduleContext.optJSONArray("groupNameList");
        List<String> groupNameList = new ArrayList<>();
        for (int i = 0; i < jsGroupNameList.length(); i++) {
            try {
                groupNameList.add(jsGroupNameList.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mTIMFriendshipManager.deleteFriendGroup(groupNameList, new V2TIMCallback() {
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
     * Renames a friend group. Both names are required.
     */
    public void jsmethod_renameFriendGroup(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("oldName") || moduleContext.isNull("newName")) {
            callbackParam(moduleContext, "oldName和newName参数为必填");
            return;
        }

        String oldName = moduleContext.optString("oldName");
        String newName = moduleContext.optString("newName");

        mTIMFriendshipManager.renameFriendGroup(oldName, newName, new V2TIMCallback() {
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
     * Adds the listed users to a friend group. An element that getString rejects is skipped.
     */
    public void jsmethod_addFriendsToFriendGroup(UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupName") || moduleContext.isNull("userIdList")) {
            callbackParam(moduleContext, "groupName和userIdList参数为必填项");
            return;
        }

        String groupName = moduleContext.optString("groupName");
        JSONArray jsUserIdList = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsUserIdList.length(); i++) {
            try {
                userIdList.add(jsUserIdList.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mTIMFriendshipManager.addFriendsToFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONArray resultList = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject json = new JSONObject();
                try {
                    json.put("status", true);
                    json.put("resultList", resultList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(json);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    /**
     * Mirror of addFriendsToFriendGroup, calling deleteFriendsFromFriendGroup.
     */
    public void jsmethod_deleteFriendsFromFriendGroup(UZModuleContext moduleContext) {
        if (moduleContext.isNull("groupName") || moduleContext.isNull("userIdList")) {
            callbackParam(moduleContext, "groupName和userIdList参数为必填项");
            return;
        }

        String groupName = moduleContext.optString("groupName");
        JSONArray jsUserIdList = moduleContext.optJSONArray("userIdList");
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < jsUserIdList.length(); i++) {
            try {
                userIdList.add(jsUserIdList.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mTIMFriendshipManager.deleteFriendsFromFriendGroup(groupName, userIdList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                JSONArray resultList = dataModel.jsFriendOperationResultList(v2TIMFriendOperationResults);
                JSONObject json = new JSONObject();
                try {
                    json.put("status", true);
                    json.put("resultList", resultList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(json);
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });
    }

    /**
     * A config is built only when both businessId and deviceToken are given. Otherwise null is
     * passed to the SDK.
     */
    public void jsmethod_setOfflinePushConfig(final UZModuleContext moduleContext) {
        V2TIMOfflinePushConfig config = null;
        if (!moduleContext.isNull("businessId") && !moduleContext.isNull("deviceToken")) {
            long businessId = moduleContext.optLong("businessId");
            String deviceToken = moduleContext.optString("deviceToken");
            // Defaults to true when isTPNSToken is absent.
            Boolean isTPNSToken = true;
            if (!moduleContext.isNull("isTPNSToken")) {
                isTPNSToken = moduleContext.optBoolean("isTPNSToken");
            }
            config = new V2TIMOfflinePushConfig(businessId, deviceToken, isTPNSToken);
        }
        mTIMOfflinePushManager.setOfflinePushConfig(config, new V2TIMCallback() {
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
     * The unread count is passed to the SDK as given.
     */
    public void jsmethod_doBackground(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("unreadCount")) {
            callbackParam(moduleContext, "unreadCount参数为必填");
            return;
        }

        int unreadCount = moduleContext.optInt("unreadCount");
        mTIMOfflinePushManager.doBackground(unreadCount, new V2TIMCallback() {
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
     * No arguments. The SDK result is answered once.
     */
    public void jsmethod_doForeground(final UZModuleContext moduleContext) {
        mTIMOfflinePushManager.doForeground(new V2TIMCallback() {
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
     * The single sink for image download events. A new call replaces the previous sink.
     */
    public void jsmethod_setDownloadImageListener(UZModuleContext moduleContext) {
        mDownloadImageListenCallback = moduleContext;

        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDownloadImageListenCallback.success(ret, false);
    }

    /**
     * Downloads started after this call report no events.
     */
    public void jsmethod_removeDownloadImageListener(UZModuleContext moduleContext) {
        if (mDownloadImageListenCallback != null) {
            mDownloadImageListenCallback = null;
        }
        callbackSucc(moduleContext);
    }

    /**
     * msgId and type are required. type picks which image variant to download, compared after
     * dataModel.jsImageType maps each SDK image type.
     */
    public void jsmethod_downloadImage(UZModuleContext moduleContext) {
        if (moduleContext.isNull("msgId") || moduleContext.isNull("type")) {
            callbackParam(moduleContext, "msgId和type参数为必填");
            return;
        }

        String msgID = moduleContext.optString("msgId");
        int type = moduleContext.optInt("type");
        List<String> msgIDList =  new ArrayList<>();
        msgIDList.add(msgID);

        mTIMMessageManager.findMessages(msgIDList, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (v2TIMMessages.size() == 0) {
                    callbackFail(moduleContext, "msgId参数值非法");
                    return;
                }
                V2TIMMessage v2TIMMessage = v2TIMMessages.get(0);
                JSONObject jsMessage = dataModel.jsMessage(v2TIMMessage, false);

                V2TIMImageElem mImageElem = v2TIMMessage.getImageElem();
                List<V2TIMImageElem.V2TIMImage> mImageList = mImageElem.getImageList();
                // Each image entry whose mapped type equals the requested one is downloaded to the
                // path chosen below.
                for (V2TIMImageElem.V2TIMImage mImageItem : mImageList) {
                    String uuidKey = mImageItem.getUUID();
                    int imageType = dataModel.jsImageType(mImageItem.getType());
                    if (type == imageType) {
                        String downloadPath = "";
                        // The mapped type picks the path helper: 0 uses hyDownloadPath, 1
                        // hyLargeImagePath and 2 hyOriginImagePath, each keyed by the image UUID.
                        if (imageType == 0) {
                            downloadPath = dataModel.hyDownloadPath(uuidKey);
                        } else if (imageType == 1) {
                            downloadPath = dataModel.hyLargeImagePath(uuidKey);
                        } else if (imageType == 2) {
                            downloadPath = dataModel.hyOriginImagePath(uuidKey);
                        }

                        // 本地已存在时直接回调成功，不再下载
                        File dlFile = new File(downloadPath);
                        // An existing file skips the download and sends onSuccess at once. The
                        // return also ends the scan of the remaining image entries.
                        if (dlFile.exists()) {
                            if (mDownloadImageListenCallback == null) {
                                return;
                            }
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("eventType", "onSuccess");
                                ret.put("msgId", msgID);
                                ret.put("message", jsMessage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mDownloadImageListenCallback.success(ret, false);
                            return;
                        }

                        // Download events go to the image sink: onProgress with currentSize and
                        // totalSize, onSuccess, or onFailure with code and desc.
                        mImageItem.downloadImage(downloadPath, new V2TIMDownloadCallback() {
                            @Override
                            public void onSuccess() {
                                if (mDownloadImageListenCallback != null) {
                                    JSONObject ret = new JSONObject();
                                    try {
                                        ret.put("eventType", "onSuccess");
                                        ret.put("msgId", msgID);
                                        ret.put("message", jsMessage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadImageListenCallback.success(ret, false);
                                }
                            }

                            @Override
                            public void onProgress(V2TIMElem.V2ProgressInfo progress) {
                                if (mDownloadImageListenCallback != null) {
                                    JSONObject ret = new JSONObject();
                                    try {
                                        ret.put("eventType", "onProgress");
                                        ret.put("msgId", msgID);
                                        ret.put("message", jsMessage);
                                        ret.put("currentSize", progress.getCurrentSize());
                                        ret.put("totalSize", progress.getTotalSize());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadImageListenCallback.success(ret, false);
                                }
                            }

                            @Override
                            public void onError(int code, String desc) {
                                if (mDownloadImageListenCallback != null) {
                                    JSONObject ret = new JSONObject();
                                    try {
                                        ret.put("eventType", "onFailure");
                                        ret.put("msgId", msgID);
                                        ret.put("message", jsMessage);
                                        ret.put("code", code);
                                        ret.put("desc", desc);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadImageListenCallback.success(ret, false);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }
        });

        // Runs as soon as findMessages has been called, so this success can reach the caller
        // before the lookup or any download event.
        callbackSucc(moduleContext);
    }

    /**
     * Single sink for snapshot downloads. A new call replaces it.
     */
    public void jsmethod_setDownloadSnapshotListener(UZModuleContext moduleContext) {
        mDownloadSnapshotListenCallback = moduleContext;

        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDownloadSnapshotListenCallback.success(ret, false);
    }

    public void jsmethod_removeDownloadSnapshotListener(UZModuleContext moduleContext) {
        if (mDownloadSnapshotListenCallback != null) {
            mDownloadSnapshotListenCallback = null;
        }
        callbackSucc(moduleContext);
    }
    /**
     * Downloads the cover image of a video message. Events go to the snapshot sink.
     */
    public void jsmethod_downloadSnapshot(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("msgId")) {
            callbackParam(moduleContext, "msgId\u53c2\u6570\u4e3a\u5fc5\u586b");
            return;
        }

        final String msgId = moduleContext.optString("msgId");
        List<String> ids = new ArrayList<>();
        ids.add(msgId);

        mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(final int code, final String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(final List<V2TIMMessage> messages) {
                if (messages.size() == 0) {
                    callbackFail(moduleContext, "msgId\u53c2\u6570\u503c\u975e\u6cd5");
                } else {
                    final V2TIMMessage message = messages.get(0);
                    final JSONObject jMessage = dataModel.jsMessage(message, false);

                    V2TIMVideoElem videoElem = message.getVideoElem();

                    // The snapshot's local path is derived from its UUID by hySnapshotPath.
                    String snapshotUUID = videoElem.getSnapshotUUID();
                    String snapshotPath = dataModel.hySnapshotPath(snapshotUUID);

                    File snapshotFile = new File(snapshotPath);
                    // An existing file is reported as onSuccess without downloading, but only
                    // while a sink is set.
                    if (snapshotFile.exists()) {
                        //消息已经下载，直接回调成功
                        if (mDownloadSnapshotListenCallback != null) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("eventType", "onSuccess");
                                object.put("msgId", msgId);
                                object.put("message", jMessage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mDownloadSnapshotListenCallback.success(object, false);
                        }
                    } else {
                        // Same event shapes as the image download: onProgress, onSuccess and
                        // onFailure.
                        videoElem.downloadSnapshot(snapshotPath, new V2TIMDownloadCallback() {
                            @Override
                            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                if (mDownloadSnapshotListenCallback != null) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("eventType", "onProgress");
                                        object.put("msgId", msgId);
                                        object.put("message", jMessage);
                                        object.put("currentSize", progressInfo.getCurrentSize());
                                        object.put("totalSize", progressInfo.getTotalSize());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadSnapshotListenCallback.success(object, false);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (mDownloadSnapshotListenCallback != null) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("eventType", "onSuccess");
                                        object.put("msgId", msgId);
                                        object.put("message", jMessage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadSnapshotListenCallback.success(object, false);
                                }
                            }

                            @Override
                            public void onError(int code, String desc) {
                                if (mDownloadSnapshotListenCallback != null) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("eventType", "onFailure");
                                        object.put("msgId", msgId);
                                        object.put("message", jMessage);
                                        object.put("code", code);
                                        object.put("desc", desc);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadSnapshotListenCallback.success(object, false);
                                }
                            }
                        });
                    }


                }
            }
        });


        // Answered right after the lookup starts, before any snapshot event.
        callbackSucc(moduleContext);
    }
    /**
     * Single sink for video downloads. A new call replaces it.
     */
    public void jsmethod_setDownloadVideoListener(final UZModuleContext moduleContext) {
        mDownloadVideoListenCallback = moduleContext;

        JSONObject object = new JSONObject();
        try {
            object.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDownloadVideoListenCallback.success(object, false);
    }

    public void jsmethod_removeDownloadVideoListener(final UZModuleContext moduleContext) {
        if (mDownloadVideoListenCallback != null) {
            mDownloadVideoListenCallback = null;
        }
        callbackSucc(moduleContext);
    }


    /**
     * Downloads the video body. Its path comes from hyDownloadPath with the video UUID.
     */
    public void jsmethod_downloadVideo(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("msgId")) {
            callbackParam(moduleContext, "msgId\u53c2\u6570\u4e3a\u5fc5\u586b");
            return;
        }

        final String msgId = moduleContext.optString("msgId");
        List<String> ids = new ArrayList<>();
        ids.add(msgId);

        mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(final int code, final String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(final List<V2TIMMessage> messages) {
                if (messages.size() == 0) {
                    callbackFail(moduleContext, "msgId\u53c2\u6570\u503c\u975e\u6cd5");
                } else {
                    final V2TIMMessage message = messages.get(0);
                    final JSONObject jMessage = dataModel.jsMessage(message, false);

                    //消息元素
                    V2TIMVideoElem videoElem = message.getVideoElem();

                    String videoUUID = videoElem.getVideoUUID();
                    String videoPath = dataModel.hyDownloadPath(videoUUID);

                    File file = new File(videoPath);
                    // Already downloaded files are reported as onSuccess without a new download.
                    if (file.exists()) {
                        //消息已经下载，直接回调成功
                        if (mDownloadVideoListenCallback != null) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("eventType", "onSuccess");
                                object.put("msgId", msgId);
                                object.put("message", jMessage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mDownloadVideoListenCallback.success(object, false);
                        }
                    } else {
                        // Progress, success and failure events go to the video sink while it is
                        // set.
                        videoElem.downloadVideo(videoPath, new V2TIMDownloadCallback() {
                            @Override
                            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                if (mDownloadVideoListenCallback != null) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("eventType", "onProgress");
                                        object.put("msgId", msgId);
                                        object.put("message", jMessage);
                                        object.put("currentSize", progressInfo.getCurrentSize());
                                        object.put("totalSize", progressInfo.getTotalSize());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadVideoListenCallback.success(object, false);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (mDownloadVideoListenCallback != null) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("eventType", "onSuccess");
                                        object.put("msgId", msgId);
                                        object.put("message", jMessage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadVideoListenCallback.success(object, false);
                                }
                            }

                            @Override
                            public void onError(int code, String desc) {
                                if (mDownloadVideoListenCallback != null) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("eventType", "onFailure");
                                        object.put("msgId", msgId);
                                        object.put("message", jMessage);
                                        object.put("code", code);
                                        object.put("desc", desc);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadVideoListenCallback.success(object, false);
                                }
                            }
                        });
                    }


                }
            }
        });


        // Answered right after the lookup starts. The download outcome arrives only through the
        // video sink.
        callbackSucc(moduleContext);
    }
    /**
     * Single sink for sound downloads.
     */
    public void jsmethod_setDownloadSoundListener(final UZModuleContext moduleContext) {
        mDownloadSoundListenCallback = moduleContext;

        JSONObject object = new JSONObject();
        try {
            object.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDownloadSoundListenCallback.success(object, false);

    }

    public void jsmethod_removeDownloadSoundListener(final UZModuleContext moduleContext) {
        if (mDownloadSoundListenCallback != null) {
            mDownloadSoundListenCallback = null;
        }
        callbackSucc(moduleContext);
    }


    /**
     * Downloads the audio of a sound message. The path comes from hyDownloadPath with the sound
     * UUID.
     */
    public void jsmethod_downloadSound(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("msgId")) {
            callbackParam(moduleContext, "msgId\u53c2\u6570\u4e3a\u5fc5\u586b");
            return;
        }

        final String msgId = moduleContext.optString("msgId");
        List<String> ids = new ArrayList<>();
        ids.add(msgId);

        mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(final int code, final String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(final List<V2TIMMessage> messages) {
                if (messages.size() == 0) {
                    callbackFail(moduleContext, "msgId\u53c2\u6570\u503c\u975e\u6cd5");
                } else {
                    final V2TIMMessage message = messages.get(0);
                    final JSONObject jMessage = dataModel.jsMessage(message, false);

                    //消息元素
                    V2TIMSoundElem soundElem = message.getSoundElem();

                    String videoUUID = soundElem.getUUID();
                    String videoPath = dataModel.hyDownloadPath(videoUUID);

                    File file = new File(videoPath);
                    // Already downloaded files are reported as onSuccess without a new download.
                    if (file.exists()) {
                        //消息已经下载，直接回调成功
                        if (mDownloadSoundListenCallback != null) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("eventType", "onSuccess");
                                object.put("msgId", msgId);
                                object.put("message", jMessage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mDownloadSoundListenCallback.success(object, false);
                        }
                    } else {
                        // Events follow the same three shapes as the other downloads.
                        soundElem.downloadSound(videoPath, new V2TIMDownloadCallback() {
                            @Override
                            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                if (mDownloadSoundListenCallback != null) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("eventType", "onProgress");
                                        object.put("msgId", msgId);
                                        object.put("message", jMessage);
                                        object.put("currentSize", progressInfo.getCurrentSize());
                                        object.put("totalSize", progressInfo.getTotalSize());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadSoundListenCallback.success(object, false);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (mDownloadSoundListenCallback != null) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("eventType", "onSuccess");
                                        object.put("msgId", msgId);
                                        object.put("message", jMessage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadSoundListenCallback.success(object, false);
                                }
                            }

                            @Override
                            public void onError(int code, String desc) {
                                if (mDownloadSoundListenCallback != null) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("eventType", "onFailure");
                                        object.put("msgId", msgId);
                                        object.put("message", jMessage);
                                        object.put("code", code);
                                        object.put("desc", desc);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadSoundListenCallback.success(object, false);
                                }
                            }
                        });
                    }


                }
            }
        });


        // Answered right after the lookup starts. Events come later through the sound sink.
        callbackSucc(moduleContext);
    }
    /**
     * Single sink for file downloads.
     */
    public void jsmethod_setDownloadFileListener(final UZModuleContext moduleContext) {
        mDownloadFileListenCallback = moduleContext;

        JSONObject object = new JSONObject();
        try {
            object.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDownloadFileListenCallback.success(object, false);
    }

    public void jsmethod_removeDownloadFileListener(final UZModuleContext moduleContext) {
        if (mDownloadFileListenCallback != null) {
            mDownloadFileListenCallback = null;
        }
        callbackSucc(moduleContext);
    }


    /**
     * Downloads the file of a file message to hyDownloadPath of its UUID.
     */
    public void jsmethod_downloadFile(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("msgId")) {
            callbackParam(moduleContext, "msgId\u53c2\u6570\u4e3a\u5fc5\u586b");
            return;
        }

        final String msgId = moduleContext.optString("msgId");
        List<String> ids = new ArrayList<>();
        ids.add(msgId);

        mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(final int code, final String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(final List<V2TIMMessage> messages) {
                if (messages.size() == 0) {
                    callbackFail(moduleContext, "msgId\u53c2\u6570\u503c\u975e\u6cd5");
                } else {
                    final V2TIMMessage message = messages.get(0);
                    final JSONObject jMessage = dataModel.jsMessage(message, false);

                    //消息元素
                    V2TIMFileElem fileElem = message.getFileElem();

                    String videoUUID = fileElem.getUUID();
                    String videoPath = dataModel.hyDownloadPath(videoUUID);

                    File file = new File(videoPath);
                    // Already downloaded files are reported as onSuccess without a new download.
                    if (file.exists()) {
                        //消息已经下载，直接回调成功
                        if (mDownloadFileListenCallback != null) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("eventType", "onSuccess");
                                object.put("msgId", msgId);
                                object.put("message", jMessage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mDownloadFileListenCallback.success(object, false);
                        }
                    } else {
                        // Events go to the file sink while it is set.
                        fileElem.downloadFile(videoPath, new V2TIMDownloadCallback() {
                            @Override
                            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                if (mDownloadFileListenCallback != null) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("eventType", "onProgress");
                                        object.put("msgId", msgId);
                                        object.put("message", jMessage);
                                        object.put("currentSize", progressInfo.getCurrentSize());
                                        object.put("totalSize", progressInfo.getTotalSize());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadFileListenCallback.success(object, false);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (mDownloadFileListenCallback != null) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("eventType", "onSuccess");
                                        object.put("msgId", msgId);
                                        object.put("message", jMessage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadFileListenCallback.success(object, false);
                                }
                            }

                            @Override
                            public void onError(int code, String desc) {
                                if (mDownloadFileListenCallback != null) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("eventType", "onFailure");
                                        object.put("msgId", msgId);
                                        object.put("message", jMessage);
                                        object.put("code", code);
                                        object.put("desc", desc);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mDownloadFileListenCallback.success(object, false);
                                }
                            }
                        });
                    }


                }
            }
        });


        // Answered right after the lookup starts. The outcome arrives through the file sink.
        callbackSucc(moduleContext);
    }


    //获取合并消息中的消息对象
    public void jsmethod_downloadMergeMessage(final UZModuleContext moduleContext) {

        // Unlike the download methods, this one answers only when the merged content has loaded,
        // with the outer message and its inner messages.
        if (moduleContext.isNull("msgId")) {
            callbackParam(moduleContext, "msgId\u53c2\u6570\u4e3a\u5fc5\u586b");
            return;
        }

        final String msgId = moduleContext.optString("msgId");
        List<String> ids = new ArrayList<>();
        ids.add(msgId);

        mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(final int code, final String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(final List<V2TIMMessage> messages) {
                if (messages.size() == 0) {
                    callbackFail(moduleContext, "msgId\u53c2\u6570\u503c\u975e\u6cd5");
                } else {
                    final V2TIMMessage message = messages.get(0);
                    final JSONObject jMessage = dataModel.jsMessage(message, false);

                    V2TIMMergerElem mergerElem = message.getMergerElem();

                    // The inner messages of the merger element are fetched, then converted with
                    // the second argument false.
                    mergerElem.downloadMergerMessage(new V2TIMValueCallback<List<V2TIMMessage>>() {
                        @Override
                        public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                            JSONArray array = dataModel.jsMessageList(v2TIMMessages, false);
                            JSONObject object = new JSONObject();
                            try {
                                object.put("status", true);
                                object.put("msgId", msgId);
                                object.put("message", jMessage);
                                object.put("messageList", array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            moduleContext.success(object);
                        }

                        @Override
                        public void onError(int i, String s) {
                            callbackFail(moduleContext, i, s);
                        }
                    });

                }
            }
        });

    }








    //获取会话列表By筛选条件
    public void jsmethod_getConversationListByFilter(final UZModuleContext moduleContext) {
        if (moduleContext.isNull("count")) {
            callbackParam(moduleContext, "count为参数为必填项");
            return;
        }
        // Each filter key narrows the list only when given: conversationType (1 one-to-one,
        // 2 group), conversationGroup and markType.
        V2TIMConversationListFilter filter = new V2TIMConversationListFilter();
        if (!moduleContext.isNull("conversationType")) {
            filter.setConversationType(moduleContext.optInt("conversationType"));
        }
        if (!moduleContext.isNull("conversationGroup")) {
            filter.setConversationGroup(moduleContext.optString("conversationGroup"));
        }
        if (!moduleContext.isNull("markType")) {
            filter.setMarkType(dataModel.hyConversationMarkType(moduleContext.optInt("markType")));
        }
        // nextSeq defaults to 0, which requests the first page, as in getConversationList.
        long nextSeq = moduleContext.optLong("nextSeq", 0);
        mTIMConversationManager.getConversationListByFilter(filter, nextSeq, moduleContext.optInt("count"), new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onError(int code, String desc) {
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(V2TIMConversationResult result) {
                // isDownload comes from optBoolean, which reads as false when the key is absent.
                JSONArray data = dataModel.jsConversationList(result.getConversationList(), moduleContext.optBoolean("isDownload"));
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






    //公用函数 - 回调
    private void callbackParam(UZModuleContext uzModuleContext, int code, String msg) {
        // Error shape shared with callbackFail: code plus msg, sent through the context's error
        // channel.
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uzModuleContext.error(object);
    }
    /**
     * Shorthand for argument errors. It always reports code 110.
     */
    private void callbackParam(UZModuleContext uzModuleContext, String msg) {
        callbackParam(uzModuleContext, 110, msg);
    }
    /**
     * Success shape with only status. Methods that return data build their own objects instead.
     */
    private void callbackSucc(UZModuleContext uzModuleContext, Boolean status) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uzModuleContext.success(object);
    }
    /**
     * Shorthand that reports status true.
     */
    private void callbackSucc(UZModuleContext uzModuleContext) {
        callbackSucc(uzModuleContext, true);
    }
    /**
     * Same error shape as callbackParam. The two differ only in the codes the shorthands supply.
     */
    private void callbackFail(UZModuleContext uzModuleContext, int code, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uzModuleContext.error(object);
    }
    /**
     * Shorthand for failures without an SDK code. It always reports code 911.
     */
    private void callbackFail(UZModuleContext uzModuleContext, String msg) {
        callbackFail(uzModuleContext, 911, msg);
    }
}
