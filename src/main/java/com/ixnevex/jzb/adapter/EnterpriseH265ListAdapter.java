/*
 * Shows enterprise camera channels as list rows, each with a title, a SurfaceView that plays the
 * channel's live stream muted in place, a loading spinner and an error line. Which rows stream is
 * set by playPositionItem, which arrives through setPlayPosition. getView starts an EZPlayer for a
 * listed position once, records the position in oldPlayPositionItem, and releases the player when
 * the row drops out of the list. stopPlayVideo, startPlayVideo and clearAllVideo edit these lists
 * and call notifyDataSetChanged so that getView applies the change. Tapping a row's surface checks
 * the device serial and channel number, then either shows an alert or opens EZRealPlayActivity.
 */
package com.ixnevex.jzb.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.Utils;
import com.ixnevex.jzb.R;
import com.ixnevex.jzb.base.ListDataBaseAdapter;
import com.ixnevex.jzb.bean.response.EnterpriseVideoData;
import com.ixnevex.ui.realplay.EZRealPlayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业视频列表适配器，在列表项中预览实时视频
 */

public class EnterpriseH265ListAdapter extends ListDataBaseAdapter<EnterpriseVideoData> {

    /**
     * 正在预览那个位置
     */
    private List<Integer> playPositionItem = new ArrayList<>();
    /**
     * 有没有按下播放/暂停键
     */
    private boolean canRemoveOldItem = true;
    /**
     * 上一个处于播放状态的列表位置数据
     */
    private List<Integer> oldPlayPositionItem = new ArrayList<>();

    /**
     * Kept alongside the base context because starting the playback screen and overriding its
     * transition animation need an Activity.
     */
    private Activity activity;
    public EnterpriseH265ListAdapter(Context cxt,Activity activity) {
        super(cxt);
        this.activity = activity;
    }

