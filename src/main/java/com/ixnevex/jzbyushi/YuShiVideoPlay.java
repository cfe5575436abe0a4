/*
 * Shows live video from a device reached through a cloud account and lets the user steer the
 * camera with PTZ buttons. onCreate reads the cloud address, the account and the device serial
 * from the launching Intent. A worker thread then logs into the cloud and the device, and stores
 * both handles in static NetDEVSDK fields. Results come back as messages to the UI-thread handler:
 * a failure shows a dialog that closes the screen, and success starts real play and wires up the
 * PTZ buttons. Each PTZ touch sends a command on press and another on release, and flashes a
 * direction arrow through a chain of delayed messages.
 */
package com.ixnevex.jzbyushi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.NETDEV_CLOUD_DEV_LOGIN_INFO_S;
import com.sdk.NETDEV_PREVIEWINFO_S;
import com.sdk.NetDEVSDK;
import com.widget.loading.LoadingTextView;
import com.ixnevex.ui.util.StateBarUtil;

/**
 * 功能描述：云登录设备后的实时预览与云台控制界面
 */
public class YuShiVideoPlay extends Activity {
    private Context context;

    //播放窗口
    public CPlayView m_oPlayer;
    //通道号
    private int m_dwChannelID;

    /**
     * Message codes the login thread posts to handler. Success uses the literal code 30000, which
     * has no constant.
     */
    public static final int Cloud_Login_Fail = 1;
    public static final int Device_Login_Fail = 2;
    /**
     * Written on the login thread before message 30000 is posted, and read on the UI thread when
     * that message is handled.
     */
    private NETDEV_PREVIEWINFO_S stPreviewInfo = new NETDEV_PREVIEWINFO_S();
    /**
     * arg1 holds the blink step: 1 hides the arrow, 2 shows it, and 3 or more hides it and ends
     * the chain.
     */
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    private LinearLayout mPtzControlLy = null;
    private ImageView mRealPlayPtzDirectionIv = null;
    /**
     * Static, so the handle outlives this instance and is shared with any other code that reads
     * it. It stays 0 until real play succeeds.
     */
    public static long lpLiveViewVideoId = 0;

