/*
 * Binds each EnterpriseVideoData row to a view that shows either a live window from the lorreno
 * SDK or a GSY-based video player, picked by whether the row's address contains "lorreno". Live
 * windows sit in windowList, indexed by row position; each bind stops and uninitializes the window
 * at that index, attaches it to the new view, wires its listeners and starts playback. Player rows
 * are given a play address, and they start at once when their position is in the list passed to
 * setPlayPosition. Fullscreen changes are recorded in fullKey, which the host reads through
 * getFullKey. clearWindow stops and uninitializes every window held so far.
 */
package com.ixnevex.jzb.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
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
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.ixnevex.jzb.R;
import com.ixnevex.jzb.VideoPlayActivity;
import com.ixnevex.jzb.base.ListDataBaseAdapter;
import com.ixnevex.jzb.bean.response.EnterpriseVideoData;
import com.ixnevex.ui.MultiSampleVideo;
import com.ixnevex.ui.realplay.EZRealPlayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表适配，乐橙窗口或gsy播放器
 */
public class EnterpriseMultiAdapter extends ListDataBaseAdapter<EnterpriseVideoData> {

    /**
     * Serves as the log tag and also as the play tag given to every GSY player built here, so all
     * players from this adapter share one tag.
     */
    public static final String TAG = "ListMultiNormalAdapter";
    /**
     * Holds the string "null" while no player is fullscreen and the player's key while one is; the
     * host compares against this literal, not against a null reference.
     */
    private String fullKey = "null";
    /**
     * Positions whose players call clickStart during binding; setPlayPosition replaces the list
     * reference, so it is read afresh on each getView.
     */
    private List<Integer> playPositionItem = new ArrayList<>();
    private Activity activity;

    /**
     * One window per row position, where the list index is the position. Entries are only
     * appended, never removed, so the list keeps the size of the highest position bound so far.
     */
    private List< LCOpenSDK_PlayRealWindow> windowList = new ArrayList<>();
    /**
     * Adapter-wide play token, used whenever a row's own play token is empty.
     */
    private String mPlayToken ;

    public EnterpriseMultiAdapter(Context context, Activity activity,String playToken) {
        super(context);
        this.activity = activity;
        mPlayToken = playToken;
    }

    public  enum PlayStatus {
        PLAY,PAUSE,ERROR
    }
    /**
     * A single status shared by all rows: it starts as ERROR, and whichever window last reports
     * begin or failure sets it to PLAY or ERROR.
     */
    private PlayStatus playStatus = PlayStatus.ERROR;
    /**
     * Groups the views of one row; a new holder is built on every bind and is not stored on the
     * view.
     */
    static class ViewHolder {
        MultiSampleVideo gsyVideoPlayer;
        FrameLayout frLiveWindow;
        FrameLayout frLiveWindowContent;

