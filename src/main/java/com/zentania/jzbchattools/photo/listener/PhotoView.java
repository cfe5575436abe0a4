package com.zentania.jzbchattools.photo.listener;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image of a preview page.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
