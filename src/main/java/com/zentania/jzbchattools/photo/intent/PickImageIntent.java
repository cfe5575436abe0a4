/*
 * Builds the Intent that starts PickerImageActivity; each setter stores one extra under the key
 * that activity reads.
 */
package com.zentania.jzbchattools.photo.intent;

import android.content.Context;
import android.content.Intent;

import com.zentania.jzbchattools.photo.activity.PickerImageActivity;
import com.zentania.jzbchattools.photo.config.SelectMode;

/**
 * Opens the image picker with the extras it reads.
 */
public class PickImageIntent extends Intent {

    public PickImageIntent(Context context) {
        super(context, PickerImageActivity.class);
    }

    public void setSelectModel(SelectMode mode) {
        // The mode goes as an int, not as the enum: 1 for MULTI and 0 for SINGLE, so a null mode
        // also sends 0.
        putExtra("select_count_mode", mode == SelectMode.MULTI ? 1 : 0);
    }

    public void setIsShowOriginal(boolean show) {
        putExtra("extra_show_original", show);
    }

    public void setIsShowCamera(boolean show) {
        putExtra("show_camera", show);
    }

    public void setAllowVideo(boolean allow) {
        putExtra("allow_video", allow);
    }

    public void setSelectedCount(int count) {
        putExtra("max_select_count", count);
    }

    public void setDefaultSize(long size) {
        // Stored as a long under "send_is_video_size"; the reader must fetch it as a long under
        // that key.
        putExtra("send_is_video_size", size);
    }
}
