package com.zentania.jzbchattools.photo.util;

import android.content.Context;

/**
 * The picker's camera shots: the path of the last photo taken, null while none was.
 */
public class ImageCaptureManager {
    private final Context context;
    private String currentPhotoPath;

    public ImageCaptureManager(Context context) {
        this.context = context;
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }
}
