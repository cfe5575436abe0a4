/*
 * Turns Tencent IM SDK message events into JSON objects and hands them to one module callback,
 * which the owner sets with setCallback. getListener lazily builds a single
 * V2TIMAdvancedMsgListener. Each of its handlers builds a result object holding an eventType and a
 * payload converted by the shared RYIMDataModel singleton, then calls success on the stored
 * callback. For new messages with media, the same result object gets a "download" entry and is
 * sent again: once at once when the media is treated as local, or repeatedly from SDK download
 * callbacks. setCallback must be called before events arrive, since every handler returns without
 * output while the callback is null.
 */
package com.zentania.jzbtencentim;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one callback reference and at most one SDK listener, so a single instance serves every
 * event the SDK delivers to that listener.
 */
public class RYAdvancedMsgListener {
    /**
     * Target of every event; while null, the handlers produce nothing. Asynchronous download
     * callbacks read this field when they fire, so they report to whatever callback is set then,
     * not the one set when the message arrived.
     */
    private UZModuleContext mAdvancedMsgListenCallback;
    /**
     * Listener cached on the first getListener call, so later calls hand the SDK the same object.
     */
    private V2TIMAdvancedMsgListener mListener = null;
    /**
     * Shared singleton that converts SDK objects to JSON and builds local download paths from
     * UUIDs.
     */
    private RYIMDataModel dataModel = RYIMDataModel.getInstance();
    public RYAdvancedMsgListener() {

    }

    /**
     * Replaces the target of all later events without rebuilding the listener, because the
     * handlers read the field each time they run.
     */
    public void setCallback(UZModuleContext moduleContext){
        mAdvancedMsgListenCallback = moduleContext;
    }

    /**
     * Used by the asynchronous download callbacks; success is passed false as its second argument,
     * as in every other call here.
     */
    private void sendDownloadEvent(JSONObject ret){
        // Copying the field into a local means the null check and the call use the same reference
        // even if setCallback changes the field in between.
        UZModuleContext callback = mAdvancedMsgListenCallback;
        if (callback != null){
            callback.success(ret,false);
        }
    }

