/*
 * Binds each video channel row to its own real-time play window from the streaming SDK, starting a
 * live stream for the row and reacting to touch and playback callbacks. getView creates or reuses
 * the window at the row's position in windowList, attaches it to a freshly inflated layout and
 * starts playback. It then registers a touch listener and a play listener, both of which close
 * over that row's holder and data item. The play listener records the outcome in the item's play
 * type: 1 after a start, 0 after a failure. A tap reads that play type: 0 retries the stream, and
 * any other value checks the device fields and opens a full player activity. clearWindow stops and
 * releases each window when the host is done with them.
 */
package com.ixnevex.jzb.adapter;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorreno.opensdk.base.LCOpenSDK_TouchListener;
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal;
import com.lorreno.opensdk.media.PTZControllerInfo;
import com.lorreno.opensdk.media.realtime.LCOpenSDK_PlayRealWindow;
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.ixnevex.jzb.R;
import com.ixnevex.jzb.VideoPlayActivity;
import com.ixnevex.jzb.base.ListDataBaseAdapter;
import com.ixnevex.jzb.bean.response.VideoInfoData;
import com.ixnevex.ui.realplay.EZRealPlayActivity;

import java.util.ArrayList;
import java.util.List;

public class ListMultiNormalAdapter extends ListDataBaseAdapter<VideoInfoData> {
    public static final int MSG_REQUEST_ORIENTATION = -2;
    public static final int NO_ORIENTATION_REQUEST = -1;
    public static final String TAG = ListMultiNormalAdapter.class.getSimpleName();
    private String fullKey = "null";
    private List<Integer> playPositionItem = new ArrayList<>();


    public enum PlayStatus{PLAY,PAUSE,ERROR}

    /**
     * One status for the whole adapter. Whichever row's play callback fires last sets it, so it
     * does not describe any single row.
     */
    private PlayStatus playStatus = PlayStatus.ERROR;

    /**
     * One play window per list position, with the index equal to the position. In this code
     * entries are only appended, so the list grows to the highest position bound so far.
     */
    private List<LCOpenSDK_PlayRealWindow> windowList = new ArrayList<LCOpenSDK_PlayRealWindow>();
    /**
     * Fallback token for items whose own play token is empty. It is also passed to the player
     * activity as PlayToken.
     */
    private String mPlayToken;
    /**
     * Used to attach play windows and to start the player activity with its transition. The base
     * class context is used for intents, dialogs and resources.
     */
    private Activity activity;

    static class ViewHolder{
        FrameLayout frLiveWindow;
        FrameLayout frLiveWindowContent;
        TextView tvTitle;
        ProgressBar progressBar;
        ImageView defaultImg;
        TextView failMsg;
    }

    public ListMultiNormalAdapter(Context context, Activity activity, String playToken) {
        super(context);
        this.activity = activity;
        mPlayToken = playToken;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final VideoInfoData videoInfoData = listData.get(position);
        // convertView is not reused. Each call makes a new holder and a new row layout, so the
        // holder needs no tag, and the window at this position is re-bound to the new layout
        // below.
        final ViewHolder holder = new ViewHolder();
        view = inflater.inflate(R.layout.list_video_item_lecheng,null);
        LCOpenSDK_ParamReal param;
        // A window that already exists for this position has its stream stopped before it is bound
        // again. Otherwise windows are appended until one exists at position, so rows may first be
        // shown in any order.
        if(windowList.size() > position) {
            windowList.get(position).stopRtspReal(true);
        }else{
            while (windowList.size() <= position) {
                windowList.add(new LCOpenSDK_PlayRealWindow());
            }
        }
        holder.frLiveWindow = (FrameLayout) view.findViewById(R.id.fr_live_window);
        holder.frLiveWindowContent = (FrameLayout) view.findViewById(R.id.fr_live_window_content);
        holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        holder.failMsg = (TextView) view.findViewById(R.id.fail_msg);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
        holder.defaultImg = (ImageView) view.findViewById(R.id.default_img);
        // From API 23 the progress bar gets the v23 loading drawable as its indeterminate
        // drawable. On older versions the layout's own drawable stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Drawable loading = context.getApplicationContext().getResources().getDrawable(R.drawable.progress_loading_v23);
            holder.progressBar.setIndeterminateDrawable(loading);
        }

