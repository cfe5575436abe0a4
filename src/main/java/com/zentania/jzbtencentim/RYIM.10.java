package com.zentania.jzbtencentim;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMMergerElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module exposing Tencent IM message downloads to JavaScript. Each download call only confirms
 * that it started. Progress and outcome go to a separately registered listener context, one for
 * each media kind.
 */
public class RYIM extends UZModule {

    /**
     * These flags are boxed Booleans and start as null, so unboxing them before UtilHandler has
     * stored a value throws a NullPointerException. Being static, they are shared by every
     * instance of the module.
     */
    private static Boolean isAuth; //是否认证
    public static Boolean isCheckAuth; //是否已完成认证检查
    public static Boolean isGetUserSig; //标记是否已经获取到腾讯云的登录凭证
    private static String userSig;

    private RYIMDataModel dataModel;
    private V2TIMMessageManager mTIMMessageManager;

    /**
     * Receives results posted as messages. A what of 1 carries a Boolean auth result, and a what
     * of 2 carries the user signature string. Any other code is ignored.
     */
    static class UtilHandler extends Handler {
        WeakReference weakReference;

        public UtilHandler(Activity activity) {
            weakReference = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // The value is stored before its done-flag is set, so a reader on this thread
                    // that sees the flag also sees the value.
                    isAuth = (Boolean) msg.obj;
                    isCheckAuth = true;
                    break;
                case 2:
                    userSig = (String) msg.obj;
                    isGetUserSig = true;
                    break;
            }
        }
    }

    //下载视频封面(接收监听)
    private UZModuleContext mDownloadSnapshotListenCallback;
    /**
     * Downloads the cover image of a video message. Events go to mDownloadSnapshotListenCallback,
     * and while that is null, no event about this download reaches JavaScript.
     */
    public void jsmethod_downloadSnapshot(final UZModuleContext moduleContext) {
        // A missing msgId fails at once with code 110, and no lookup is started.
        if (moduleContext.isNull("msgId")) {
            callbackParam(moduleContext, "msgId\u53c2\u6570\u4e3a\u5fc5\u586b");
            return;
        }

        final String msgId = moduleContext.optString("msgId");
        // findMessages takes a list, so the single id is wrapped. Because only one id is asked
        // for, the first result is the match.
        List<String> ids = new ArrayList<>();
        ids.add(msgId);

        mTIMMessageManager.findMessages(ids, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(final int code, final String desc) {
                // Lookup errors pass the SDK's code and desc through unchanged.
                callbackFail(moduleContext, code, desc);
            }

            @Override
            public void onSuccess(final List<V2TIMMessage> messages) {
                // An empty result means the id is not known locally. It is reported on the
                // caller's context with code 911.
                if (messages.size() == 0) {
                    callbackFail(moduleContext, "msgId\u53c2\u6570\u503c\u975e\u6cd5");
                } else {
                    final V2TIMMessage message = messages.get(0);
                    // Built once and reused by every event of this download, so all events carry
                    // the message as it was at lookup time.
                    final JSONObject jMessage = dataModel.jsMessage(message, false);

                    // The found message must be a video message, because its video element is used
                    // directly.
                    V2TIMVideoElem videoElem = message.getVideoElem();

                    String snapshotUUID = videoElem.getSnapshotUUID();
                    // The cover path is derived from the snapshot UUID, apart from the video
                    // file's path, so cover and video are cached independently.
                    String snapshotPath = dataModel.hySnapshotPath(snapshotUUID);

                    File snapshotFile = new File(snapshotPath);
                    // An existing file counts as already downloaded. The listener then gets a
                    // single onSuccess with no progress events, and nothing is fetched.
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
                            // The false argument keeps the listener context alive for later events
                            // instead of ending it after this call.
                            mDownloadSnapshotListenCallback.success(object, false);
                        }
                    } else {
                        videoElem.downloadSnapshot(snapshotPath, new V2TIMDownloadCallback() {
                            @Override
                            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                if (mDownloadSnapshotListenCallback != null) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("eventType", "onProgress");
                                        object.put("msgId", msgId);
                                        object.put("message", jMessage);
                                        // Sizes are passed on as the SDK reports them, and
                                        // currentSize over totalSize gives the fraction done.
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
                                        // A failed download is still delivered through success()
                                        // with eventType onFailure. This keeps the listener
                                        // registered, and JavaScript tells the outcomes apart by
                                        // eventType.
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


        // Sent as soon as the asynchronous lookup is started, not after it finishes. A lookup
        // failure that comes later is reported on this same context afterwards.
        callbackSucc(moduleContext);
    }


    //下载视频(接收监听)
    private UZModuleContext mDownloadVideoListenCallback;
    /**
     * Registers the video download listener and replaces any earlier one. It is answered at once
     * with status true, so JavaScript knows the registration took effect.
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

    /**
     * After this call, video download events are dropped. It reports success whether or not a
     * listener was set.
     */
    public void jsmethod_removeDownloadVideoListener(final UZModuleContext moduleContext) {
        if (mDownloadVideoListenCallback != null) {
            mDownloadVideoListenCallback = null;
        }
        callbackSucc(moduleContext);
    }


    /**
     * Same flow as downloadSnapshot, but for the video file itself, reporting to
     * mDownloadVideoListenCallback.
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
                    // Video, sound and file downloads all resolve their local path through
                    // hyDownloadPath by the element's UUID.
                    String videoPath = dataModel.hyDownloadPath(videoUUID);

                    File file = new File(videoPath);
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


        callbackSucc(moduleContext);
    }


    //下载语音(接收监听)
    private UZModuleContext mDownloadSoundListenCallback;
    /**
     * Same contract as setDownloadVideoListener, for sound downloads.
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

    /**
     * After this call, sound download events are dropped. It reports success whether or not a
     * listener was set.
     */
    public void jsmethod_removeDownloadSoundListener(final UZModuleContext moduleContext) {
        if (mDownloadSoundListenCallback != null) {
            mDownloadSoundListenCallback = null;
        }
        callbackSucc(moduleContext);
    }


    /**
     * Same flow as downloadVideo, for the sound element, reporting to
     * mDownloadSoundListenCallback.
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

                    // The local path is keyed by the sound element's UUID.
                    String videoUUID = soundElem.getUUID();
                    String videoPath = dataModel.hyDownloadPath(videoUUID);

                    File file = new File(videoPath);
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


        callbackSucc(moduleContext);
    }


    //下载文件(接收监听)
    private UZModuleContext mDownloadFileListenCallback;
    /**
     * Same contract as setDownloadVideoListener, for file downloads.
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

    /**
     * After this call, file download events are dropped. It reports success whether or not a
     * listener was set.
     */
    public void jsmethod_removeDownloadFileListener(final UZModuleContext moduleContext) {
        if (mDownloadFileListenCallback != null) {
            mDownloadFileListenCallback = null;
        }
        callbackSucc(moduleContext);
    }


    /**
     * Same flow as downloadVideo, for the file element, reporting to mDownloadFileListenCallback.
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

                    // The local path is keyed by the file element's UUID.
                    String videoUUID = fileElem.getUUID();
                    String videoPath = dataModel.hyDownloadPath(videoUUID);

                    File file = new File(videoPath);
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


        callbackSucc(moduleContext);
    }


    //获取合并消息中的消息对象
    public void jsmethod_downloadMergeMessage(final UZModuleContext moduleContext) {

        // Unlike the media downloads, this call answers on its own context exactly once. There is
        // no listener and no early success.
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

                    // The found message must carry a merger element, because it is used directly.
                    V2TIMMergerElem mergerElem = message.getMergerElem();

                    mergerElem.downloadMergerMessage(new V2TIMValueCallback<List<V2TIMMessage>>() {
                        @Override
                        public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                            // Inner messages are converted the same way as the outer message and
                            // returned alongside it.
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
                            // Errors from fetching the merged content keep the SDK's code and
                            // description.
                            callbackFail(moduleContext, i, s);
                        }
                    });

                }
            }
        });

    }








    //获取会话列表By筛选条件
    public void jsmethod_getConversationListByFilter(final UZModuleContext moduleContext) {
    }






    //公用函数 - 回调
    private void callbackParam(UZModuleContext uzModuleContext, int code, String msg) {
        // Reports invalid input through error() with a code and msg. The two-argument form below
        // uses code 110.
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uzModuleContext.error(object);
    }
    private void callbackParam(UZModuleContext uzModuleContext, String msg) {
        callbackParam(uzModuleContext, 110, msg);
    }
    /**
     * Success payload is just a status field. The one-argument form sends true.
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
    private void callbackSucc(UZModuleContext uzModuleContext) {
        callbackSucc(uzModuleContext, true);
    }
    /**
     * Same payload shape as callbackParam. Only the default code differs, 911 here against 110
     * there, which lets JavaScript tell bad input apart from a failed operation.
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
    private void callbackFail(UZModuleContext uzModuleContext, String msg) {
        callbackFail(uzModuleContext, 911, msg);
    }


}
