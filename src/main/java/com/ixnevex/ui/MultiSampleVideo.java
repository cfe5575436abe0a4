package com.ixnevex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * A player of a list row: several play at once, each known to {@link CustomManager} by its key
 * (play tag and position) while it plays.
 */
public class MultiSampleVideo extends StandardGSYVideoPlayer {

    public MultiSampleVideo(Context context) {
        super(context);
    }

    public MultiSampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getKey() {
        return getPlayTag() + getPlayPosition();
    }

    @Override
    public void clickStart() {
        super.clickStart();
        CustomManager.put(getKey(), this);
    }

    /** Stops playing; the key stays known to {@link CustomManager}. */
    void stop() {
        super.release();
    }

    @Override
    public void release() {
        super.release();
        CustomManager.instance().remove(getKey());
    }

    /** Hides the start and fullscreen buttons, the back button and the title. */
    public void hideControlView() {
        getStartButton().setVisibility(View.GONE);
        getFullscreenButton().setVisibility(View.GONE);
        getBackButton().setVisibility(View.GONE);
        getTitleTextView().setVisibility(View.GONE);
    }
}
