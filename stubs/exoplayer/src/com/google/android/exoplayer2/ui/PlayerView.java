/*
 * Stand-in for ExoPlayer 2 (not served here): a small replacement over android.media.MediaPlayer,
 * with only the members this project calls.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/** A surface for the player's picture and a play/pause control that a tap shows or hides. */
public class PlayerView extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private final TextView controller;
    private Player player;
    /** The surface's holder while the surface exists. */
    private SurfaceHolder readyHolder;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(-1, -1, Gravity.CENTER));
        controller = new TextView(context);
        controller.setTextColor(0xffffffff);
        controller.setText("暂停");
        controller.setOnClickListener(v -> {
            if (player == null) return;
            boolean play = !player.isPlaying();
            player.setPlayWhenReady(play);
            controller.setText(play ? "暂停" : "播放");
        });
        addView(controller, new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.START));
    }

    public void setPlayer(Player player) {
        // The previous player keeps this surface, whereas ExoPlayer's PlayerView detaches its
        // views from the old player first.
        this.player = player;
        giveSurface();
    }

    private void giveSurface() {
        if (player instanceof SimpleExoPlayer) ((SimpleExoPlayer) player).setVideoSurfaceHolder(readyHolder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        readyHolder = holder;
        giveSurface();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        readyHolder = null;
        giveSurface();
    }

    public boolean isControllerVisible() {
        return controller.getVisibility() == VISIBLE;
    }

    @Override
    public boolean performClick() {
        // The controller stays until the next tap, whereas ExoPlayer's controller also hides
        // itself after a timeout.
        controller.setVisibility(isControllerVisible() ? GONE : VISIBLE);
        return super.performClick();
    }
}