        // Attaches this position's window to the newly inflated content frame, so a reused window
        // draws into the new row and not the one it was bound to before.
        windowList.get(position).initPlayWindow(activity, holder.frLiveWindowContent ,0,false);
        // A PTZ control request is built from the item's access token, device serial and channel
        // number, with duration 200. It is sent on each bind, before playback starts.
        PTZControllerInfo info = new PTZControllerInfo();
        info.data.token = videoInfoData.getAccessToken();
        info.data.deviceId = videoInfoData.getDeviceSerial();
        info.data.channelId = videoInfoData.getChannelNo();
        info.data.duration = 200;
        windowList.get(position).controlMovePTZ(info);
        // The channel number goes through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException here; a null or empty one skips playback. The item's own play
        // token wins. When it is null or empty, the token passed to the constructor is used.
        if (!TextUtils.isEmpty(videoInfoData.getChannelNo())) {
            param = new LCOpenSDK_ParamReal(videoInfoData.getAccessToken(),videoInfoData.getDeviceSerial(),Integer.parseInt(videoInfoData.getChannelNo())
                    ,videoInfoData.getDeviceSerial(), TextUtils.isEmpty(videoInfoData.getPlayToken()) ? mPlayToken : videoInfoData.getPlayToken(),
                    1,false,false,-1,"",false);
            windowList.get(position).playRtspReal(param);
        }
        final String ChannelName = videoInfoData.getChannelName();
        holder.tvTitle.setText(ChannelName);
        //跳转所需字段
        final String[] IdList = videoInfoData.getId().split(",");
        final String playUrl = IdList[2];
        final String DeviceSerial = videoInfoData.getDeviceSerial();
        final String ChannelNo = videoInfoData.getChannelNo();

