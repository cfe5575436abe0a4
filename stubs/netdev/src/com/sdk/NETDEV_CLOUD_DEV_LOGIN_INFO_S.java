/* Stand-in for the camera SDK's cloud device login structure (the SDK is not served by any registry). */
package com.sdk;

public class NETDEV_CLOUD_DEV_LOGIN_INFO_S {
    public String szDeviceName;
    public int dwT2UTimeout;
    public int dwConnectMode;
    public int dwLoginProto;
}