    /**
     * 设置是否将上一次播放过的位置添加进删除集合
     *
     * @param canRemoveOldItem
     */
    private void setCanRemoveOldItem(boolean canRemoveOldItem) {
        // When false, rows that stop playing stay in oldPlayPositionItem so that startPlayVideo
        // can restore them; stopPlayVideo sets it to false and startPlayVideo sets it to true.
        this.canRemoveOldItem = canRemoveOldItem;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_video_item_h265, null);
            holder.video_item_sv = (SurfaceView) convertView.findViewById(R.id.video_item_sv);
            // The SurfaceHolder is fetched once per inflated row and later handed to the player,
            // so the video renders into this row's surface.
            holder.video_item_sh = holder.video_item_sv.getHolder();
            holder.video_item_progress = (ProgressBar) convertView
                    .findViewById(R.id.video_item_progress);
            holder.video_item_err = (TextView) convertView.findViewById(R.id.video_item_err);
            holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // These values are captured as finals so the click listener below can read them. The
        // listener is replaced on every call because a recycled view may now show a different
        // position.
        final EnterpriseVideoData infoData = listData.get(pos);
        final String ChannelName = infoData.getVideoname();
        holder.tvTitle.setText(ChannelName);
        final String DeviceSerial = infoData.getDeviceSerial();
        final String ChannelNo = infoData.getChannelNo();
        holder.video_item_sv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String title = ChannelName+"设备关联号为空";
                String str = "";
                // A missing serial is checked first. Both values empty gives one combined alert,
                // an empty serial alone gives another, and an empty channel with a serial present
                // gives a third; each case returns before playback is launched.
                if (DeviceSerial == null || DeviceSerial.isEmpty()){
                    if (ChannelNo == null || ChannelNo.isEmpty()){
                        title = ChannelName+"设备关联号和通道号都为空";
                        str = "请到PC端完善设备关联号和通道号！";
                    }else {
                        str = "请到PC端完善设备关联号！";
                    }
                    showAlert(title,str);
                    return;
                }else {
                    if (ChannelNo == null || ChannelNo.isEmpty()){
                        str = ChannelName+"设备通道号为空";
                        showAlert(str,"请到PC端完善设备通道号！");
                        return;
                    }
                }
                // The extra keys form the contract with EZRealPlayActivity, so renaming one here
                // changes what that screen receives.
                Intent intent = new Intent(context, EZRealPlayActivity.class);
                intent.putExtra("DeviceSerial",DeviceSerial);
                intent.putExtra("ChannelNo",ChannelNo);
                intent.putExtra("ChannelName",ChannelName);
                intent.putExtra("AccessToken",infoData.getAccessToken());
                intent.putExtra("appKey",infoData.getAppKey());
                intent.putExtra("appSecret",infoData.getAppSecret());
                intent.putExtra("video_id",infoData.getVideoid());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
            }


        });

        // A stream starts only the first time a listed position is drawn. Once pos is in
        // oldPlayPositionItem, later calls for it run neither branch and leave the running player
        // alone. Example: with playPositionItem [0, 3], the first pass starts players for 0 and 3
        // and old becomes [0, 3]; later scroll redraws skip both.
        if (playPositionItem.contains(pos) && !oldPlayPositionItem.contains(pos)) {
            // The player belongs to the recycled view, not to the position. A view reused from
            // another row may still hold a player, so it is stopped, detached and released before
            // a new one is made.
            if (holder.mEZPlayer != null) {
                holder.mEZPlayer.stopRealPlay();
                holder.mEZPlayer.setHandler(null);
                holder.mEZPlayer.setSurfaceHold(null);
                holder.mEZPlayer.release();
                holder.mEZPlayer = null;
            }
            if (holder.mEZPlayer == null) {
                holder.video_item_progress.setVisibility(View.VISIBLE);
                // The live address is built from the device serial and the channel number; for
                // example, serial AB12 with channel 1 gives a path ending in AB12/1.live.
                String url = "ezopen://open.ys7.com/" + DeviceSerial + "/"
                        + ChannelNo + ".live";
                // The player is muted and bound to this row's surface before startRealPlay, and
                // only then given a handler for status messages.
                holder.mEZPlayer = EZOpenSDK.getInstance().createPlayerWithUrl(url);
                holder.mEZPlayer.closeSound();
                holder.mEZPlayer.setSurfaceHold(holder.video_item_sh);
                holder.mEZPlayer.startRealPlay();

                // A final copy is needed because holder is assigned in two branches, so the
                // anonymous Handler cannot capture it directly.
                final ViewHolder holder_tmp = holder;
                // The no-argument Handler binds to the looper of the thread running getView, the
                // UI thread, so its callbacks may touch the row's views directly.
                holder.mEZPlayer.setHandler(new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        // 102：播放成功
                        if (msg.what == 102) {
                            // 隐藏加载动画
                            holder_tmp.video_item_progress.setVisibility(View.GONE);
                            // 隐藏错误信息栏
                            holder_tmp.video_item_err.setVisibility(View.GONE);
                            holder_tmp.video_item_sv
                                    .setBackgroundColor(context.getResources().getColor(R.color.transparent));

                            // Clearing the handler after the first success stops later status
                            // messages from reaching this row.
                            if (holder_tmp.mEZPlayer != null) {
                                holder_tmp.mEZPlayer.setHandler(null);
                            }
                        // 103：播放失败
                        } else if (msg.what == 103) {
                            // Known SDK error codes map to specific string resources, and several
                            // codes share one message; any other code goes to Utils.getErrorTip
                            // with the generic play-failure text and the code.
                            ErrorInfo errorinfo = (ErrorInfo) msg.obj;
                            String err = "";// 错误信息
                            switch (errorinfo.errorCode) {
                                case 110026:
                                    err = context.getString(R.string.realplay_device_fail_110026);
                                    break;
                                case 110027:
                                    err = context.getString(R.string.realplay_device_fail_110027);
                                    break;
                                case 120001:
                                    err = context.getString(R.string.realplay_device_ERROR_WEB_CAMERA_NOT_EXIT);
                                    break;
                                case 120002:
                                    err = context.getString(R.string.realplay_device_ERROR_WEB_DEVICE_NOT_EXIT);
                                    break;
                                case 120006:
                                case 396519:
                                case 396520:
                                case 400031:
                                    err = context.getString(R.string.realplay_device_network_exception);
                                    break;
                                case 380045:
                                    err = context.getString(R.string.remoteplayback_over_link);
                                    break;
                                case 395404:
                                case 400901:
                                    // 设备不存在或已被删除
                                    err = context.getString(R.string.realplay_fail_device_not_exist);
                                    break;
                                case 395405:
                                    err = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_405);
                                    break;
                                case 395406:
                                case 400902:
                                    // accessToken 失效
                                    err = context.getString(R.string.realplay_accesstoken_invalid);
                                    break;
                                case 395415:
                                    err = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_415);
                                    break;
                                case 395451:
                                    err = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_451);
                                    break;
                                case 395452:
                                    err = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_452);
                                    break;
                                case 395500:
                                    err = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_500);
                                    break;
                                case 395544:
                                    err = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_544);
                                    break;
                                case 396103:
                                    err = context.getString(R.string.realplay_device_return_err_code1);
                                    break;
                                case 396104:
                                    err = context.getString(R.string.realplay_device_return_err_code_1);
                                    break;
                                case 396105:
                                    err = context.getString(R.string.realplay_device_return_err_code3);
                                    break;
                                case 396106:
                                    err = context.getString(R.string.realplay_device_return_err_code4);
                                    break;
                                case 396107:
                                    err = context.getString(R.string.realplay_device_return_err_code5);
                                    break;
                                case 396108:
                                    err = context.getString(R.string.realplay_device_signalling_err_code);
                                    break;
                                case 400034:
                                    err = context.getString(R.string.realplay_fail_connect_device);
                                    break;
                                case 400903:
                                    err = "请在萤石客户端关闭终端绑定";
                                    break;
                                default:
                                    // 未知错误
                                    err = Utils.getErrorTip(context, R.string.realplay_play_fail,
                                            errorinfo.errorCode);
                                    break;
                            }
                            // On failure the spinner is replaced by the error text.
                            holder_tmp.video_item_progress.setVisibility(View.GONE);
                            holder_tmp.video_item_err.setText(err);
                            holder_tmp.video_item_err.setVisibility(View.VISIBLE);
                            // 停止播放释放资源
                            if (holder_tmp.mEZPlayer != null) {
                                // The player is released, but pos stays in oldPlayPositionItem.
                                // The row is therefore not retried until it leaves and re-enters
                                // the play list, or until startPlayVideo restores it.
                                holder_tmp.mEZPlayer.stopRealPlay();
                                holder_tmp.mEZPlayer.setHandler(null);
                                holder_tmp.mEZPlayer.setSurfaceHold(null);
                                holder_tmp.mEZPlayer.release();
                                holder_tmp.mEZPlayer = null;
                            }
                        }

                    }
                });
                holder.mEZPlayer.closeSound();
                holder.mEZPlayer.setSurfaceHold(holder.video_item_sh);
            }
            // Recording pos marks the stream as started, and the check above relies on this to
            // avoid restarting the stream on every redraw.
            oldPlayPositionItem.add(pos);
        } else if (!playPositionItem.contains(pos)) {
            // Rows outside the play list release any player they hold and get the pure black
            // background back, which the success path had made transparent.
            if (holder.mEZPlayer != null) {
                // 停止播放释放资源
                holder.mEZPlayer.stopRealPlay();
                holder.video_item_sv.setBackgroundColor(context.getResources().getColor(R.color.pureblack));
                holder.mEZPlayer.setHandler(null);
                holder.mEZPlayer.setSurfaceHold(null);
                holder.mEZPlayer.release();
                holder.mEZPlayer = null;
            }
            // Hidden here so that a failure message from an earlier stream does not linger on a
            // reused or stopped row.
            holder.video_item_err.setVisibility(View.GONE);

            // 若还在oldPlayPositionItem中则代表手动播放过，则将自身移除
            if (oldPlayPositionItem.contains(pos) && canRemoveOldItem) {
                // The cast selects remove(Object) instead of remove(int index); without it the
                // element at index pos would be removed rather than the value pos.
                oldPlayPositionItem.remove((Integer) pos);
            }
        }

        return convertView;
    }

    public void setPlayPosition(List<Integer> pos) {
        // The given list is kept, not copied, so the clear calls in stopPlayVideo and
        // clearAllVideo also empty the caller's list.
        playPositionItem = pos;
    }

    private void showAlert(String title,String message) {
        // The dialog is not cancelable, so only the confirm button, which just dismisses it,
        // closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 停止播放
     */
    public void stopPlayVideo() {
        // Emptying the play list makes getView release every visible player, while setting
        // canRemoveOldItem to false keeps their positions in oldPlayPositionItem. Example: old [0,
        // 3] survives a stop and is restored on start.
        playPositionItem.clear();
        setCanRemoveOldItem(false);
        notifyDataSetChanged();
    }

    /**
     * 开始播放
     */
    public void startPlayVideo() {
        // A copy of the saved positions becomes the new play list and old is cleared, so getView
        // treats each position as unstarted, creates fresh players and adds each position back to
        // old.
        setPlayPosition(new ArrayList<>(oldPlayPositionItem));
        oldPlayPositionItem.clear();
        setCanRemoveOldItem(true);
        notifyDataSetChanged();
    }

    public void clearAllVideo() {
        // Unlike stopPlayVideo, this leaves canRemoveOldItem unchanged. While it is true, redrawn
        // rows also drop out of oldPlayPositionItem, and startPlayVideo will not bring them back.
        playPositionItem.clear();
        notifyDataSetChanged();
    }

    static class ViewHolder {
        SurfaceView video_item_sv;
        SurfaceHolder video_item_sh;
        ProgressBar video_item_progress;
        TextView video_item_err;
        TextView tvTitle;
        /**
         * Starts null for each inflated row, is set when the row starts streaming, and is reset to
         * null whenever the player is released.
         */
        EZPlayer mEZPlayer = null;
    }
}