        if (playUrl.startsWith("http")) {

        } else if (playUrl.startsWith("rtmp")) {

        }
        // playToken is read when the row is bound, so the listeners use the constructor token as
        // it was at that moment.
        final String playToken = mPlayToken;
        final VideoInfoData playData = videoInfoData;
        // Each bind replaces the window's touch listener, so taps act on the holder and item of
        // the latest row bound at this position.
        windowList.get(position).setTouchListener(new LCOpenSDK_TouchListener() {
            @Override
            public void onWindowLongPressBegin(int winID, int pointerNum, float x, float y) {
                Log.i(TAG, "onWindowLongPressBegin winID:" + winID + ",dx:" + x + ",dy:" + y);
            }

            @Override
            public void onWindowMove(int winID, float dx, float dy) {
            }

            @Override
            public void onWindowLongPressEnd(int winID) {
                Log.i(TAG, "onWindowLongPressEnd winID:" + winID);
            }

            @Override
            public void onWindowActionUp(int window) {
            }

            // A tap retries playback only when the item's last play callback was a failure (play
            // type 0) and a channel number exists. Otherwise it validates the device fields and
            // opens a player. Example: after onPlayBegin sets play type 1, a tap on a row with
            // both serial and channel present starts an activity and does not restart the stream.
            @Override
            public void onControlClick(int window, float x, float y) {
                if(videoInfoData.getPlayType() == 0 && !TextUtils.isEmpty(ChannelNo)) {
                    // The spinner shows again until onPlayBegin or onPlayFail hides it.
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // The running stream is stopped before a new one starts on the same window, as
                    // in the initial bind.
                    windowList.get(position).stopRtspReal(true);
                    LCOpenSDK_ParamReal param;
                    param = new LCOpenSDK_ParamReal(videoInfoData.getAccessToken(), videoInfoData.getDeviceSerial(), Integer.parseInt(videoInfoData.getChannelNo())
                            , videoInfoData.getDeviceSerial(), TextUtils.isEmpty(videoInfoData.getPlayToken()) ? playToken : videoInfoData.getPlayToken(),
                            1, false, false, -1, "", false);
                    windowList.get(position).playRtspReal(param);
                }else {
                    // Reached when play type is not 0 or the channel number is empty. A missing
                    // device serial is reported first, with a title naming both fields if the
                    // channel is also missing. A missing channel alone is reported next. Each
                    // alert returns without navigating.
                    String str = ChannelName + "设备关联号为空";
                    if (TextUtils.isEmpty(DeviceSerial)) {
                        if (TextUtils.isEmpty(ChannelNo)) {
                            str = ChannelName + "设备关联号和通道号都为空";
                            showAlert(str,"请到PC端完善设备关联号和通道号！");
                        }else {
                            showAlert(str,"请到PC端完善设备关联号！");
                        }
                        return;
                    }
                    if(TextUtils.isEmpty(ChannelNo)){
                        str = ChannelName + "设备通道号为空";
                        showAlert(str,"请到PC端完善设备通道号！");
                        return;
                    }
                    String playUrl = IdList[2];
                    Intent intent;
                    // A URL containing "lorreno" opens VideoPlayActivity and also passes the URL.
                    // Any other URL opens EZRealPlayActivity.
                    if(playUrl.contains("lorreno")){
                        intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("url", playUrl);
                    }else {
                        intent = new Intent(context, EZRealPlayActivity.class);
                    }
                    // Both activities get the same extras. DeviceId repeats the device serial,
                    // read from the captured item.
                    intent.putExtra("DeviceSerial", DeviceSerial);
                    intent.putExtra("ChannelNo", ChannelNo);
                    intent.putExtra("ChannelName", ChannelName);
                    intent.putExtra("PlayToken", playToken);
                    intent.putExtra("DeviceId", playData.getDeviceSerial());
                    intent.putExtra("AccessToken", playData.getAccessToken());
                    intent.putExtra("appKey", IdList[5]);
                    intent.putExtra("appSecret", IdList[6]);
                    intent.putExtra("video_id", videoInfoData.getVideoId());
                    // Starts the player from the host activity. overridePendingTransition is
                    // called right after startActivity so the right-in, left-out animation applies
                    // to this transition.
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }

            @Override
            public void onWindowDBClick(int window, float x, float y) {
                Log.i(TAG, "onWindowDBClick winID:" + window + ",dx:" + x + ",dy:" + y);
            }
        });

        // Like the touch listener, this play listener is replaced on each bind and writes into the
        // current row's holder and item.
        windowList.get(position).setPlayRealListener(new LCOpenSDK_PlayRealListener() {
            @Override
            public void onPlayBegin(int winID, String playID) {
                super.onPlayBegin(winID, playID);
                Log.i(TAG, "onPlayBegin context:" + playID);
                // The spinner, placeholder image and failure text are cleared 300 ms after play
                // begins, posted through the progress bar's view. playStatus and the item's play
                // type change at once.
                holder.progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.defaultImg.setVisibility(View.GONE);
                        holder.failMsg.setText("");
                    }
                },300);
                playStatus = PlayStatus.PLAY;
                // Play type 1 makes the next tap open the player activity instead of restarting
                // the stream.
                videoInfoData.setPlayType(1);
            }

            @Override
            public void onPlayFail(int winID, String playID, int errorCode) {
                super.onPlayFail(winID, playID, errorCode);
                Log.i(TAG, "onPlayBegin errorCode:" + playID + ",type:" + errorCode);
                // On failure the spinner hides and the placeholder image returns at once, with no
                // delay as in onPlayBegin.
                holder.progressBar.setVisibility(View.GONE);
                holder.defaultImg.setVisibility(View.VISIBLE);
                String errorText = "";
                if ((errorCode != 5 || !playID.equals("1000005")) && errorCode == 0) {
                    playID.equals("7");
                }
                // The message is chosen by matching playID, not errorCode, against known code
                // strings. An unmatched playID is shown after the same failure prefix, so playID
                // "123" displays the prefix followed by 123.
                if(playID.equals("503007")){
                    errorText = "播放失败：" + "已达最大链接数";
                } else if(playID.equals("504000")){
                    errorText = "播放失败：" + "网络不通";
                } else if(playID.equals("503006")){
                    errorText = "播放失败：" + "该用户已限流";
                } else if(playID.equals("403000")){
                    errorText = "播放失败：" + "禁止访问";
                }else if(playID.equals("408000")){
                    errorText = "播放失败：" + "请求超时，请点击重试";
                } else if(playID.equals("503001")){
                    errorText = "播放失败：" + "网络已断开，请点击重试";
                } else  if(playID.equals("OP1009")){
                    errorText = "播放失败：" + "设备未被当前用户绑定";
                } else if(playID.equals("OP1010")){
                    errorText = "播放失败：" + "当前App状态为冻结中";
                } else if(playID.equals("OP1021")){
                    errorText = "播放失败：" + "获取播放地址失败";
                }else {
                    errorText = "播放失败：" + playID;
                }
                holder.failMsg.setText(errorText);
                playStatus = PlayStatus.ERROR;
                // Play type 0 lets the next tap retry playback on this window.
                videoInfoData.setPlayType(0);
            }

