/* Stand-in for the camera SDK's preview structure (the SDK is not served by any registry). */
package com.sdk;

public class NETDEV_PREVIEWINFO_S {
    public int dwChannelID;
    public int dwStreamIndex;
    public int dwLinkMode;
}