        TextView tvTitle,failMsg;
        ProgressBar progressBar;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        view  = inflater.inflate(R.layout.list_video_item_mutli_old, null);
        holder.frLiveWindow   = view.findViewById(R.id.fr_live_window);
        holder.frLiveWindowContent  = view.findViewById(R.id.fr_live_window_content);
        holder.gsyVideoPlayer = view.findViewById(R.id.video_item_player);
        holder.tvTitle = view.findViewById(R.id.tvTitle);
        holder.failMsg = view.findViewById(R.id.fail_msg);
        holder.progressBar = view.findViewById(R.id.loading_progress);
        // With a token present, the window at this position is readied for the bind below: an
        // existing one is stopped and uninitialized so it can be initialized again on the new
        // view, and a missing one is created by padding. Example: with two windows and position 4,
        // the loop adds windows at indexes 2, 3 and 4.
        if (!TextUtils.isEmpty(mPlayToken) || !TextUtils.isEmpty(listData.get(position).getPlayToken())) {
            if (windowList.size() > position) {
                windowList.get(position).stopRtspReal(true);
                windowList.get(position).uninitPlayWindow();
            } else {
                while (windowList.size() <= position) {
                    LCOpenSDK_PlayRealWindow window =new LCOpenSDK_PlayRealWindow();
                    windowList.add(window);
                }
            }
            // On API 23 and above the progress bar gets the loading drawable from the app's
            // resources; older versions keep the default indeterminate drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Drawable drawable = context.getApplicationContext().getResources().getDrawable(R.drawable.progress_loading_v23);
                holder.progressBar.setIndeterminateDrawable(drawable);
            }
        }
        final EnterpriseVideoData infoData = listData.get(position);
        final String ChannelName = infoData.getVideoname();
        holder.tvTitle.setText(ChannelName);
        final String DeviceSerial = infoData.getDeviceSerial();
        final String ChannelNo = infoData.getChannelNo();
        String url = infoData.getUrl();
        String playUrl;
        // Type "7" rows and addresses beginning with http or rtmp play as given. Any other address
        // is used as the path segment of a fixed HLS ".m3u8" address, so "abc" becomes
        // ".../abc.m3u8". Only the player branch reads playUrl.
        if (infoData.isVideoType("7") || url.startsWith("http") || url.startsWith("rtmp")) {
            playUrl = url;
        }else {
            playUrl = "https://hls01open.ys7.com/openlive/"+url+".m3u8";
        }
        // Lorreno rows show the live window container and hide the GSY player.
        if (infoData.getUrl().contains("lorreno")){
            holder.frLiveWindow.setVisibility(View.VISIBLE);
            holder.gsyVideoPlayer.setVisibility(View.GONE);
            // This branch reads windowList.get(position), which is filled only when mPlayToken or
            // the item's play token is non-empty. Lorreno rows therefore rely on one being set.
            windowList.get(position).initPlayWindow(activity, holder.frLiveWindowContent, 0, false);
            // Of the touch callbacks, only onControlClick changes state; the long-press and
            // double-click callbacks only log.
            windowList.get(position).setTouchListener(new LCOpenSDK_TouchListener() {
                @Override
                public void onWindowActionUp(int winID) {

                }

                @Override
                public void onWindowMove(int winID, float fDelatX, float fDelatY) {

                }

                @Override
                public void onWindowLongPressBegin(int winID, int ptrX, float fDelatX, float fDelatY) {
                    Log.i(TAG, "onWindowLongPressBegin winID:"+winID+",dx:"+fDelatX+",dy:"+fDelatY);
                }

                @Override
                public void onWindowLongPressEnd(int winID) {
                    Log.i(TAG, "onWindowLongPressEnd winID:"+winID);
                }

                @Override
                public void onControlClick(int winID, float ptrX, float ptrY) {
                    //播放失败后（infoData.getPlayType()=0），点击重新播放
                    if (infoData.getPlayType() == 0) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        windowList.get(position).stopRtspReal(true);

                        // Built like the request used at bind time: access token, device serial,
                        // channel number parsed as an int, serial again, then the row's play token
                        // or else the adapter token, followed by fixed flags. parseInt throws if
                        // the channel number is not numeric.
                        LCOpenSDK_ParamReal real2 = new LCOpenSDK_ParamReal(infoData.getAccessToken(), infoData.getDeviceSerial(),
                                Integer.parseInt(infoData.getChannelNo()), infoData.getDeviceSerial(),
                                TextUtils.isEmpty(infoData.getPlayToken())?mPlayToken:infoData.getPlayToken(), 1, false, false, -1, "", false);

                        windowList.get(position).playRtspReal(real2);
                    } else {
                        // This title fits the case of an empty serial with a channel number
                        // present; the other two alert cases assign their own title inline.
                        String title = ChannelName+"设备关联号为空";
                        if (!TextUtils.isEmpty(DeviceSerial)) {
                            if (TextUtils.isEmpty(ChannelNo)) {
                                String msg = "设备通道号为空";
                                showAlert(title = ChannelName +msg, "请到PC端完善设备通道号！");
                            } else {
                                // Lorreno addresses open VideoPlayActivity with the address
                                // attached, and all others open EZRealPlayActivity. Both get the
                                // same device and key extras.
                                String url = infoData.getUrl();
                                Intent intent;
                                if (url.contains("lorreno")){
                                    intent =  new Intent(context,VideoPlayActivity.class);
                                    intent.putExtra("url", url);
                                }else {
                                    intent = new Intent(context, EZRealPlayActivity.class);
                                }
                                intent.putExtra("DeviceSerial",DeviceSerial);
                                intent.putExtra("ChannelNo", ChannelNo);
                                intent.putExtra("ChannelName", ChannelName);
                                intent.putExtra("AccessToken", infoData.getAccessToken());
                                intent.putExtra("appKey", infoData.getAppKey());
                                intent.putExtra("appSecret", infoData.getAppSecret());
                                intent.putExtra("video_id", infoData.getVideoid());
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        } else if (!TextUtils.isEmpty(ChannelNo)) {
                            showAlert(title, "请到PC端完善设备关联号！");
                        } else {
                            String msg = "设备关联号和通道号都为空";
                            showAlert(title = ChannelName+msg, "请到PC端完善设备关联号和通道号！");
                        }

                    }
                }

                @Override
                public void onWindowDBClick(int winID, float ptrX, float ptrY) {
                    Log.i(TAG, "onWindowDBClick winID:"+winID+",dx:"+ptrX+",dy:"+ptrY);
                }
            });
            // The callbacks of this listener update the row's own holder and infoData, captured at
            // bind time, together with the shared playStatus.
            windowList.get(position).setPlayRealListener(new LCOpenSDK_PlayRealListener() {
                @Override
                public void onIVSInfo(final int winID, int ivsDirection) {
                    super.onIVSInfo(winID, ivsDirection);
                    Log.i(TAG, "onIVSInfo ivsDirection:"+ivsDirection);
                    if (playStatus != PlayStatus.PLAY) {
                        return;
                    }
                }

                @Override
                public void onPlayBegin(int winID, String context) {
                    super.onPlayBegin(winID, context);
                    Log.i(TAG, "onPlayBegin context:"+context);
                    // The progress bar is hidden and the failure text cleared after a 300 ms
                    // delay, posted on the progress bar's own queue.
                    holder.progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.failMsg.setText("");
                        }
                    },300);
                    playStatus = PlayStatus.PLAY;
                    //播放成功标记为1，点击时不再重新播放
                    infoData.setPlayType(1);
                }

