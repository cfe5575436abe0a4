/*
 * Stand-in for the network camera SDK (com.sdk.NetDEVSDK, native, not served by any registry; it talks
 * to a cloud server and to cameras). It keeps what it is given and answers with handles, so that the
 * module's own code runs whole. Each call is printed as "NETDEV ..." and kept in `log`. It refuses a
 * cloud login to a server URL that is not http(s), or a named account without a password; a device
 * login without a device name; a preview, a stop or PTZ commands on a handle it did not give (or stopped).
 */
package com.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetDEVSDK {
    public static long glpcloudID;
    public static long lpUserID;
    public static String strDevName;
    public static int dwDeviceType;

    /** What the SDK was given, one line per call. */
    public static final List<String> log = new ArrayList<>();
    private static long nextHandle = 1;
    private static final Map<Long, String> handles = new HashMap<>();
    /** The preview shown in each play window. */
    private static final Map<Integer, Long> windows = new HashMap<>();
    private static int payload;

    private static synchronized long handle(String what) {
        long h = nextHandle++;
        handles.put(h, what);
        return h;
    }

    private static synchronized void keep(String line) {
        System.out.println("NETDEV " + line);
        log.add(line);
    }

    public boolean NETDEV_Init() {
        keep("Init");
        return true;
    }

    public static boolean NETDEV_SetT2UPayLoad(int payLoad) {
        payload = payLoad;
        keep("SetT2UPayLoad " + payLoad);
        return true;
    }

    /** eLoginType 1: anonymous (no account); 0: the named account. 0 = refused. */
    public static long NETDEV_LoginCloudEx(String url, String userName, String password, int eLoginType) {
        boolean ok = url != null && url.matches("https?://[^/\\s]+.*")
                && (eLoginType == 1 || (userName.length() > 0 && password.length() > 0));
        long id = ok ? handle("cloud " + url + " " + userName) : 0;
        keep("LoginCloudEx " + url + " user=" + userName + " type=" + eLoginType + " -> " + id);
        return id;
    }

    public static long NETDEV_LoginCloudDevice_V30(long cloudId, NETDEV_CLOUD_DEV_LOGIN_INFO_S info) {
        boolean ok = handles.containsKey(cloudId) && info.szDeviceName != null && info.szDeviceName.length() > 0;
        long id = ok ? handle("device " + info.szDeviceName) : 0;
        keep("LoginCloudDevice_V30 cloud=" + cloudId + " device=" + info.szDeviceName + " mode=" + info.dwConnectMode
                + " timeout=" + info.dwT2UTimeout + " proto=" + info.dwLoginProto + " payload=" + payload + " -> " + id);
        return id;
    }

    public static long NETDEV_RealPlay(long userId, NETDEV_PREVIEWINFO_S info, int winIndex) {
        long id = handles.containsKey(userId) ? handle("play " + info.dwChannelID) : 0;
        if (id != 0) windows.put(winIndex, id);
        keep("RealPlay user=" + userId + " channel=" + info.dwChannelID + " link=" + info.dwLinkMode
                + " stream=" + info.dwStreamIndex + " window=" + winIndex + " -> " + id);
        return id;
    }

    public static boolean NETDEV_PTZControl(long playHandle, int command, int speed) {
        boolean ok = handles.containsKey(playHandle);
        keep("PTZControl play=" + playHandle + " command=" + command + " speed=" + speed + " -> " + ok);
        return ok;
    }

    /** Stops the preview of that user's play window. */
    public static boolean NETDEV_StopRealPlay(long userId, int winIndex) {
        Long play = windows.get(winIndex);
        boolean ok = handles.containsKey(userId) && play != null && handles.remove(play) != null;
        if (ok) windows.remove(winIndex);
        keep("StopRealPlay user=" + userId + " window=" + winIndex + " -> " + ok);
        return ok;
    }

    public static boolean NETDEV_Logout(long userId) {
        boolean ok = handles.remove(userId) != null;
        keep("Logout " + userId + " -> " + ok);
        return ok;
    }
}