            @Override
            public void onRecordStop(int winID, String playID, int nStatus) {
                super.onRecordStop(winID, playID, nStatus);
                Log.i(TAG, "onRecordStop context:" + playID + ",error:" + nStatus);
            }

            @Override
            public void onStreamLogInfo(int winID, String contex, String streamLog) {
                super.onStreamLogInfo(winID, contex, streamLog);
                Log.i(TAG, "onStreamLogInfo context:" + contex + ",logMessage:" + streamLog);
            }

            @Override
            public void onConnectInfoConfig(int winID, String contex, String type, String content, int len, int nStatus) {
                super.onConnectInfoConfig(winID, contex, type, content, len, nStatus);
                Log.i(TAG, "onConnectInfoConfig context:" + contex + ",requestId:" + type + ",ip:" + content);
            }

            @Override
            public void onResolutionChanged(int winID, int width, int height) {
                super.onResolutionChanged(winID, width, height);
                Log.i(TAG, "onResolutionChanged width:" + width + ",height:" + height);
            }

            @Override
            public void onProgressStatus(int winID, String contex, String realPlayStatus) {
                super.onProgressStatus(winID, contex, realPlayStatus);
                Log.i(TAG, "onProgressStatus context:" + contex + ",logMessage:" + realPlayStatus);
            }

            @Override
            public void onStreamCallback(int winID, String contex, byte[] data, int len) {
                super.onStreamCallback(winID, contex, data, len);
                Log.i(TAG, "onStreamCallback context:" + contex + ",len:" + len);
            }

            @Override
            public void onReceiveData(int winID, String contex, int len) {
                super.onReceiveData(winID, contex, len);
            }

            @Override
            public void onPlayLoading(int winID) {
                super.onPlayLoading(winID);
                Log.i(TAG, "onPlayLoading winID:" +winID);
                // Clears failure text left from an earlier attempt when a new load begins.
                holder.failMsg.setText("");
            }

            @Override
            public void onIVSInfo(int winID, int ivsCount) {
                super.onIVSInfo(winID, ivsCount);
                Log.i(TAG, "onIVSInfo ivsDirection:" + ivsCount);
                if (playStatus != PlayStatus.PLAY){
                    return;
                }
            }
        });

        return view;
    }

    /**
     * Switches the given player to fullscreen using the adapter's context, passing false and true
     * as the two flags.
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        standardGSYVideoPlayer.startWindowFullscreen(context, false, true);
    }


    /**
     * fullKey starts as the four-letter text "null", not a null reference.
     */
    public String getFullKey() {
        return fullKey;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it are seen
     * here.
     */
    public void setPlayPosition(List<Integer> playPositionItem) {
        this.playPositionItem = playPositionItem;
    }

    /**
     * Stops and releases each non-null window. The windows stay in windowList, so a later getView
     * at an existing position reuses the same window object and calls initPlayWindow on it again.
     */
    public void clearWindow(){
        if(windowList.size() > 0 ) {
            for (int i = 0; i < windowList.size(); i++) {
                if (windowList.get(i) != null) {
                    windowList.get(i).stopRtspReal(true);
                    windowList.get(i).uninitPlayWindow();
                }
            }
        }
    }

    /**
     * Modal alert with one confirm button that only dismisses it. setCancelable(false) stops back
     * presses and outside taps from closing it.
     */
    private void showAlert(final String title,String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }
}
