// Stand-in for the camera-cloud SDK (not served by a registry; it drives devices): the SDK's start
// with its versions, kept.
package com.lorreno.opensdk.api.client;

public class SdkInitializer {
    private static String versions = "";

    public static void initialize() {
    }

    public static void initialize(String apiVersion, String sdkVersion, String protocolVersion) {
        versions = apiVersion + "/" + sdkVersion + "/" + protocolVersion;
    }
}