    private LoadingTextView mRealPlayPlayLoading;
    private TextView mRealPlayTipTv;
    private RelativeLayout mRealPlayLoadingRl;
    private String ChannelName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtil.setColor(this, this.getResources().getColor(R.color.bg_blue), 128); // 设置状态栏颜色
        setContentView(R.layout.yushi_play);
        context = this;
        initLoadingUI();
        m_oPlayer = (CPlayView) findViewById(R.id.livePlayView);
        Intent intent = getIntent();
        ChannelName = intent.getStringExtra("ChannelName");
        NetDEVSDK.strDevName = intent.getStringExtra("DeviceSerial");
        final String strCloudUserName = intent.getStringExtra("cloudUsername");
        final String strCloudPassword = intent.getStringExtra("cloudPassword");
        final String strCloudServerUrl = intent.getStringExtra("serverUrl");
        //通道号与窗口索引
        m_dwChannelID = intent.getIntExtra("dwChannelID", 1);
        m_oPlayer.m_dwWinIndex = 1;
        initTitleBar();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Empty name and empty password give type 1, and any other pair gives type 0. For
                // example, a name "a" with an empty password gives 0.
                int eLoginType = (strCloudUserName.length() == 0) && (strCloudPassword.length() == 0) ? 1 : 0;
                NetDEVSDK.glpcloudID = NetDEVSDK.NETDEV_LoginCloudEx(strCloudServerUrl, strCloudUserName, strCloudPassword, eLoginType);
                // A cloud handle of 0 means failure. The thread posts the code and ends without
                // trying the device.
                if (0 == NetDEVSDK.glpcloudID) {//云登录失败
                    handler.sendEmptyMessage(Cloud_Login_Fail);
                } else {
                    //login
                    NETDEV_CLOUD_DEV_LOGIN_INFO_S stLoginInfo = new NETDEV_CLOUD_DEV_LOGIN_INFO_S();
                    stLoginInfo.szDeviceName = NetDEVSDK.strDevName;
                    stLoginInfo.dwT2UTimeout = 15;
                    stLoginInfo.dwConnectMode = 2;
                    // The login protocol is set only for device type 1. Otherwise it keeps the
                    // value it was given when the struct was created.
                    if (1 == NetDEVSDK.dwDeviceType) {
                        stLoginInfo.dwLoginProto = 1;
                    }
                    NetDEVSDK.lpUserID = NetDEVSDK.NETDEV_LoginCloudDevice_V30(NetDEVSDK.glpcloudID, stLoginInfo);

                    // If connect mode 2 returns no handle, the same struct is retried once with
                    // mode 3. Only a second 0 reports Device_Login_Fail.
                    if (0 == NetDEVSDK.lpUserID) {
                        stLoginInfo.dwConnectMode = 3;
                        NetDEVSDK.lpUserID = NetDEVSDK.NETDEV_LoginCloudDevice_V30(NetDEVSDK.glpcloudID, stLoginInfo);
                        if (0 == NetDEVSDK.lpUserID) {
                            Log.i("Login Device", "NETDEV_LoginCloudDevice_V30 failed! ");
                            handler.sendEmptyMessage(Device_Login_Fail);
                            return;
                        }
                    }
                    stPreviewInfo.dwChannelID = m_dwChannelID;
                    stPreviewInfo.dwLinkMode = 1;
                    stPreviewInfo.dwStreamIndex = 0;
                    // Posting from the worker thread moves the real-play start onto the UI thread,
                    // where the handler runs.
                    handler.sendEmptyMessage(30000);
                }
            }
        });
        thread.start();
    }

    private void initLoadingUI() {
        mRealPlayLoadingRl = (RelativeLayout) findViewById(R.id.realplay_loading_rl);
        mRealPlayTipTv = (TextView) findViewById(R.id.realplay_tip_tv);
        mRealPlayPlayLoading = (LoadingTextView) findViewById(R.id.realplay_loading);
        // The loading text style is set before any login result can arrive, so the spinner is
        // styled while it is visible.
        mRealPlayPlayLoading.setTextStyle(-1);
    }

    private void initTitleBar() {
        TextView titlebar = (TextView) findViewById(R.id.title);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        // If the Intent has no "ChannelName", the title keeps the text from the layout.
        String title = ChannelName;
        if (title != null) {
            titlebar.setText(title);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper.
     * Messages posted by the login thread are therefore handled on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Cloud_Login_Fail:
                    //云登录失败
                    mRealPlayLoadingRl.setVisibility(View.GONE);
                    AlertDialog.Builder build = new AlertDialog.Builder(context);
                    build.setTitle("云登录失败");
                    build.setMessage("云地址或云账号或云密码错误！");
                    build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        }
                    });
                    build.show();
                    break;
                case Device_Login_Fail:
                    //设备登录失败
                    mRealPlayPlayLoading.setVisibility(View.GONE);
                    mRealPlayTipTv.setText("设备登录失败，请检查设备是否断电或断网！");
                    mRealPlayTipTv.setVisibility(View.VISIBLE);
                    final AlertDialog.Builder ayBuilder = new AlertDialog.Builder(context);
                    ayBuilder.setTitle("设备登录失败");
                    ayBuilder.setMessage("请检查设备是否断电或断网！");
                    ayBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        }
                    });
                    ayBuilder.show();
                    break;
                case 30000:
                    // The handle is kept in the static lpLiveViewVideoId, which every PTZ call
                    // uses. A handle of 0 shows the tip and leaves the PTZ buttons inactive.
                    lpLiveViewVideoId = NetDEVSDK.NETDEV_RealPlay(NetDEVSDK.lpUserID, stPreviewInfo, 1);
                    if (0 == lpLiveViewVideoId) {
                        mRealPlayPlayLoading.setVisibility(View.GONE);
                        mRealPlayTipTv.setText("实时预览失败，请稍后重试！");
                        mRealPlayTipTv.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Only a non-zero play handle gets this far. The PTZ buttons have no touch
                    // listeners until initPtzView runs.
                    mRealPlayLoadingRl.setVisibility(View.GONE);
                    // Stops the screen from sleeping while video is shown. The flag is tied to
                    // this window, so it ends when the activity does.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    initPtzView();// 初始化云台控制UI
                    break;
                case MSG_HIDE_PTZ_DIRECTION:
                    handleHidePtzDirection(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs only after real play succeeds. Every button shares mOnTouchListener, and the listener
     * picks the command by the view id.
     */
    private void initPtzView() {
        mRealPlayPtzDirectionIv = (ImageView) findViewById(R.id.realplay_ptz_direction_iv);

        mPtzControlLy = (LinearLayout) findViewById(R.id.ptz_control_ly);
        ImageButton btnPtzTop = (ImageButton) findViewById(R.id.ptz_top_btn);
        ImageButton btnPtzBottom = (ImageButton) findViewById(R.id.ptz_bottom_btn);
        ImageButton btnPtzLeft = (ImageButton) findViewById(R.id.ptz_left_btn);
        ImageButton btnPtzRight = (ImageButton) findViewById(R.id.ptz_right_btn);
        Button btnPtzZoomIn = (Button) findViewById(R.id.ptz_zoomIn_btn);
        Button btnPtzZoomOut = (Button) findViewById(R.id.ptz_zoomOut_btn);
        btnPtzTop.setOnTouchListener(mOnTouchListener);
        btnPtzBottom.setOnTouchListener(mOnTouchListener);
        btnPtzLeft.setOnTouchListener(mOnTouchListener);
        btnPtzRight.setOnTouchListener(mOnTouchListener);
        btnPtzZoomIn.setOnTouchListener(mOnTouchListener);
        btnPtzZoomOut.setOnTouchListener(mOnTouchListener);
    }

    /**
     * Fires for every touch event on a button, including moves, not only for press and release.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int nAction = event.getAction();
            switch (v.getId()) {
                case R.id.ptz_top_btn:
                    // The highlighted background is set on each event. On release, OnPTZCtrl_Focus
                    // runs after this line and sets ptz_bg, so the pad ends up unhighlighted.
                    mPtzControlLy.setBackgroundResource(R.drawable.ptz_up_sel);
                    // Each event restarts the arrow blink, so holding and moving a finger keeps
                    // the arrow showing.
                    setPtzDirectionIv(1026);
                    OnPTZCtrl_Focus(nAction, 1026, 2);
                    break;
                case R.id.ptz_bottom_btn:
                    mPtzControlLy.setBackgroundResource(R.drawable.ptz_bottom_sel);
                    setPtzDirectionIv(1028);
                    OnPTZCtrl_Focus(nAction, 1028, 2);
                    break;
                case R.id.ptz_left_btn:
                    mPtzControlLy.setBackgroundResource(R.drawable.ptz_left_sel);
                    setPtzDirectionIv(1284);
                    OnPTZCtrl_Focus(nAction, 1284, 2);
                    break;
                case R.id.ptz_right_btn:
                    mPtzControlLy.setBackgroundResource(R.drawable.ptz_right_sel);
                    setPtzDirectionIv(1282);
                    OnPTZCtrl_Focus(nAction, 1282, 2);
                    break;
                case R.id.ptz_zoomIn_btn:
                    // The zoom buttons show no arrow and change no background on press. Their
                    // release still resets the pad to ptz_bg.
                    OnPTZCtrl_Focus(nAction, 770, 2);
                    break;
                case R.id.ptz_zoomOut_btn:
                    OnPTZCtrl_Focus(nAction, 772, 2);
                    break;
            }
            // Returning false leaves the event unconsumed, so the button's own handling, such as
            // its pressed state, still runs.
            return false;
        }
    };

    /**
     * Only ACTION_DOWN and ACTION_UP send anything. Moves and other actions send no command.
     */
    private void OnPTZCtrl_Focus(int nAction, int nPTZCommand, int nSpeed) {
        if (MotionEvent.ACTION_DOWN == nAction) {
            // A press sends the button's command at speed 2, using the play handle rather than the
            // device login handle.
            NetDEVSDK.NETDEV_PTZControl(lpLiveViewVideoId, nPTZCommand, nSpeed);
        } else if (MotionEvent.ACTION_UP == nAction) {
            // 松开时发送对应的停止命令
            switch (nPTZCommand) {
                case 514:
                    NetDEVSDK.NETDEV_PTZControl(lpLiveViewVideoId, 513, 6);
                    break;
                case 516:
                    NetDEVSDK.NETDEV_PTZControl(lpLiveViewVideoId, 515, 6);
                    break;
                default:
                    NetDEVSDK.NETDEV_PTZControl(lpLiveViewVideoId, 2305, 6);
                    break;
            }
            // Sets ptz_bg after every release, including releases from the zoom buttons.
            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
        }
    }

    /**
     * Places the arrow on the edge matching the command. For example, 1026 puts it top-center and
     * 1284 puts it left-center. Any other code keeps the last layout but still starts a blink.
     */
    private void setPtzDirectionIv(int nPTZCommand) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (nPTZCommand) {
            case 1026:
                mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.up_twinkle);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                mRealPlayPtzDirectionIv.setLayoutParams(lp);
                break;
            case 1028:
                mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.down_twinkle);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // The down arrow aligns to the bottom of livePlayView, not to the bottom of the
                // parent.
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.livePlayView);
                mRealPlayPtzDirectionIv.setLayoutParams(lp);
                break;
            case 1284:
                mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.left_twinkle);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                mRealPlayPtzDirectionIv.setLayoutParams(lp);
                break;
            case 1282:
                mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.right_twinkle);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                mRealPlayPtzDirectionIv.setLayoutParams(lp);
                break;
            default:
                break;
        }
        mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
        // Removing pending steps before posting step 1 means a new touch restarts the blink
        // instead of running a second chain next to the first.
        handler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        Message message = new Message();
        message.what = MSG_HIDE_PTZ_DIRECTION;
        message.arg1 = 1;
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * Trace from a touch at t=0: the arrow shows, step 1 hides it at 500 ms, step 2 shows it at
     * 1000 ms, and step 3 hides it at 1500 ms with no further message.
     */
    private void handleHidePtzDirection(Message msg) {
        if (handler == null) {
            return;
        }
        // Clears any queued step so that only the step posted below stays pending.
        handler.removeMessages(MSG_HIDE_PTZ_DIRECTION);

        if (msg.arg1 > 2) {
            mRealPlayPtzDirectionIv.setVisibility(View.GONE);
        } else {
            mRealPlayPtzDirectionIv.setVisibility((msg.arg1 == 1) ? View.GONE : View.VISIBLE);
            Message message = new Message();
            message.what = MSG_HIDE_PTZ_DIRECTION;
            message.arg1 = msg.arg1 + 1;
            handler.sendMessageDelayed(message, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A device handle is non-zero only after a successful device login. Cloud-only or failed
        // logins skip the stop and logout calls.
        if (0 != NetDEVSDK.lpUserID) {
            NetDEVSDK.NETDEV_StopRealPlay(NetDEVSDK.lpUserID, 1);
            // The window index is reset to 0 and the player reference dropped only in this branch.
            m_oPlayer.m_dwWinIndex = 0;
            m_oPlayer = null;
            NetDEVSDK.NETDEV_Logout(NetDEVSDK.lpUserID);
        }
        // Clears the static handle so that later code does not see this session's device handle.
        NetDEVSDK.lpUserID = 0;
        // The field now points to a Handler without the switch above. Messages already queued keep
        // their original target.
        handler = new Handler();
    }

    //返回后需要执行反方向的动画效果
    @Override
    public void onBackPressed() {
        // Does the same as the title-bar back button, so both exit paths play the
        // left_in/right_out animation.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