    /**
     * Returns the listener to register with the SDK; the anonymous class is created only when
     * first asked for, not in the constructor.
     */
    public V2TIMAdvancedMsgListener getListener(){
        if (mListener == null){
            mListener = new V2TIMAdvancedMsgListener() {

                @Override
                public void onRecvNewMessage(V2TIMMessage msg) {
                    // The base implementation runs before the callback check, so it runs even when
                    // no callback is set.
                    super.onRecvNewMessage(msg);

                    // Without a callback the message is not converted at all and no download is
                    // started.
                    if (mAdvancedMsgListenCallback == null){
                        return;
                    }
                    int msgType = msg.getElemType();
                    // The SDK element type is mapped to a script-side number, which goes into the
                    // result as elemType and also picks the switch branch below.
                    int type = dataModel.jsElemType(msgType);
                    // The message JSON is built before any download handling, so every later
                    // download event carries it too.
                    JSONObject message = dataModel.jsMessage(msg,false);
                    JSONObject ret = new JSONObject();
                    // A JSONException from put is only printed, so ret may lack keys but is still
                    // sent.
                    try {
                        ret.put("eventType", "onRecvNewMessage");
                        ret.put("elemType",type);
                        ret.put("message",message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // One download map per message; the image and video branches nest per-part
                    // entries in it, while the sound and file branches put their event object
                    // directly under "download".
                    JSONObject download = new JSONObject();
                    switch (type){
                        // Image messages read the image list from getImageElem; no download is
                        // started in this branch.
                        case 3:
                            List<V2TIMImageElem.V2TIMImage> imageList = msg.getImageElem().getImageList();
                            for (V2TIMImageElem.V2TIMImage image : imageList){
                                int imageType = image.getType();
                                int jsTyp = dataModel.jsImageType(imageType);
                                // Only images whose mapped type is 0 produce an event; the others
                                // in the list are passed over silently.
                                if (jsTyp == 0){
                                    String uuid = image.getUUID();
                                    String path = dataModel.hyDownloadPath(uuid);
                                    new File(path);
                                    JSONObject onSuccess = new JSONObject();
                                    try {
                                        onSuccess.put("eventType", "onSuccess");
                                    } catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                    try {
                                        // The key is String.valueOf(jsTyp), which is "0" here, so
                                        // each matching image writes to the same entry.
                                        download.put(String.valueOf(jsTyp),onSuccess);
                                        ret.put("download",download);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Sent once per matching image, each time with the same ret
                                    // object; if no image matches, the message itself is never
                                    // reported.
                                    mAdvancedMsgListenCallback.success(ret,false);
                                }
                            }

                            break;
                        // Sound messages: the path comes from the sound UUID, and the existence
                        // check chooses between downloading and reporting success at once.
                        case 4:
                            V2TIMSoundElem soundElem = msg.getSoundElem();
                            String soundUUID = soundElem.getUUID();
                            String path = dataModel.hyDownloadPath(soundUUID);
                            File soundFile = new File(path);
                            if (!soundFile.exists()){
                                // These callbacks add their result to the same ret captured above,
                                // so each progress, error or success event resends the whole
                                // message with "download" replaced.
                                soundElem.downloadSound(path, new V2TIMDownloadCallback() {
                                    @Override
                                    public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                        // Progress info is converted by the data model and wrapped
                                        // with eventType onProgress; for a sound that needs
                                        // downloading, the message is first sent with the first
                                        // download event.
                                        JSONObject js = dataModel.jsProgressInfo(progressInfo);
                                        JSONObject downloadProgress = new JSONObject();
                                        try {
                                            downloadProgress.put("eventType", "onProgress");
                                            downloadProgress.put("progressInfo", js);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            ret.put("download", downloadProgress);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Goes through sendDownloadEvent rather than the field, so
                                        // a callback cleared during the download is skipped.
                                        sendDownloadEvent(ret);
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        JSONObject onError = new JSONObject();
                                        try {
                                            // Failure is reported as eventType onFailure, with the
                                            // SDK code and description under code and msg.
                                            onError.put("eventType", "onFailure");
                                            onError.put("code", code);
                                            onError.put("msg",desc);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            ret.put("download",onError);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        sendDownloadEvent(ret);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        JSONObject onSuccess = new JSONObject();
                                        try {
                                            onSuccess.put("eventType", "onSuccess");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            ret.put("download",onSuccess);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        sendDownloadEvent(ret);
                                    }
                                });
                            } else {
                                JSONObject onSuccess = new JSONObject();
                                try {
                                    onSuccess.put("eventType", "onSuccess");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    ret.put("download",onSuccess);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The sound file already exists, so a single event carries both
                                // the message and onSuccess.
                                mAdvancedMsgListenCallback.success(ret,false);
                            }
                            break;
                        // Video messages: only the snapshot is downloaded; its path comes from
                        // hySnapshotPath rather than hyDownloadPath.
                        case 5:
                            V2TIMVideoElem videoElem = msg.getVideoElem();
                            String snapshotUUID = videoElem.getSnapshotUUID();
                            String snapshotPath = dataModel.hySnapshotPath(snapshotUUID);
                            File snapshotFile = new File(snapshotPath);
                            if (!snapshotFile.exists()){
                                videoElem.downloadSnapshot(snapshotPath, new V2TIMDownloadCallback() {
                                    @Override
                                    public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                        JSONObject js = dataModel.jsProgressInfo(progressInfo);
                                        JSONObject downloadProgress = new JSONObject();
                                        try {
                                            downloadProgress.put("eventType", "onProgress");
                                            downloadProgress.put("progressInfo", js);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // Progress, error and success for the snapshot all go
                                            // under download.snapshot in the shared map, so each
                                            // event replaces the previous snapshot entry.
                                            download.put("snapshot",downloadProgress);
                                            ret.put("download",download);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        sendDownloadEvent(ret);
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        JSONObject onFailure = new JSONObject();
                                        try {
                                            onFailure.put("eventType", "onFailure");
                                            onFailure.put("code", code);
                                            onFailure.put("msg", desc);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            download.put("snapshot",onFailure);
                                            ret.put("download",download);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        sendDownloadEvent(ret);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        JSONObject onSuccess = new JSONObject();
                                        try {
                                            onSuccess.put("eventType", "onSuccess");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            download.put("snapshot",onSuccess);
                                            ret.put("download",download);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        sendDownloadEvent(ret);
                                    }
                                });
                            } else {
                                // snapshot already on disk: report it and skip the video entry
                                JSONObject snapshotSuccess = new JSONObject();
                                try {
                                    snapshotSuccess.put("eventType", "onSuccess");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    download.put("snapshot",snapshotSuccess);
                                    ret.put("download",download);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mAdvancedMsgListenCallback.success(ret,false);
                                return;
                            }
                            // Reached only when a snapshot download was started; the video entry
                            // is reported with eventType onSuccess without waiting for the
                            // snapshot, and no video download is started here.
                            String videoUUID = videoElem.getVideoUUID();
                            String videoPath = dataModel.hyDownloadPath(videoUUID);
                            new File(videoPath);
                            JSONObject onSuccess = new JSONObject();
                            try {
                                onSuccess.put("eventType", "onSuccess");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                download.put("video",onSuccess);
                                ret.put("download",download);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Because the download map is shared, snapshot events sent after this
                            // point also carry this video entry next to the snapshot entry.
                            mAdvancedMsgListenCallback.success(ret,false);
                            break;
                        // File messages: a path is built from the file UUID, and onSuccess goes
                        // directly under "download" without a download or existence check.
                        case 6:{
                            V2TIMFileElem fileElem = msg.getFileElem();
                            String fileUUID = fileElem.getUUID();
                            String fileName = dataModel.hyDownloadPath(fileUUID);
                            new File(fileName);
                            JSONObject onSuccess1 = new JSONObject();
                            try {
                                onSuccess1.put("eventType", "onSuccess");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                ret.put("download",onSuccess1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mAdvancedMsgListenCallback.success(ret,false);
                        }
                            break;
                        // These element types need no media handling, so the message is forwarded
                        // with only eventType, elemType and message.
                        case 1:
                        case 2:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            mAdvancedMsgListenCallback.success(ret,false);
                            break;
                        // Type 0 and any value not listed above are dropped without an event.
                        case 0:
                        default:
                            break;
                    }
                }

                @Override
                public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                    super.onRecvC2CReadReceipt(receiptList);
                    if (mAdvancedMsgListenCallback == null){
                        return;
                    }
                    // The whole receipt list is converted into one JSON array and sent as a single
                    // event.
                    JSONArray json_array = dataModel.jsMessageReceiptList(receiptList);
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("eventType","onRecvC2CReadReceipt");
                        ret.put("receiptList",json_array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAdvancedMsgListenCallback.success(ret,false);
                }

                @Override
                public void onRecvMessageRevoked(String msgID) {
                    super.onRecvMessageRevoked(msgID);
                    if (mAdvancedMsgListenCallback == null){
                        return;
                    }
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("eventType","onRecvMessageRevoked");
                        // Only the revoked message ID is sent, under the key msgId.
                        ret.put("msgId",msgID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAdvancedMsgListenCallback.success(ret,false);
                }

                @Override
                public void onRecvMessageModified(V2TIMMessage msg) {
                    super.onRecvMessageModified(msg);
                    if (mAdvancedMsgListenCallback == null){
                        return;
                    }

                    // Converted like a new message, but sent under "msg" rather than "message",
                    // with no elemType and no download handling.
                    JSONObject json_msg = dataModel.jsMessage(msg,false);
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("eventType","onRecvMessageModified");
                        ret.put("msg",json_msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAdvancedMsgListenCallback.success(ret,false);
                }
            };
        }
        // Returns the same instance on every call after the first.
        return mListener;
    }
}