                @Override
                public void onPlayLoading(int winID) {
                    super.onPlayLoading(winID);
                    Log.i(TAG, "onPlayLoading winID:"+winID);
                    holder.failMsg.setText("");
                }

                @Override
                public void onPlayFail(int winID, String errorCode, int type) {
                    super.onPlayFail(winID, errorCode, type);
                    Log.i(TAG, "onPlayBegin errorCode:"+errorCode+",type:"+type);
                    // A failure hides the progress bar at once, without the delay used on success.
                    holder.progressBar.setVisibility(View.GONE);
                    if (type == 5 && errorCode.equals("1000005")){
                    }else if (type == 0){
                        if (errorCode.equals("7")){
                        }else {
                        }
                    }
                    // Codes in the chain get a fixed description after the prefix, and any other
                    // code is appended raw. Example: "504000" gives "播放失败：网络不通" and "12345" gives
                    // "播放失败：12345".
                    String msg = "播放失败：";
                    if (errorCode.equals("503007")){
                        msg = msg+"已达最大链接数";
                    }else if (errorCode.equals("504000")){
                        msg = msg+"网络不通";
                    }else if (errorCode.equals("503006")){
                        msg = msg+"该用户已限流";
                    }else if (errorCode.equals("403000")){
                        msg = msg+"禁止访问";
                    }else if (errorCode.equals("408000")){
                        msg = msg+"请求超时，请返回重试";
                    }else if (errorCode.equals("503001")){
                        msg = msg+"网络已断开，请返回重试";
                    }else {
                        msg = msg+errorCode;
                    }
                    holder.failMsg.setText(msg);
                    // Marking the row with 0 makes the next tap on the window retry playback
                    // instead of navigating.
                    playStatus = PlayStatus.ERROR;
                    infoData.setPlayType(0);
                }

                @Override
                public void onReceiveData(int winID, String context, int length) {
                    super.onReceiveData(winID, context, length);
                }

                @Override
                public void onStreamLogInfo(int winID, String context, String logMessage) {
                    super.onStreamLogInfo(winID, context, logMessage);
                    Log.i(TAG, "onStreamLogInfo context:"+context+",logMessage:"+logMessage);
                }

                @Override
                public void onConnectInfoConfig(int winID, String context, String requestId, String linkType, int connectCost, int fluxPackageSize) {
                    super.onConnectInfoConfig(winID, context, requestId, linkType, connectCost, fluxPackageSize);
                    Log.i(TAG, "onConnectInfoConfig context:"+context+",requestId:"+requestId+",ip:"+linkType);
                }

