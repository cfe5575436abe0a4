/*
 * Builds a live-view screen in code for one camera channel: a title, a 200dp video surface, a
 * status line, a play/stop button and a capture button. onCreate initialises the SDK from the
 * intent extras, creates a player bound to the surface and starts playing. The player reports back
 * through the handler, and only the handler sets playing to true, while the button stops playback
 * itself. onDestroy stops and releases the player.
 */
package com.ixnevex.ui.realplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.jzb.SendSecurityActivity;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

/**
 * Plays one Ezviz channel live (extras DeviceSerial, ChannelNo, ChannelName, AccessToken, appKey,
 * appSecret, video_id). "抓拍" opens SendSecurityActivity with the same extras, which takes the
 * picture through the backend and sends it.
 */
public class EZRealPlayActivity extends Activity {

    private EZPlayer player;
    private TextView state;
    private Button play;
    private boolean playing;

    /**
     * The handler is created on the main thread, so the player's messages update the views there.
     * Message 102 sets playing and 103 reports a failure from its ErrorInfo; any message refreshes
     * the button text from playing.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 102) {
                playing = true;
                state.setText("播放中");
            } else if (msg.what == 103) {
                playing = false;
                state.setText("播放失败 (" + ((ErrorInfo) msg.obj).errorCode + ")");
            }
            play.setText(playing ? "停止" : "播放");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(intent.getStringExtra("ChannelName"));
        root.addView(title);
        SurfaceView surface = new SurfaceView(this);
        root.addView(surface, new LinearLayout.LayoutParams(-1, (int) (200 * getResources().getDisplayMetrics().density)));
        state = new TextView(this);
        root.addView(state);
        play = new Button(this);
        play.setText("播放");
        root.addView(play);
        Button capture = new Button(this);
        capture.setText("抓拍");
        root.addView(capture);
        setContentView(root);

        String serial = intent.getStringExtra("DeviceSerial");
        String channel = intent.getStringExtra("ChannelNo");
        // The library init and token calls run only when their extras are non-empty; otherwise
        // they are skipped.
        if (!TextUtils.isEmpty(intent.getStringExtra("appKey"))) {
            EZOpenSDK.initLib(getApplication(), intent.getStringExtra("appKey"));
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("AccessToken"))) {
            EZOpenSDK.getInstance().setAccessToken(intent.getStringExtra("AccessToken"));
        }
        // The channel must be all digits for Integer.parseInt below to succeed. On invalid input
        // player stays null and the play button is disabled, so its listener never reaches the
        // null player.
        if (TextUtils.isEmpty(serial) || TextUtils.isEmpty(channel) || !TextUtils.isDigitsOnly(channel)) {
            state.setText("设备序列号或通道号无效");
            play.setEnabled(false);
        } else {
            player = EZOpenSDK.getInstance().createPlayer(serial, Integer.parseInt(channel));
            player.setHandler(handler);
            player.setSurfaceHold(surface.getHolder());
            state.setText("加载中...");
            player.startRealPlay();
        }
        play.setOnClickListener(v -> {
            if (playing) {
                player.stopRealPlay();
                playing = false;
                play.setText("播放");
                state.setText("已停止");
            } else {
                // playing is not set here; it turns true only once the handler receives 102.
                player.startRealPlay();
            }
        });
        capture.setOnClickListener(v -> {
            Intent send = new Intent(this, SendSecurityActivity.class);
            // Every extra of this screen's intent is forwarded, so the next screen gets the same
            // serial, channel and credentials.
            send.putExtras(intent);
            startActivity(send);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // player is null when the extras were invalid.
        if (player != null) {
            player.stopRealPlay();
            player.release();
        }
    }
}
