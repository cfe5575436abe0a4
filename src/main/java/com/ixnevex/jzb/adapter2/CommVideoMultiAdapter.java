/*
 * Binds each VideoInfoData row to one of three live players, picked by the item's video type
 * string: "3" plays in an LCOpenSDK_PlayRealWindow inside frLiveWindowContent, "2" plays with an
 * EZPlayer on a SurfaceView, "7" plays with a MultiSampleVideo added to gsyLiveWindow, and any
 * other type shows only a placeholder. getView starts a player only for positions in
 * playPositionItems that are not yet in oldPlayPositionItems, and it releases the player of any
 * position no longer requested, so the two lists together decide which rows play. Player callbacks
 * store the outcome on the item and touch the row only while its progress bar still carries that
 * position, and resumeViewOnDataInfo puts the stored outcome back on rebind. Tapping a player
 * releases it and opens a full-screen activity, and a retryable failure makes the failure text a
 * replay button. stopPlayVideo and startPlayVideo pause and resume the playing rows by moving
 * positions between the two lists and refreshing.
 */
package com.ixnevex.jzb.adapter2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorreno.opensdk.base.LCOpenSDK_TouchListener;
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal;
import com.lorreno.opensdk.media.PTZControllerInfo;
import com.lorreno.opensdk.media.realtime.LCOpenSDK_PlayRealWindow;
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.Utils;
import com.ixnevex.jzb.R;
import com.ixnevex.jzb.VideoPlayActivity;
import com.ixnevex.jzb.base.ListDataBaseAdapter;
import com.ixnevex.jzb.bean.response.VideoInfoData;
import com.ixnevex.ui.MultiSampleVideo;
import com.ixnevex.ui.realplay.EZRealPlayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个视频信息 --- 一个视频播放器 --- 一个播放控制面板
 */
public class CommVideoMultiAdapter extends ListDataBaseAdapter<VideoInfoData> {

    /**
     * Also passed to MultiSampleVideo.setPlayTag, so every stream player made here shares this
     * tag.
     */
    public static final String TAG = "EnterpriseMultiAdapter";
    /**
     * Positions the caller wants playing, read by getView on every bind. setPlayPosition stores
     * the caller's list itself rather than a copy, so clear() here also empties that caller list.
     */
    private List<Integer> playPositionItems = new ArrayList<>();
    /**
     * Positions whose player has already been started. getView uses it so that a rebind of a
     * running row does not restart it. Removal goes through Integer.valueOf so the value is
     * removed, not the element at that index.
     */
    private final List<Integer> oldPlayPositionItems = new ArrayList<>();
    /**
     * Fallback play token for LC playback, used whenever an item has no token of its own.
     */
    private String mPlayToken = "";
    /**
     * Besides adding debug text to titles, this flag picks how the holder is stored on the row
     * view (keyed tags or the plain tag). A recycled view is read back with the current flag, so
     * the flag must not change once rows exist, or the holder lookup returns null.
     */
    private boolean needShowLog = true;
    /**
     * False after stopPlayVideo, so the refresh that releases players keeps their positions in
     * oldPlayPositionItems for startPlayVideo to restore.
     */
    private boolean canRemoveOldItem = true;
    private Drawable mPrgBarDrawable;
    private Resources mCxtResources;
    /**
     * Forwarded as the "extraValue1" extra when a type "7" row opens VideoPlayActivity.
     */
    public int extraValue1;
    /**
     * Used to start the full-screen activities with a transition, and as the host for the LC play
     * window.
     */
    private final Activity activity;

    public CommVideoMultiAdapter(Context context,Activity activity) {
        super(context);
        this.activity = activity;
    }

    public String getDefPlayToken() {
        return mPlayToken;
    }

    /**
     * Empty input is ignored, so once a token is set it can be replaced but never cleared.
     */
    public void setDefPlayToken(String playToken) {
        if (TextUtils.isEmpty(playToken)) {
            return;
        }
        mPlayToken = playToken;
    }

    public void setNeedShowLog(boolean needShowLog) {
        this.needShowLog = needShowLog;
    }

    private void setCanRemoveOldItem(boolean canRemove) {
        canRemoveOldItem = canRemove;
    }

    private void setProgressBarDrawable(ProgressBar progressBar) {
        if (mPrgBarDrawable == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPrgBarDrawable = context.getApplicationContext().getResources().getDrawable(R.drawable.progress_loading_v23);
        }
        if (mPrgBarDrawable != null) {
            progressBar.setIndeterminateDrawable(mPrgBarDrawable);
        }
    }

    /**
     * Black while an EZPlayer row is not playing; made transparent on the play-success message so
     * the video can be seen.
     */
    private void setYsyBackgroundColor(SurfaceView ysySurfaceView, int colorId) {
        if (mCxtResources == null) {
            mCxtResources = context.getResources();
        }
        ysySurfaceView.setBackgroundColor(mCxtResources.getColor(colorId));
    }

