/*
 * Stand-in for the hybrid app host engine (not served by any registry): looks the app's resources up
 * by name.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {

    private static Context sContext;

    static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int getResIdID(String name) {
        return find(name, "id");
    }

    public static int getResLayoutID(String name) {
        return find(name, "layout");
    }

    private static int find(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
