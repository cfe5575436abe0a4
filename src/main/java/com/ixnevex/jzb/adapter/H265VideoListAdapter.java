/*
 * Binds a list of video channels, where each row shows a title and a SurfaceView and can run a
 * muted live preview through an EZPlayer kept in the row's ViewHolder. getView starts a player for
 * rows whose position is in playPositionItem and not yet in oldPlayPositionItem, and releases the
 * player of rows outside playPositionItem. The caller decides which positions play through
 * setPlayPosition, stopPlayVideo, startPlayVideo and clearAllVideo; each of them ends in
 * notifyDataSetChanged so the rebinds do the actual starting and stopping. Tapping a row's surface
 * checks the device serial and channel number, then opens EZRealPlayActivity for that channel.
 */
package com.ixnevex.jzb.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.Utils;
import com.ixnevex.jzb.R;
import com.ixnevex.jzb.base.ListDataBaseAdapter;
import com.ixnevex.jzb.bean.response.VideoInfoData;
import com.ixnevex.ui.realplay.EZRealPlayActivity;

import java.util.ArrayList;
import java.util.List;

public class H265VideoListAdapter extends ListDataBaseAdapter<VideoInfoData> {
    /**
     * Positions that should have a running preview; it may be the caller's own list, since
     * setPlayPosition stores the reference without copying.
     */
    private List<Integer> playPositionItem = new ArrayList<>();//播放视频的Item
    /**
     * Positions whose player has already been started; getView adds to it after creating a player
     * and skips such positions, so a rebind does not restart them.
     */
    private List<Integer> oldPlayPositionItem = new ArrayList<>();//已开始播放视频的Item
    /**
     * While false, rebinding a stopped row keeps its position in oldPlayPositionItem so
     * startPlayVideo can restore it; stopPlayVideo sets it false and startPlayVideo sets it true.
     */
    private boolean canRemoveOldItem = true;//是否可以删除旧的播放的item

    private Activity activity;

