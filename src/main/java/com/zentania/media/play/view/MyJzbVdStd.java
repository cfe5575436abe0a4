/*
 * Builds the standard skin in code on top of the player's surface and drives playback from one
 * centre button. The button pauses, resumes or starts afresh, depending on whether the player is
 * playing and whether the thumbnail is still shown. onStateChanged, called by the base player,
 * swaps the button label and hides the thumbnail once playback begins.
 */
package com.zentania.media.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The player's standard skin: a top bar with back and title, the thumbnail (video) or the music
 * picture (audio), and a play button in the middle.
 */
public class MyJzbVdStd extends Jzbvd {
    public ImageView thumbImageView;
    public ImageView thumbMusic;
    public RelativeLayout mRlMusic;
    private final TextView titleView;
    private final TextView startButton;

    public MyJzbVdStd(Context context) {
        this(context, null);
    }

    public MyJzbVdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // FrameLayout draws later children on top, so the order from the back is surface,
        // thumbnail, music layer, top bar, then the button; -1 is MATCH_PARENT and -2
        // WRAP_CONTENT.
        addView(thumbImageView, new LayoutParams(-1, -1));

        mRlMusic = new RelativeLayout(context);
        mRlMusic.setBackgroundColor(Color.BLACK);
        mRlMusic.setVisibility(GONE);
        thumbMusic = new ImageView(context);
        RelativeLayout.LayoutParams musicParams = new RelativeLayout.LayoutParams(-2, -2);
        musicParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRlMusic.addView(thumbMusic, musicParams);
        addView(mRlMusic, new LayoutParams(-1, -1));

        LinearLayout top = new LinearLayout(context);
        TextView back = new TextView(context);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setPadding(30, 30, 30, 30);
        // clickBack first leaves full screen, and it only calls the back listener when the player
        // is not in full screen.
        back.setOnClickListener(v -> clickBack());
        top.addView(back);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(0, 30, 30, 30);
        top.addView(titleView);
        addView(top, new LayoutParams(-1, -2, Gravity.TOP));

        startButton = new TextView(context);
        startButton.setText("播放");
        startButton.setTextColor(Color.WHITE);
        startButton.setTextSize(20);
        startButton.setOnClickListener(v -> {
            if (isPlaying()) {
                mediaPlayer.pause();
                onStateChanged(false);
            } else if (mediaPlayer != null && thumbImageView.getVisibility() == GONE) {
                mediaPlayer.start();
                onStateChanged(true);
            } else {
                // With no usable player, start builds a new one, which goes on from any saved
                // position for this URL.
                start();
            }
        });
        addView(startButton, new LayoutParams(-2, -2, Gravity.CENTER));
    }

    @Override
    public void setUp(String url, int rotation, String title, int mediaType) {
        super.setUp(url, rotation, title, mediaType);
        titleView.setText(title);
    }

    @Override
    protected void onStateChanged(boolean playing) {
        startButton.setText(playing ? "暂停" : "播放");
        // Nothing here shows the thumbnail again, even when playback stops.
        if (playing) thumbImageView.setVisibility(View.GONE);
    }
}