                @Override
                public void onStreamCallback(int winID, String context, byte[] stream, int length) {
                    super.onStreamCallback(winID, context, stream, length);
                    Log.i(TAG, "onStreamCallback context:"+context+",len:"+length);
                }

                @Override
                public void onRecordStop(int winID, String context, int errorCode) {
                    super.onRecordStop(winID, context, errorCode);
                    Log.i(TAG, "onRecordStop context:"+context+",error:"+errorCode);
                }

                @Override
                public void onProgressStatus(int winID, String progress, String logMessage) {
                    super.onProgressStatus(winID, progress, logMessage);
                    Log.i(TAG, "onProgressStatus context:"+progress+",logMessage:"+logMessage);
                }

                @Override
                public void onResolutionChanged(int winID, int width, int height) {
                    super.onResolutionChanged(winID, width, height);
                    Log.i(TAG, "onResolutionChanged width:"+width+",height:"+height);
                }
            });
            // A PTZ move request with a duration of 200 is sent to the window on every bind,
            // before the stream is started.
            PTZControllerInfo info = new PTZControllerInfo();
            // The PTZ request takes the access token, the device serial and the channel number as
            // the channel id.
            info.data.token = infoData.getAccessToken();
            info.data.deviceId = infoData.getDeviceSerial();
            info.data.channelId = infoData.getChannelNo();
            info.data.duration = 200;
            windowList.get(position).controlMovePTZ(info);

            // Playback starts at bind only when a channel number is present, and that number must
            // parse as an int; with an empty channel number the window stays idle until a tap.
            if (!TextUtils.isEmpty(infoData.getChannelNo())) {
                LCOpenSDK_ParamReal real = new LCOpenSDK_ParamReal(infoData.getAccessToken(), infoData.getDeviceSerial(),
                        Integer.parseInt(infoData.getChannelNo()), infoData.getDeviceSerial(),
                        TextUtils.isEmpty(infoData.getPlayToken())?mPlayToken:infoData.getPlayToken(), 1, false, false, -1, "", false);
                windowList.get(position).playRtspReal(real);
            }

        }else{
            // Any row whose address lacks "lorreno" hides the live window and plays playUrl in the
            // GSY player, keyed by TAG and this position.
            holder.frLiveWindow.setVisibility(View.GONE);
            holder.gsyVideoPlayer.setVisibility(View.VISIBLE);
            holder.gsyVideoPlayer.setPlayTag(TAG);
            holder.gsyVideoPlayer.setPlayPosition(position);

            // The address is set only when the player is not already playing, so a playing stream
            // is not restarted by rebinding; setUpLazy defers the actual player setup until
            // playback starts.
            if (!holder.gsyVideoPlayer.getCurrentPlayer().isInPlayingState()) {

                holder.gsyVideoPlayer.setUpLazy(playUrl, false, null, null, "");
            }
            //隐藏title
            holder.gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
            //隐藏返回键
            holder.gsyVideoPlayer.getBackButton().setVisibility(View.GONE);

            //设置全屏按键功能
            holder.gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resolveFullBtn(holder.gsyVideoPlayer);
                }
            });


            holder.gsyVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
            // The start button is routed to clickStart on this row's player.
            holder.gsyVideoPlayer.getStartButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.gsyVideoPlayer.clickStart();
                }
            });

            //是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏，注意，这时候默认旋转无效
            holder.gsyVideoPlayer.setRotateViewAuto(true);
            //设置锁屏
            holder.gsyVideoPlayer.setLockLand(true);
            //设置失去焦点是否释放
            holder.gsyVideoPlayer.setReleaseWhenLossAudio(false);
            //设置全屏切换动画
            holder.gsyVideoPlayer.setShowFullAnimation(true);
            //关闭触摸手势
            holder.gsyVideoPlayer.setIsTouchWiget(false);
            // Together with setLockLand, this enables the lock control in fullscreen.
            holder.gsyVideoPlayer.setNeedLockFull(true);
            //设置全屏监听
            holder.gsyVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
                // Leaving fullscreen resets the key to the "null" sentinel that getFullKey
                // reports.
                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    super.onQuitFullscreen(url, objects);
                    fullKey = "null";
                }

                @Override
                public void onEnterFullscreen(String url, Object... objects) {
                    super.onEnterFullscreen(url, objects);
                    // The first extra argument of the callback is cast to String and shown as the
                    // fullscreen title.
                    holder.gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    //记住全屏的key，因为这样才能判断返回
                    fullKey = holder.gsyVideoPlayer.getKey();
                }

                @Override
                public void onAutoComplete(String url, Object... objects) {
                    super.onAutoComplete(url, objects);
                }

                @Override
                public void onClickSeekbar(String url, Object... objects) {
                    super.onClickSeekbar(url, objects);
                }

                @Override
                public void onClickStartThumb(String url, Object... objects) {
                    super.onClickStartThumb(url, objects);
                }

                @Override
                public void onClickBlank(String url, Object... objects) {
                    // Type "7" rows ignore blank taps. Other rows get the same checks as a window
                    // tap: a missing serial or channel number brings an alert naming what is
                    // missing, and when both are present the detail screen opens.
                    super.onClickBlank(url, objects);
                    if(infoData.isVideoType("7")) {
                        return;
                    }
                    // This default title is used only when the serial is empty and a channel
                    // number is present; the other alert cases reassign it.
                    String title = ChannelName+"设备关联号为空";
                    if (!TextUtils.isEmpty(DeviceSerial)) {
                        if (TextUtils.isEmpty(ChannelNo)) {
                            String msg = "设备通道号为空";
                            showAlert(title = ChannelName +msg, "请到PC端完善设备通道号！");
                        } else {
                            String url1 = infoData.getUrl();
                            Intent intent;
                            // The choice of screen and the extras match the window-tap handler, so
                            // both entry points give the detail screen the same data.
                            if (url1.contains("lorreno")){
                                intent =  new Intent(context,VideoPlayActivity.class);
                                intent.putExtra("url", url1);
                            }else {
                                intent = new Intent(context, EZRealPlayActivity.class);
                            }
                            intent.putExtra("DeviceSerial",DeviceSerial);
                            intent.putExtra("ChannelNo", ChannelNo);
                            intent.putExtra("ChannelName", ChannelName);
                            intent.putExtra("AccessToken", infoData.getAccessToken());
                            intent.putExtra("video_id", infoData.getVideoid());
                            intent.putExtra("appKey", infoData.getAppKey());
                            intent.putExtra("appSecret", infoData.getAppSecret());
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                    } else if (!TextUtils.isEmpty(ChannelNo)) {
                        showAlert(title, "请到PC端完善设备关联号！");
                    } else {
                        String msg = "设备关联号和通道号都为空";
                        showAlert(title = ChannelName+msg, "请到PC端完善设备关联号和通道号！");
                    }
                }

                @Override
                public void onClickBlankFullscreen(String url, Object... objects) {
                    super.onClickBlankFullscreen(url, objects);
                }
            });

            // Rows listed through setPlayPosition start playback as soon as they are bound.
            if (playPositionItem.contains(position)){
                holder.gsyVideoPlayer.clickStart();
            }
        }


        return view;
    }

    /**
     * Fullscreen opens with the action bar hidden and the status bar shown, which are the two
     * boolean arguments of startWindowFullscreen.
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        standardGSYVideoPlayer.startWindowFullscreen(context, false, true);
    }

    /**
     * Returns the key of the fullscreen player, or the string "null" when none is fullscreen.
     */
    public String getFullKey() {
        return fullKey;
    }


    /**
     * Keeps the caller's list itself, so changes the caller makes later also affect which rows
     * autostart on their next bind.
     */
    public void setPlayPosition(List<Integer> playPositionItem) {
        this.playPositionItem = playPositionItem;
    }

    /**
     * Each held window is stopped and uninitialized, but the entries stay in the list; binding
     * that position again stops and uninitializes the same window once more before it is
     * initialized.
     */
    public void clearWindow() {
        if (windowList.size() > 0) {
            for (int i = 0; i < windowList.size(); i++) {
                if (windowList.get(i) != null) {
                    windowList.get(i).stopRtspReal(true);
                    windowList.get(i).uninitPlayWindow();
                }
            }
        }

    }


    /**
     * Shows a dialog that cannot be cancelled with the back key or an outside touch; only its
     * confirm button closes it.
     */
    private void showAlert(String title, String alert){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(alert);
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
