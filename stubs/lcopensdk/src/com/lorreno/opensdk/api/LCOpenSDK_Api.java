// Stand-in for the camera-cloud SDK (not served by a registry; it drives devices): starting the SDK
// keeps its parameters and answers 0.
package com.lorreno.opensdk.api;

public class LCOpenSDK_Api {
    private static InitParams params;

    public static int initOpenApi(InitParams initParams) {
        params = initParams;
        return 0;
    }

    public static InitParams getInitParams() {
        return params;
    }
}
