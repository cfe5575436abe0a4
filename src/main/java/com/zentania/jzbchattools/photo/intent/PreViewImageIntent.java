/*
 * Builds the Intent that starts PreViewImageActivity; each setter puts one extra under a fixed
 * key, and the path lists go as string ArrayLists.
 */
package com.zentania.jzbchattools.photo.intent;

import android.content.Context;
import android.content.Intent;

import com.zentania.jzbchattools.photo.activity.PreViewImageActivity;

import java.util.ArrayList;

/**
 * Opens the preview with the extras it reads.
 */
public class PreViewImageIntent extends Intent {

    public PreViewImageIntent(Context context) {
        super(context, PreViewImageActivity.class);
    }

    public void setCurrentItem(int item) {
        putExtra("extra_current_item", item);
    }

    /**
     * "extra_photos" and "extra_all_photos" are two separate extras set by separate calls; setting
     * one does not fill the other.
     */
    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra("extra_photos", paths);
    }

    public void setAllPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra("extra_all_photos", paths);
    }

    public void setMaxItem(int max) {
        putExtra("extra_max_photos", max);
    }

    public void setFinishText(String text) {
        putExtra("extra_finish_text", text);
    }

    public void setIsOriginalDrawing(boolean original) {
        // The key is spelled with mixed case, and extra keys are case-sensitive, so the reader
        // must use exactly this spelling.
        putExtra("extra_is_Original_Drawing", original);
    }

    public void setIsShowOriginalDrawing(boolean show) {
        putExtra("extra_show_original", show);
    }
}
