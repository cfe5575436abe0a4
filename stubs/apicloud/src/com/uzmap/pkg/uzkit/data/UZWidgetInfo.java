/*
 * Stand-in for the hybrid app host engine (not served by any registry): the running widget (the web
 * app), whose folders the host's path schemes point into.
 */
package com.uzmap.pkg.uzkit.data;

import android.content.Context;

public class UZWidgetInfo {

    public final Context context;

    public UZWidgetInfo(Context context) {
        this.context = context.getApplicationContext();
    }
}
