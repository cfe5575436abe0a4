// Stand-in for the camera-cloud SDK (not served by a registry; it drives devices): the parameters
// the SDK is started with.
package com.lorreno.opensdk.api;

import android.content.Context;

public class InitParams {
    public final Context context;
    public final String host;
    public final String token;

    public InitParams(Context context, String host, String token) {
        this.context = context;
        this.host = host;
        this.token = token;
    }
}