    /**
     * The context goes to the base adapter for inflating and resources, while activity is only
     * used to start the full-screen player and apply its transition.
     */
    public H265VideoListAdapter(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    /*
       是否可以删除旧的播放的item
     */
    private void setCanRemoveOldItem(boolean b) {
        // Only read in getView when deciding whether a non-playing position may leave
        // oldPlayPositionItem.
        this.canRemoveOldItem = b;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, and the holder is attached as the tag so recycled views
            // reuse the same views and player.
            convertView = inflater.inflate(R.layout.list_video_item_h265, null);
            holder.video_item_sv = (SurfaceView) convertView.findViewById(R.id.video_item_sv);
            holder.video_item_sh = holder.video_item_sv.getHolder();
            holder.video_item_progress = (ProgressBar) convertView.findViewById(R.id.video_item_progress);
            holder.video_item_err = (TextView) convertView.findViewById(R.id.video_item_err);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoInfoData data = listData.get(position);

        final String channelName = data.getChannelName();

        holder.tvTitle.setText(channelName);

        // The id is split on commas at every bind; the click handler later reads fields 5 and 6,
        // so the id needs at least seven comma-separated parts or the click throws
        // ArrayIndexOutOfBoundsException.
        final String[] idList = data.getId().split(",");

        final String deviceSerial = data.getDeviceSerial();
        final String channelNo = data.getChannelNo();

        // 清晰度为1时播放高清流
        String addStr;
        // A definition of 1 inserts ".hd" into the stream URL before ".live", and any other value
        // leaves it out.
        if (1 == data.getDefinition()) {
            addStr = ".hd";
        } else {
            addStr = "";

        }

        holder.video_item_sv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The alert's title and message depend on which value is empty: serial and channel
                // both empty, only serial empty, or only channel empty, each with its own pair,
                // and the click stops there without opening the player.
                String tipTitle = channelName + "\u8bbe\u5907\u5173\u8054\u53f7\u4e3a\u7a7a";
                String tipMessage = "";
                if (TextUtils.isEmpty(deviceSerial)) {
                    if (TextUtils.isEmpty(channelNo)) {
                        tipTitle = channelName + "\u8bbe\u5907\u5173\u8054\u53f7\u548c\u901a\u9053\u53f7\u90fd\u4e3a\u7a7a";
                        tipMessage = "\u8bf7\u5230PC\u7aef\u5b8c\u5584\u8bbe\u5907\u5173\u8054\u53f7\u548c\u901a\u9053\u53f7\uff01";
                    } else {
                        tipMessage = "\u8bf7\u5230PC\u7aef\u5b8c\u5584\u8bbe\u5907\u5173\u8054\u53f7\uff01";
                    }
                    showAlert(tipTitle, tipMessage);
                    return;
                } else if (TextUtils.isEmpty(channelNo)) {
                    tipTitle = channelName + "\u8bbe\u5907\u901a\u9053\u53f7\u4e3a\u7a7a";
                    tipMessage = "\u8bf7\u5230PC\u7aef\u5b8c\u5584\u8bbe\u5907\u901a\u9053\u53f7\uff01";
                    showAlert(tipTitle, tipMessage);
                    return;
                }

                try {
                    // Only BaseException is caught here; a channel number that is not an integer
                    // would throw NumberFormatException out of the click handler before the
                    // activity starts.
                    EZOpenSDK.getInstance().setVideoLevel(deviceSerial, Integer.parseInt(channelNo), EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel());
                } catch (BaseException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(context, EZRealPlayActivity.class);
                intent.putExtra("DeviceSerial", deviceSerial);
                intent.putExtra("ChannelNo", channelNo);
                intent.putExtra("ChannelName", channelName);
                intent.putExtra("AccessToken", data.getAccessToken());
                // The sixth and seventh comma-separated fields of the id are passed under the
                // appKey and appSecret extras.
                intent.putExtra("appKey", idList[5]);
                intent.putExtra("appSecret", idList[6]);
                intent.putExtra("video_id", data.getVideoId());


                activity.startActivity(intent);
                // Applies the right_in and left_out animations to the switch into the new
                // activity.
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });


        // Start a player only for a row that should play and has not been marked as started. A
        // later rebind of a started row skips this block and keeps its player. If the holder
        // already has a player from another row, it is released and a new one is started.
        if (playPositionItem.contains(position) && !oldPlayPositionItem.contains(position)) {
            if (holder.mEZPlayer != null) {
                holder.mEZPlayer.stopRealPlay();
                holder.mEZPlayer.setHandler(null);
                holder.mEZPlayer.setSurfaceHold(null);
                holder.mEZPlayer.release();
                holder.mEZPlayer = null;
                holder.video_item_err.setVisibility(View.GONE);
            }
            // Always true at this point, since any earlier player was released just above, so
            // every start creates a fresh player.
            if (holder.mEZPlayer == null) {
                holder.video_item_progress.setVisibility(View.VISIBLE);
                // For serial "ABC", channel "1" and definition 1, the path part becomes
                // "ABC/1.hd.live?mute=true"; with any other definition it is
                // "ABC/1.live?mute=true".
                String url = "ezopen://open.ys7.com/" + deviceSerial + "/" + channelNo + addStr + ".live" + "?mute=true";
                holder.mEZPlayer = EZOpenSDK.getInstance().createPlayerWithUrl(url);
                holder.mEZPlayer.setSurfaceHold(holder.video_item_sh);
                holder.mEZPlayer.startRealPlay();

                // The handler is set after startRealPlay and runs on the thread that created it,
                // which is the thread running getView.
                holder.mEZPlayer.setHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // On message 102 the handler detaches itself, so later messages from this
                        // player are ignored and the surface stays transparent.
                        if (msg.what == 102) {
                            // 预览成功
                            //隐藏加载动画
                            holder.video_item_progress.setVisibility(View.GONE);
                            //隐藏错误提示框
                            holder.video_item_err.setVisibility(View.GONE);
                            //隐藏预览窗口的背景色
                            holder.video_item_sv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                            if (holder.mEZPlayer != null) {
                                holder.mEZPlayer.setHandler(null);
                            }
                        } else if (msg.what == 103) {
                            // 预览失败
                            int errorCode = ((ErrorInfo) msg.obj).errorCode;
                            String errorStr = "";
                            switch (errorCode) {
                                case 110026:
                                    errorStr = context.getString(R.string.realplay_device_fail_110026);
                                    break;
                                case 110027:
                                    errorStr = context.getString(R.string.realplay_device_fail_110027);
                                    break;
                                case 120001:
                                    errorStr = context.getString(R.string.realplay_device_ERROR_WEB_CAMERA_NOT_EXIT);
                                    break;
                                case 120002:
                                    errorStr = context.getString(R.string.realplay_device_ERROR_WEB_DEVICE_NOT_EXIT);
                                    break;
                                case 120006:
                                case 396519:
                                case 396520:
                                case 400031:
                                    errorStr = context.getString(R.string.realplay_device_network_exception);
                                    break;
                                case 380045:
                                    errorStr = context.getString(R.string.remoteplayback_over_link);
                                    break;
                                case 395404:
                                case 400901:
                                    errorStr = context.getString(R.string.realplay_fail_device_not_exist);
                                    break;
                                case 395405:
                                    errorStr = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_405);
                                    break;
                                case 395406:
                                case 400902:
                                    errorStr = context.getString(R.string.realplay_accesstoken_invalid);
                                    break;
                                case 395415:
                                    errorStr = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_415);
                                    break;
                                case 395451:
                                    errorStr = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_451);
                                    break;
                                case 395452:
                                    errorStr = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_452);
                                    break;
                                case 395500:
                                    errorStr = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_500);
                                    break;
                                case 395544:
                                    errorStr = context.getString(R.string.realplay_device_STREAM_VTDU_STATUS_544);
                                    break;
                                case 396103:
                                    errorStr = context.getString(R.string.realplay_device_return_err_code1);
                                    break;
                                case 396104:
                                    errorStr = context.getString(R.string.realplay_device_return_err_code_1);
                                    break;
                                case 396105:
                                    errorStr = context.getString(R.string.realplay_device_return_err_code3);
                                    break;
                                case 396106:
                                    errorStr = context.getString(R.string.realplay_device_return_err_code4);
                                    break;
                                case 396107:
                                    errorStr = context.getString(R.string.realplay_device_return_err_code5);
                                    break;
                                case 396108:
                                    errorStr = context.getString(R.string.realplay_device_signalling_err_code);
                                    break;
                                case 400034:
                                    errorStr = context.getString(R.string.realplay_fail_connect_device);
                                    break;
                                case 400903:
                                    errorStr = "\u8bf7\u5728\u8424\u77f3\u5ba2\u6237\u7aef\u5173\u95ed\u7ec8\u7aef\u7ed1\u5b9a";
                                    break;
                                default:
                                    errorStr = Utils.getErrorTip(context, R.string.realplay_play_fail, errorCode);
                                    break;
                            }


                            holder.video_item_progress.setVisibility(View.GONE);
                            // 显示错误提示框
                            holder.video_item_err.setText(errorStr);
                            holder.video_item_err.setVisibility(View.VISIBLE);
                            // After a failure the player is released, but the position stays in
                            // oldPlayPositionItem, so later rebinds do not retry it until the
                            // position leaves the play set with canRemoveOldItem true, or
                            // startPlayVideo moves it back.
                            if (holder.mEZPlayer != null) {
                                holder.mEZPlayer.stopRealPlay();
                                holder.mEZPlayer.setHandler(null);
                                holder.mEZPlayer.setSurfaceHold(null);
                                holder.mEZPlayer.release();
                                holder.mEZPlayer = null;
                            }
                        }
                    }
                });
                // Sound is closed and the surface bound again only after the handler is in place.
                holder.mEZPlayer.closeSound();
                // 再次绑定预览窗口
                holder.mEZPlayer.setSurfaceHold(holder.video_item_sh);
            }
            // Marked as started even if the start later fails, which is what prevents a restart on
            // the next rebind.
            oldPlayPositionItem.add(position);
        } else if (!playPositionItem.contains(position)) {
            // The player follows the recycled view, not the position, so this releases whatever
            // this row view was playing, and the background goes back to pureblack after the
            // success branch made it transparent.
            if (holder.mEZPlayer != null) {
                holder.mEZPlayer.stopRealPlay();
                holder.video_item_sv.setBackgroundColor(context.getResources().getColor(R.color.pureblack));
                holder.mEZPlayer.setHandler(null);
                holder.mEZPlayer.setSurfaceHold(null);
                holder.mEZPlayer.release();
                holder.mEZPlayer = null;
            }
            // Hidden even when no player was present, so an error text from another position does
            // not show on this row.
            holder.video_item_err.setVisibility(View.GONE);
            if (oldPlayPositionItem.contains(position) && canRemoveOldItem) {
                // Integer.valueOf makes this remove the value; remove(int) would instead remove
                // the element at that index.
                oldPlayPositionItem.remove(Integer.valueOf(position));
            }
        }
        return convertView;
    }

    /**
     * Each holder owns at most one player; it is created in getView and released either there or
     * in the failure branch of its handler.
     */
    static class ViewHolder {
        SurfaceView video_item_sv;
        SurfaceHolder video_item_sh;
        ProgressBar video_item_progress;
        TextView video_item_err, tvTitle;

        EZPlayer mEZPlayer = null;
    }

    public void setPlayPosition(List<Integer> index) {
        // Keeps the given list itself, so stopPlayVideo and clearAllVideo clear the caller's list
        // too.
        this.playPositionItem = index;
    }

    /*
       弹出 提示框
     */
    private void showAlert(String tipTitle, String tipMessage) {
        // Not cancelable, so only the positive button, which just dismisses, closes the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(tipTitle);
        dialog.setMessage(tipMessage);
        dialog.setCancelable(false);
        dialog.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 停止播放Item上的视频
     */
    public void stopPlayVideo() {
        // The rebind that follows releases every bound player, while oldPlayPositionItem stays
        // intact because removal is disabled first.
        playPositionItem.clear();
        setCanRemoveOldItem(false);
        // Example: with positions 0 and 1 playing, oldPlayPositionItem is [0, 1]; after this call
        // the play set is empty and [0, 1] is still kept.
        notifyDataSetChanged();
    }

    /**
     * 开始播放之前播放的视频
     */
    public void startPlayVideo() {
        // A copy is needed because oldPlayPositionItem is cleared next; clearing it empties it so
        // getView sees these positions as not yet started. With [0, 1] saved, the play set becomes
        // [0, 1] and both rows start again on rebind.
        setPlayPosition(new ArrayList<>(oldPlayPositionItem));
        oldPlayPositionItem.clear();
        setCanRemoveOldItem(true);
        notifyDataSetChanged();
    }

    /**
     * Leaves canRemoveOldItem as it is, so after stopPlayVideo the started positions stay kept,
     * and otherwise they drop out of oldPlayPositionItem as their rows rebind.
     */
    public void clearAllVideo() {
        playPositionItem.clear();
        notifyDataSetChanged();
    }

}