    /**
     * Built once per inflated row view and reused when the view is recycled. The player fields
     * belong to the view, not to the data, so a rebind for another row must release or reuse
     * whatever player is left here.
     */
    static class ViewHolder {
        View videoPlaceholder;
        FrameLayout gsyLiveWindow;
        FrameLayout frLiveWindow;
        FrameLayout frLiveWindowContent;
        MultiSampleVideo gsyVideoPlayer; //三方播放
        SurfaceView ysySurfaceView; //萤石播放
        SurfaceHolder ysySurfaceHolder;
        EZPlayer ysyPlayer;
        LCOpenSDK_PlayRealWindow lcPlayRealWindow;
        TextView tvTitle;
        TextView failMsg;
        ProgressBar progressBar;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // The type string read here drives both switches below and the tap and replay handlers.
        final VideoInfoData itemData = listData.get(position);
        final String videoType = itemData.getVideoTypeStr();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_video_item_mutli, null);
            holder.videoPlaceholder = convertView.findViewById(R.id.video_item_placeholder);
            holder.gsyLiveWindow = (FrameLayout) convertView.findViewById(R.id.gsy_live_window);
            holder.frLiveWindow = (FrameLayout) convertView.findViewById(R.id.fr_live_window);
            holder.frLiveWindowContent = (FrameLayout) convertView.findViewById(R.id.fr_live_window_content);
            holder.ysySurfaceView = (SurfaceView) convertView.findViewById(R.id.video_item_sv);
            holder.ysySurfaceHolder = holder.ysySurfaceView.getHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.failMsg = (TextView) convertView.findViewById(R.id.fail_msg);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.loading_progress);
            // The holder, position and type are stored under separate keys in debug mode; only the
            // holder is read back later, with the same scheme.
            if (needShowLog) {
                convertView.setTag(R.id.convert_view_id1, holder);
                convertView.setTag(R.id.convert_view_id2, position);
                convertView.setTag(R.id.convert_view_id3, videoType);
            } else {
                convertView.setTag(holder);
            }
        } else {
            if (needShowLog) {
                holder = (ViewHolder) convertView.getTag(R.id.convert_view_id1);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        }
        // Marks which position this view shows now. Player callbacks compare it with their own
        // position before updating any view, so a recycled view is not changed by its previous
        // row.
        holder.progressBar.setTag(position);
        String channelName = itemData.getChannelName();
        holder.tvTitle.setText(channelName);
        // Shows the container for the type. Types "3" and "2" share frLiveWindow, and the second
        // switch picks the surface or the LC content inside it.
        switch (videoType) {
            case "3":
            case "2":
                holder.videoPlaceholder.setVisibility(View.GONE);
                holder.gsyLiveWindow.setVisibility(View.GONE);
                holder.frLiveWindow.setVisibility(View.VISIBLE);
                break;
            case "7":
                holder.videoPlaceholder.setVisibility(View.GONE);
                holder.frLiveWindow.setVisibility(View.GONE);
                holder.gsyLiveWindow.setVisibility(View.VISIBLE);
                break;
            default:
                // Returns before the player switch, so for these types no player is started on
                // this bind, and any player left on a recycled view is released.
                stopAndReleaseLC(holder, itemData, false);
                stopAndReleaseYSY(holder, itemData, false);
                stopAndReleaseStream(holder, itemData, false);
                holder.progressBar.setVisibility(View.GONE);
                holder.failMsg.setVisibility(View.GONE);
                holder.gsyLiveWindow.setVisibility(View.GONE);
                holder.frLiveWindow.setVisibility(View.GONE);
                holder.videoPlaceholder.setVisibility(View.VISIBLE);
                return convertView;
        }

        // Together these pick the action below: requested but not yet started starts a player,
        // requested and already started leaves it running, and not requested releases it.
        final boolean isMultiPlay = playPositionItems.contains(position); // 查询要播放的视频
        final boolean hasOldPlayed = oldPlayPositionItems.contains(position); // 查询上次播放的视频
        // The title becomes the channel name plus "(type:<type>, <channelNo>, <serial>) " on a
        // second line; only position 0 is logged.
        if (needShowLog) {
            int currentPos = (Integer) convertView.getTag(R.id.convert_view_id2);
            String videoTag = "(type:" + videoType
                    + ", " + itemData.getChannelNo()
                    + ", " + itemData.getDeviceSerial()
                    + ") ";
            String str = channelName + "\n" + videoTag;
            holder.tvTitle.setText(str);
            if (position == 0) {
                Log.i("needShowLog", videoTag);
            }
        }

        // Puts the item's stored status back on this view before the player decision, so a
        // recycled view shows this row's spinner or failure text rather than the previous row's.
        resumeViewOnDataInfo(holder, itemData, position);

        switch (videoType) {
            case "3":
                holder.ysySurfaceView.setVisibility(View.GONE);
                holder.frLiveWindowContent.setVisibility(View.VISIBLE);
                // A recycled view may still hold another kind's player from its earlier row.
                if (holder.ysyPlayer != null) stopAndReleaseYSY(holder, itemData, false);
                if (holder.gsyVideoPlayer != null) stopAndReleaseStream(holder, itemData, false);
                // Example: playPositionItems is [0,1] and the old list is empty. The first bind of
                // row 0 starts a player and adds 0; a later refresh rebinds row 0 with both flags
                // true, so nothing here runs and the stream keeps playing.
                if (isMultiPlay && !hasOldPlayed) {
                    // Releases any LC window still on this holder and resets the row status before
                    // the new window is made.
                    stopAndReleaseLC(holder, itemData, false);
                    if (holder.lcPlayRealWindow == null) {
                        initLCVideoPlayer(holder, itemData, videoType, position);
                    }
                    // Added only when hasOldPlayed was false, so this path never adds a duplicate.
                    oldPlayPositionItems.add(position);
                } else if (!isMultiPlay) {
                    stopAndReleaseLC(holder, itemData, false);
                    // After stopPlayVideo removal is off, so the position stays listed for
                    // startPlayVideo to restart.
                    if (hasOldPlayed && canRemoveOldItem) {
                        oldPlayPositionItems.remove(Integer.valueOf(position));
                    }
                }
                break;

            case "2": //萤石
                holder.frLiveWindowContent.setVisibility(View.GONE);
                holder.ysySurfaceView.setVisibility(View.VISIBLE);
                if (holder.lcPlayRealWindow != null) stopAndReleaseLC(holder, itemData, false);
                if (holder.gsyVideoPlayer != null) stopAndReleaseStream(holder, itemData, false);
                // Same start, keep or release rule as the "3" case, applied to the EZPlayer.
                if (isMultiPlay && !hasOldPlayed) {
                    stopAndReleaseYSY(holder, itemData, false);
                    if (holder.ysyPlayer == null) {
                        initYSYVideoPlayer(holder, itemData, videoType, position);
                    }
                    oldPlayPositionItems.add(position);
                } else if (!isMultiPlay) {
                    stopAndReleaseYSY(holder, itemData, false);
                    // Repaints black so the released surface does not keep a stale look.
                    setYsyBackgroundColor(holder.ysySurfaceView, R.color.pureblack);
                    if (hasOldPlayed && canRemoveOldItem) {
                        oldPlayPositionItems.remove(Integer.valueOf(position));
                    }
                }
                break;

            case "7": //三方
                if (holder.lcPlayRealWindow != null) stopAndReleaseLC(holder, itemData, false);
                if (holder.ysyPlayer != null) stopAndReleaseYSY(holder, itemData, false);

                // Same start, keep or release rule, applied to the MultiSampleVideo in
                // gsyLiveWindow.
                if (isMultiPlay && !hasOldPlayed) {

                    stopAndReleaseStream(holder, itemData, false);
                    if (holder.gsyVideoPlayer == null) {

                        initGsyVideoPlayer(holder, itemData, videoType, position);
                    }

                    oldPlayPositionItems.add(position);


                } else if (!isMultiPlay) {

                    stopAndReleaseStream(holder, itemData, false);
                    if (hasOldPlayed && canRemoveOldItem) {
                        oldPlayPositionItems.remove(Integer.valueOf(position));
                    }
                }
                break;
        }

        return convertView;
    }

    /**
     * Creates the LC play window inside frLiveWindowContent, starts the real-time stream muted,
     * and wires tap and play callbacks. An empty channel number reports a failure without creating
     * a window, and replay is not offered for it.
     */
    private void initLCVideoPlayer(final ViewHolder holder, final VideoInfoData itemData, final String videoType, final int position) {
        if (TextUtils.isEmpty(itemData.getChannelNo())) {
            controlViewOnCallback(holder, itemData, position, 0, "通道号为空", false);
            return;
        }
        // Sets the item back to the initial play type, hides old failure text and shows the
        // spinner until a callback arrives.
        resetPlayStatusAndMsg(holder, itemData, false, true);
        LCOpenSDK_PlayRealWindow lcPlayRealWindow = new LCOpenSDK_PlayRealWindow();
        lcPlayRealWindow.initPlayWindow(activity, holder.frLiveWindowContent, 0, false);
        holder.lcPlayRealWindow = lcPlayRealWindow;
        String deviceSerial = itemData.getDeviceSerial();
        String accessToken = itemData.getAccessToken();

        // Sends a PTZ move request built from the item's access token, device serial and channel,
        // with duration 200.
        PTZControllerInfo info = new PTZControllerInfo();
        info.data.token = accessToken;
        info.data.deviceId = deviceSerial;
        info.data.channelId = itemData.getChannelNo();
        info.data.duration = 200L;
        holder.lcPlayRealWindow.controlMovePTZ(info);

        LCOpenSDK_ParamReal pLCOpenSDK_ParamReal = getLCParamReal(itemData);
        // Audio is stopped right after the stream starts, so LC rows play muted.
        holder.lcPlayRealWindow.playRtspReal(pLCOpenSDK_ParamReal);
        holder.lcPlayRealWindow.stopAudio();
        holder.lcPlayRealWindow.setTouchListener(new LCOpenSDK_TouchListener() {

            @Override
            public void onWindowDBClick(int pWindowIndex, float x, float y) {// 播放窗口双击
            }

            @Override
            public void onWindowLongPressBegin(int iWindowIndex, int pointCount, float x, float y) {// 长按开始
            }

            @Override
            public void onWindowLongPressEnd(int iWindowIndex) {// 长按结束
            }

            @Override
            public void onControlClick(int pWindowIndex, float x, float y) {// 点击播放界面

                // A tap on the window releases it and opens the full-screen view for this row.
                startVideoPlayActivity(holder, itemData, videoType);
            }

            @Override
            public void onWindowMove(int pWindowIndex, float x, float y) {// 鼠标划屏

            }

            @Override
            public void onWindowActionUp(int pWindowIndex) {// 手指抬起

            }
        });

        holder.lcPlayRealWindow.setPlayRealListener(new LCOpenSDK_PlayRealListener() {

            @Override
            public void onIVSInfo(int windowId, int type) {
                super.onIVSInfo(windowId, type);
            }

            @Override
            public void onPlayBegin(int index, String msg) {
                super.onPlayBegin(index, msg);
                // Play type 1 is stored as success, and the spinner and failure text are hidden if
                // the row is still shown.
                controlViewOnCallback(holder, itemData, position, 1, "", false);
            }

            @Override
            public void onPlayLoading(int index) {
                super.onPlayLoading(index);
            }

            @Override
            public void onPlayFail(int index, String errorCode, int detailCode) { //出错回调
                super.onPlayFail(index, errorCode, detailCode);
                // Released with hasMsg true so the failure text is not hidden before the new
                // message is set.
                stopAndReleaseLC(holder, itemData, true);
                String callbackMsg = "";
                boolean needReplay = false;
                // Maps the error code to a message. Only "408000" and "503001" set needReplay,
                // which makes the message a replay button; unknown codes show the raw code after
                // the prefix.
                switch (errorCode) {
                    case "403000":
                        callbackMsg = "播放失败：禁止访问";
                        break;
                    case "408000":
                        callbackMsg = "播放失败：请求超时，请点击重试";
                        needReplay = true;
                        break;
                    case "503001":
                        callbackMsg = "播放失败：网络已断开，请点击重试";
                        needReplay = true;
                        break;
                    case "503006":
                        callbackMsg = "播放失败：该用户已限流";
                        break;
                    case "503007":
                        callbackMsg = "播放失败：已达最大链接数";
                        break;
                    case "504000":
                        callbackMsg = "播放失败：网络不通";
                        break;
                    case "OP1009":
                        callbackMsg = "播放失败：设备未被当前用户绑定";
                        break;
                    case "OP1010":
                        callbackMsg = "播放失败：当前App状态为冻结中";
                        break;
                    case "OP1021":
                        callbackMsg = "播放失败：获取播放地址失败";
                        break;
                    default:
                        callbackMsg = "播放失败：" + errorCode;
                        break;
                }
                controlViewOnCallback(holder, itemData, position, 0, callbackMsg, needReplay);
            }
        });

    }

    /**
     * Uses the item's play token, or mPlayToken when the item has none. channelNo goes through
     * Integer.parseInt, so it must be numeric; a null or non-numeric value throws
     * NumberFormatException. The device serial is passed in two argument slots.
     */
    private LCOpenSDK_ParamReal getLCParamReal(VideoInfoData itemData) {
        String channelNo = itemData.getChannelNo();
        String deviceSerial = itemData.getDeviceSerial();
        String accessToken = itemData.getAccessToken();
        String playToken = itemData.getPlayToken();
        playToken = TextUtils.isEmpty(playToken) ? mPlayToken : playToken;
        return new LCOpenSDK_ParamReal(
                accessToken,
                deviceSerial,
                Integer.parseInt(channelNo),
                deviceSerial,
                playToken,
                1,
                false,
                false,
                -1,
                "",
                false);
    }

    /**
     * Builds a muted live URL from the serial and channel, adding ".hd" when getDefinition() is 1.
     * For channel "1" the path ends "/1.hd.live?mute=true", or "/1.live?mute=true" otherwise. The
     * player is bound to the surface before startRealPlay, and sound is closed.
     */
    private void initYSYVideoPlayer(final ViewHolder holder, final VideoInfoData itemData, final String videoType, final int position) {
        resetPlayStatusAndMsg(holder, itemData, false, true);
        String url = "ezopen://open.ys7.com/" + itemData.getDeviceSerial() + "/" + itemData.getChannelNo() + (
                1 == itemData.getDefinition() ? ".hd" : "")
                + ".live?mute=true";
        holder.ysyPlayer = EZOpenSDK.getInstance().createPlayerWithUrl(url);
        holder.ysyPlayer.setSurfaceHold(holder.ysySurfaceHolder);
        holder.ysyPlayer.startRealPlay();
        holder.ysyPlayer.closeSound();

        holder.ysySurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoPlayActivity(holder, itemData, videoType);
            }
        });

        // Results come back as Handler messages on the thread that created this Handler, which is
        // the thread calling getView.
        holder.ysyPlayer.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // On success the handler is removed, so later messages from this player are not
                // handled.
                if (msg.what == 102) { // 播放成功
                    controlViewOnCallback(holder, itemData, position, 1, "", false);
                    setYsyBackgroundColor(holder.ysySurfaceView, R.color.transparent);
                    if (null != holder.ysyPlayer) {
                        holder.ysyPlayer.setHandler(null);
                    }
                } else if (msg.what == 103) { // 播放失败

                    // The player is released before the message is built, so the replay path below
                    // starts a new one.
                    stopAndReleaseYSY(holder, itemData, true);
                    String callbackMsg = "";
                    boolean needReplay = false;
                    ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                    // Only 395452 and 395500 set needReplay. Unmapped codes use Utils.getErrorTip
                    // with the realplay_play_fail string and the code.
                    switch (errorInfo.errorCode) {
                        case 395544:
                            callbackMsg = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_544);
                            break;
                        case 395405:
                            callbackMsg = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_405);
                            break;
                        case 395415:
                            callbackMsg = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_415);
                            break;
                        case 395451:
                            callbackMsg = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_451);
                            break;
                        case 395452:
                            callbackMsg = "设备链接流媒体服务器失败，点击重试";
                            needReplay = true;
                            break;
                        case 396108:
                            callbackMsg = context.getString(R.string.realplay_device_signalling_err_code);
                            break;
                        case 396103:
                            callbackMsg = context.getString(R.string.realplay_device_return_err_code1);
                            break;
                        case 396104:
                            callbackMsg = context.getString(R.string.realplay_device_return_err_code_1);
                            break;
                        case 396105:
                            callbackMsg = context.getString(R.string.realplay_device_return_err_code3);
                            break;
                        case 396106:
                            callbackMsg = context.getString(R.string.realplay_device_return_err_code4);
                            break;
                        case 396107:
                            callbackMsg = context.getString(R.string.realplay_device_return_err_code5);
                            break;
                        case 395500:
                            callbackMsg = "服务器处理失败，点击重试";
                            needReplay = true;
                            break;
                        case 380045:
                            callbackMsg = context.getString(R.string.remoteplayback_over_link);
                            break;
                        case 110026:
                            callbackMsg = context.getString(R.string.realplay_device_fail_110026);
                            break;
                        case 120006:
                        case 400031:
                            callbackMsg = context.getString(R.string.realplay_device_network_exception);
                            break;
                        case 120002:
                            callbackMsg = context.getString(R.string.realplay_device_ERROR_WEB_DEVICE_NOT_EXIT);
                            break;
                        case 120001:
                            callbackMsg = context.getString(R.string.realplay_device_ERROR_WEB_CAMERA_NOT_EXIT);
                            break;

                        case 110027:
                            callbackMsg = context.getString(R.string.realplay_device_fail_110027);
                            break;

                        case 400034:
                            callbackMsg = context.getString(R.string.realplay_fail_connect_device);
                            break;

                        case 395404: // 相机/前端设备不存在
                        case 400901:
                            callbackMsg = context.getString(R.string.realplay_fail_device_not_exist);
                            break;

                        case 395406: // 没有权限
                        case 400902:
                            callbackMsg = context.getString(R.string.realplay_accesstoken_invalid);
                            break;

                        case 396519:
                        case 396520:
                            callbackMsg = context.getString(R.string.realplay_device_network_exception);
                            break;

                        case 400903:
                            callbackMsg = "请在萤石客户端关闭终端绑定";
                            break;
                        default:
                            callbackMsg = Utils.getErrorTip(context, R.string.realplay_play_fail, errorInfo.errorCode);
                            break;
                    }
                    controlViewOnCallback(holder, itemData, position, 0, callbackMsg, needReplay);
                }
            }
        });
    }

    /**
     * An empty stream URL reports a failure and creates no player. Otherwise a new
     * MultiSampleVideo is added to gsyLiveWindow, tagged with TAG and this position, started muted
     * when it is not already playing, and has its control bar hidden.
     */
    private void initGsyVideoPlayer(final ViewHolder holder,final VideoInfoData itemData,final String videoType,final int position) {
        String playUrl = itemData.getStreamVideoUrl();
        if ( TextUtils.isEmpty(playUrl)) {

            controlViewOnCallback(holder, itemData, position, 0, "视频地址无效", false);

        } else {

            resetPlayStatusAndMsg(holder, itemData, false, true);

            holder.gsyVideoPlayer = new MultiSampleVideo(context);
            holder.gsyLiveWindow.addView(holder.gsyVideoPlayer);
            holder.gsyVideoPlayer.setPlayTag(TAG);
            holder.gsyVideoPlayer.setPlayPosition(position);
            final boolean isInPlayingState = holder.gsyVideoPlayer.getCurrentPlayer().isInPlayingState();
            if (!isInPlayingState) {
                holder.gsyVideoPlayer.setUpLazy(playUrl, false, null, null, "");
                holder.gsyVideoPlayer.clickStart();
                holder.gsyVideoPlayer.setNeedMute(true);
            }
            holder.gsyVideoPlayer.hideControlView();
            // Taps on the container and on the blank area of the player both open the full-screen
            // view.
            holder.gsyLiveWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startVideoPlayActivity(holder, itemData, videoType);
                }
            });
            holder.gsyVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {

                @Override
                public void onClickBlank(String url, Object... objects) {
                    super.onClickBlank(url, objects);
                    startVideoPlayActivity(holder, itemData, videoType);
                }

                @Override
                public void onPrepared(String url, Object... objects) {
                    super.onPrepared(url, objects);
                    controlViewOnCallback(holder, itemData, position, 1, "", false);
                }

                // End of stream releases the player and offers a replay, which builds a new
                // player.
                @Override
                public void onAutoComplete(String url, Object... objects) {
                    super.onAutoComplete(url, objects);
                    stopAndReleaseStream(holder, itemData, true);
                    controlViewOnCallback(holder, itemData, position, 0, "播放已结束，可点击重播", true);
                }

                @Override
                public void onPlayError(String url, Object... objects) {
                    super.onPlayError(url, objects);
                    stopAndReleaseStream(holder, itemData, true);
                    controlViewOnCallback(holder, itemData, position, 0, "播放失败，请点击重试", true);
                }
            });
        }
    }

    /**
     * Releases the row's player with hasMsg true, then opens the full-screen screen for its type.
     * Until replay or a stop and start cycle the row then has no player, since its position stays
     * in oldPlayPositionItems and getView only starts new positions.
     */
    private void startVideoPlayActivity(ViewHolder holder, VideoInfoData itemData, String videoType) {

        switch (videoType) {
            case "3":
            case "2": {
                boolean isLCVideo = videoType.equals("3");
                if(isLCVideo){
                    stopAndReleaseLC(holder, itemData, true);
                }else{
                    stopAndReleaseYSY(holder, itemData, true);
                }
                String videoTitle = itemData.getChannelName();
                String deviceNum = itemData.getChannelNo();
                String deviceAssociatedNum = itemData.getDeviceSerial();
                boolean b = TextUtils.isEmpty(deviceAssociatedNum);
                String Str1 = b ? "设备关联号" : "";
                // Example: serial empty and channel set gives Str1 "设备关联号" and Str2 "", so the
                // alert title is the channel name followed by "设备关联号为空" and no activity starts.
                String Str2 = TextUtils.isEmpty(deviceNum) ? "和通道号" : "";

                if (!Str1.equals("") || !Str2.equals("")) {

                    showAlert(videoTitle + Str1 + Str2 +"为空", "请到PC端完善" + Str1 + Str2 + "！");
                } else {

                    startNewActivity(isLCVideo,videoTitle,deviceNum,deviceAssociatedNum,itemData);

                }


            }
            break;

            // The stream URL is passed as given, without an emptiness check.
            case "7": {
                stopAndReleaseStream(holder, itemData, true);
                String playUrl = itemData.getStreamVideoUrl();
                Intent intent = new Intent(context, VideoPlayActivity.class);

                intent.putExtra("videoType", videoType);
                intent.putExtra("ChannelName", itemData.getChannelName());
                intent.putExtra("url", playUrl);
                intent.putExtra("extraValue1", extraValue1);

                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }


            break;
            default:
                break;
        }
    }

    /**
     * Type "3" opens VideoPlayActivity and type "2" opens EZRealPlayActivity; the play token is
     * sent only for type "3" and is an empty string otherwise.
     */
    private void startNewActivity(boolean isLCVideo, String videoTitle, String deviceNum, String deviceAssociatedNum, VideoInfoData itemData) {

        Intent intent;
        if(isLCVideo){
            intent = new Intent(context, VideoPlayActivity.class);
        }else{
            intent = new Intent(context, EZRealPlayActivity.class);
        }
        String accessToken = itemData.getAccessToken();
        String playToken = "";

        if(isLCVideo){
            playToken = itemData.getPlayToken();
            playToken = TextUtils.isEmpty(playToken)? mPlayToken : playToken;
        }

        String appKey ="";
        String appSecret ="";
        // Non-enterprise items take the key and secret from the sixth and seventh comma-separated
        // entries of getId(). For "a,b,c,d,e, k , s " they are "k" and "s"; with fewer than seven
        // entries both are empty.
        if(itemData.isEnterprise()){
            appKey = itemData.getAppKey();
            appSecret = itemData.getAppSecret();
        }else{
            String[] idArr = getIdStrArr(itemData);
            String id_17 = getValueInIdStrArr(idArr, 5);
            String id_18 = getValueInIdStrArr(idArr, 6);
            appKey = id_17;
            appSecret = id_18;
        }

        intent.putExtra("ChannelName", videoTitle);
        intent.putExtra("ChannelNo", deviceNum);
        intent.putExtra("DeviceSerial", deviceAssociatedNum);
        intent.putExtra("AccessToken", accessToken);
        intent.putExtra("PlayToken", playToken);
        intent.putExtra("DeviceId", deviceAssociatedNum);
        intent.putExtra("video_id",itemData.getVideoId());
        intent.putExtra("appKey", appKey);
        intent.putExtra("appSecret", appSecret);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }



    /**
     * Always stores the outcome on the item, so the row can be restored on rebind. Play type -1 is
     * the initial state, 0 a failure and any other value success. Views change only when the
     * progress bar still tags this position at call time, and the changes are posted through the
     * progress bar to the UI thread, since player callbacks may come from other threads.
     */
    private void controlViewOnCallback(final ViewHolder holder, final VideoInfoData itemData, final int position, final int playType, final String statusMsg, final boolean needReplay) {
        itemData.setPlayType(playType);
        itemData.setPlayStatusMsg(statusMsg, needReplay);

        // -1：初始状态，0：播放失败，其他：播放成功
        if (playType != -1 && isSameViewByTag(holder.progressBar, position) ) {
            if (playType == 0) {
                holder.progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.failMsg.setVisibility(View.VISIBLE);
                        holder.failMsg.setText(statusMsg);
                        // Rebuilt on each failure, so the tap action always matches the latest
                        // message's replay flag.
                        setOnReplayListener(holder, itemData, position, needReplay);
                    }
                });
            } else {
                holder.progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.failMsg.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    private boolean isSameViewByTag(View progressBar, int position) {
        // The tag is the boxed position set in getView before any player can call back.
        return (int)progressBar.getTag() == position;
    }

    /**
     * Sets the item to play type -1. hasMsg true leaves the failure text as it is, and
     * showProgress false leaves the spinner as it is.
     */
    private void resetPlayStatusAndMsg(ViewHolder holder, VideoInfoData itemData, boolean hasMsg, boolean showProgress) {
        itemData.setPlayType(-1);
        if (!hasMsg) {
            holder.failMsg.setVisibility(View.GONE);
        }
        if (showProgress) {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void resumeViewOnDataInfo(ViewHolder holder, VideoInfoData itemData, int position) {
        controlViewOnCallback(holder, itemData, position,
                itemData.getPlayType(),
                itemData.getPlayStatusMsg(),
                itemData.getNeedReplay()
        );
    }

    /**
     * With no replay the click listener is cleared, so a recycled failure text does not retry
     * another row. With replay, a tap on the failure text restarts playback for the row's type.
     */
    private void setOnReplayListener(final ViewHolder holder, final VideoInfoData itemData, final int position, boolean needReplay) {
        if (!needReplay) {
            holder.failMsg.setOnClickListener(null);
            return;
        }
        final String videoType = itemData.getVideoTypeStr();
        holder.failMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.i("setOnReplay", "failMsg onClick==>"+videoType);
                switch (videoType) {
                    case "3": {

                        // The failure paths release the player first, so here it is usually null
                        // and a new one is built; the position is added only if it is missing,
                        // which keeps the list free of duplicates.
                        if (holder.lcPlayRealWindow == null) {
                            initLCVideoPlayer(holder, itemData, videoType, position);
                            if(!oldPlayPositionItems.contains(position)){
                                oldPlayPositionItems.add(position);
                            }
                        } else {
                            // Reuses the existing window with fresh parameters and keeps it muted.
                            showLoadingOnReplay(holder);

                            LCOpenSDK_ParamReal pLCOpenSDK_ParamReal = getLCParamReal(itemData);
                            holder.lcPlayRealWindow.playRtspReal(pLCOpenSDK_ParamReal);
                            holder.lcPlayRealWindow.stopAudio();

                        }
                        break;
                    }

                    case "2":
                        if (holder.ysyPlayer == null) {
                            initYSYVideoPlayer(holder, itemData, videoType, position);
                            if(!oldPlayPositionItems.contains(position)){
                                oldPlayPositionItems.add(position);
                            }
                        } else {
                            showLoadingOnReplay(holder);
                            holder.ysyPlayer.startRealPlay();
                            holder.ysyPlayer.closeSound();
                        }
                        break;

                    case "7":

                        if (holder.gsyVideoPlayer == null) { //没有初始化播放

                            initGsyVideoPlayer(holder, itemData, videoType, position);
                            if(!oldPlayPositionItems.contains(position)){
                                oldPlayPositionItems.add(position);
                            }
                        }else{ //重新播放
                            showLoadingOnReplay(holder);
                            holder.gsyVideoPlayer.clickStart();
                            holder.gsyVideoPlayer.setNeedMute(true);
                        }
                        break;
                }
            }
        });
    }

    private void showLoadingOnReplay(ViewHolder holder) {
        holder.failMsg.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the item status even when there is no window, so it can be called for any row. The
     * stream is stopped before the window is uninitialised and its views are removed, and the
     * field is cleared so later checks see no player.
     */
    private void stopAndReleaseLC(ViewHolder holder, VideoInfoData itemData, boolean hasMsg){
        resetPlayStatusAndMsg( holder, itemData, hasMsg, false);
        if (holder.lcPlayRealWindow != null) {
            holder.lcPlayRealWindow.stopRtspReal(true);
            holder.lcPlayRealWindow.uninitPlayWindow();
            if (holder.frLiveWindowContent.getChildCount() > 0) {
                holder.frLiveWindowContent.removeAllViews();
            }
            holder.lcPlayRealWindow = null;
        }
    }

    /**
     * The handler is cleared before release, so no message reaches the row after the player is
     * gone.
     */
    private void stopAndReleaseYSY(ViewHolder holder, VideoInfoData itemData, boolean hasMsg){
        resetPlayStatusAndMsg(holder, itemData, hasMsg, false);
        if (holder.ysyPlayer != null) {
            holder.ysyPlayer.stopRealPlay();
            holder.ysyPlayer.setHandler(null);
            holder.ysyPlayer.setSurfaceHold(null);
            holder.ysyPlayer.release();
            holder.ysyPlayer = null;
        }
    }

    /**
     * A player that reports it is playing gets clickStart first; it is then taken out of
     * gsyLiveWindow and released.
     */
    private void stopAndReleaseStream(ViewHolder holder, VideoInfoData itemData, boolean hasMsg) {
        resetPlayStatusAndMsg(holder, itemData, hasMsg, false);
        if (holder.gsyVideoPlayer != null) {
            final boolean isInPlayingState = holder.gsyVideoPlayer.getCurrentPlayer().isInPlayingState();
            if(isInPlayingState){
                holder.gsyVideoPlayer.clickStart();
            }
            if (holder.gsyLiveWindow.getChildCount() > 0) {
                holder.gsyLiveWindow.removeAllViews();
            }
            holder.gsyVideoPlayer.release();
            holder.gsyVideoPlayer = null;
        }
    }

    
    /**
     * Returns null for an empty id. Entries are not trimmed here; getValueInIdStrArr trims the one
     * it returns.
     */
    private String[] getIdStrArr(final VideoInfoData itemData){
        String AccessObj = itemData.getId();
        if(TextUtils.isEmpty(AccessObj)){
            return null;
        }
        return AccessObj.split(",");
    }
    
    private String getValueInIdStrArr(String[] idArr,int index){
        // Index 5 needs at least six entries. A null array or a shorter array yields an empty
        // string instead of an exception.
        if(idArr== null || idArr.length < (index + 1)){
            return "";
        }
        return idArr[index].trim();
    }
    
    private String getVideoUrl(final VideoInfoData itemData){
        String[] idArr =  getIdStrArr(itemData);
        if(idArr== null || idArr.length < 3){
            return "";
        }
        return idArr[2].trim();
    }

    /**
     * 显示弹出框
     */
    private void showAlert(String title, String msg) {

        // Not cancelable, so only the OK button closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context); // 实例化AlertDialog.Builder对象
        builder.setTitle(title)                        // 设置标题
                .setMessage(msg)                        // 设置对话框的提示信息
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {  // 确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();// 结束掉此对话框
                    }
                });

        builder.show();
    }


    public void setPlayPosition(List<Integer> playPositionItems) {
        // Keeps the given list itself, so later changes either side makes are seen by the other.
        this.playPositionItems = playPositionItems;
    }

    /**
     * After the refresh, every bound row falls into the not-requested branch and releases its
     * player. Because removal is off, the positions stay in oldPlayPositionItems.
     */
    public void stopPlayVideo() {
        playPositionItems.clear();
        setCanRemoveOldItem(false);
        notifyDataSetChanged();
    }

    public void startPlayVideo() {
        // A copy is needed because the old list is cleared on the next line. Example: old [0,2]
        // becomes the request list, the old list becomes empty, and the refresh restarts rows 0
        // and 2 and adds them back.
        setPlayPosition(new ArrayList<>(oldPlayPositionItems));
        oldPlayPositionItems.clear();
        setCanRemoveOldItem(true);
        notifyDataSetChanged();
    }

    /**
     * Clears the requests without a refresh, so running players keep going until the next bind.
     */
    public void clearAllVideo() {
        playPositionItems.clear();
    }

    public void clearWindow() {
        this.clearAllVideo();
    }
}
