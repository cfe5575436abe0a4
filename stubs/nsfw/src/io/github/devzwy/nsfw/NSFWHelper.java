/*
 * Plain stand-in for the on-device image classifier (not served; it runs a model this project does
 * not hold). It must be initialised first, reads the image like the real one, and rates every
 * readable image as safe (nsfw 0, sfw 1).
 */
package io.github.devzwy.nsfw;

import android.content.Context;
import android.graphics.BitmapFactory;

public class NSFWHelper {
    public static final NSFWHelper INSTANCE = new NSFWHelper();

    private Context context;

    public void openDebugLog() {
    }

    public void initHelper(Context context, String modelPath, boolean gpu, int threads) {
        this.context = context.getApplicationContext();
    }

    public NSFWScoreBean getNSFWScore(String path) {
        if (context == null) throw new IllegalStateException("initHelper first");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0) throw new IllegalArgumentException("not an image: " + path);
        return new NSFWScoreBean(0f, 1f);
    }
}
