/*
 * Callback for a tap that lands outside the photo; it receives the ImageView that was tapped.
 */
package com.zentania.jzbphotoviewer.listener;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView imageView);
}
