/*
 * Holds the module's settings: hosts read once from system properties, user values and backend
 * URLs stored as strings in the app's private preferences, and the list position kept only in
 * static fields. Each preference getter and setter pair uses its own key, so a getter returns what
 * its setter last wrote, and those values survive a restart. The static fields are lost when the
 * process ends. The emoji URLs are not stored but derived from BACKEND.
 */
package com.ixnevex.jzb.constant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's settings: the user, project and company the page set, the backend URLs that
 * jsmethod_setUrlInfo sets (kept in the app's preferences), the window that scripts go to and the
 * list position kept while a list screen is closed.
 */
public class Const {

    /** The app's backend; the expression URLs hang off it. Setting "app.backend". */
    public static String BACKEND = System.getProperty("app.backend", "http://127.0.0.1:8360/");
    /** The camera cloud's open API. Setting "lc.host", by default this machine. */
    public static String LC_HOST = System.getProperty("lc.host", "http://127.0.0.1:8360/openapi/");
    /**
     * The camera cloud's app id and secret, read from the settings lc.appId and lc.secret when the
     * class loads.
     */
    public static String LC_APPID = System.getProperty("lc.appId", "");
    public static String LC_SECRET = System.getProperty("lc.secret", "");

    /** Whether the list screens start the visible rows while scrolling. */
    public static boolean useListener = true;

    /**
     * Kept in memory only and shared by every list screen.
     */
    private static int firstVisiblePosition;
    private static int scrollTop;

    private static SharedPreferences sp(Context context) {
        // One private file holds every stored value, so a setter's key is read back by its getter
        // across restarts.
        return context.getSharedPreferences("jzb_video", Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        // An unset key reads as an empty string rather than null.
        return sp(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        // apply writes in the background; later reads in this process see the new value at once.
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * Values set from the page for the current user, company and project.
     */
    public static String getUserId(Context c) { return get(c, "user_id"); }
    public static void setUserId(String v, Context c) { put(c, "user_id", v); }
    public static String getUserName(Context c) { return get(c, "user_name"); }
    public static void setUserName(String v, Context c) { put(c, "user_name", v); }
    public static String getComId(Context c) { return get(c, "com_id"); }
    public static void setComId(String v, Context c) { put(c, "com_id", v); }
    public static String getComName(Context c) { return get(c, "com_name"); }
    public static void setComName(String v, Context c) { put(c, "com_name", v); }
    public static String getProjId(Context c) { return get(c, "proj_id"); }
    public static void setProjId(String v, Context c) { put(c, "proj_id", v); }
    public static String getToekn(Context c) { return get(c, "token"); }
    public static void setToken(String v, Context c) { put(c, "token", v); }
    public static String getSendNeedPerson(Context c) { return get(c, "need_person"); }
    public static void setSendNeedPerson(String v, Context c) { put(c, "need_person", v); }

    /**
     * Stored under keys that differ from the method names, e.g. getGetVideoInfoUrl reads
     * GET_VIDEO_MONITOR_DATE.
     */
    public static String getGetVideoInfoUrl(Context c) { return get(c, "GET_VIDEO_MONITOR_DATE"); }
    public static void setGetVideoInfoUrl(String v, Context c) { put(c, "GET_VIDEO_MONITOR_DATE", v); }
    public static String getVideoCaptureUrl(Context c) { return get(c, "GET_VIDEO_TAKEPHOTO_URL"); }
    public static void setVideoCaptureUrl(String v, Context c) { put(c, "GET_VIDEO_TAKEPHOTO_URL", v); }
    public static String getVideoSaveUrl(Context c) { return get(c, "GET_VIDEO_SAVEPHOTO_URL"); }
    public static void setVideoSaveUrl(String v, Context c) { put(c, "GET_VIDEO_SAVEPHOTO_URL", v); }
    public static String getGetPersonListUrl(Context c) { return get(c, "GET_ATTEND_PERSON_LIST_URL"); }
    public static void setGetPersonListUrl(String v, Context c) { put(c, "GET_ATTEND_PERSON_LIST_URL", v); }
    public static String getGetEnterpriseVideoInfoUrl(Context c) { return get(c, "VIDEO_DEPT_LIST_APP"); }
    public static void setGetEnterpriseVideoInfoUrl(String v, Context c) { put(c, "VIDEO_DEPT_LIST_APP", v); }
    public static String getGetDepartListUrl(Context c) { return get(c, "GET_DEPART_LIST_API"); }
    public static void setGetDepartListUrl(String v, Context c) { put(c, "GET_DEPART_LIST_API", v); }
    public static String getGetUerListUrl(Context c) { return get(c, "GET_USER_LIST_BY_DEPTID"); }
    public static void setGetUerListUrl(String v, Context c) { put(c, "GET_USER_LIST_BY_DEPTID", v); }
    public static String getGetContComListUrl(Context c) { return get(c, "PROJECT_CONTRACT_LIST_BRIEF"); }
    public static void setGetContComListUrl(String v, Context c) { put(c, "PROJECT_CONTRACT_LIST_BRIEF", v); }
    public static String getSearchUserListUrl(Context c) { return get(c, "SEARCH_USER_LIST"); }
    public static void setSearchUserListUrl(String v, Context c) { put(c, "SEARCH_USER_LIST", v); }

    /**
     * Built from BACKEND, with the Context unused; a BACKEND of "X/" gives "X/emoji/upload".
     */
    public static String getUploadMulti(Context c) { return BACKEND + "emoji/upload"; }
    public static String getMultiAdd(Context c) { return BACKEND + "emoji/add"; }
    public static String getMultiDelete(Context c) { return BACKEND + "emoji/delete"; }

    /**
     * The window, frame and function a script event is sent to.
     */
    public static String getWinName(Context c) { return get(c, "winName"); }
    public static void setWinName(String v, Context c) { put(c, "winName", v); }
    public static String getFrameName(Context c) { return get(c, "frameName"); }
    public static void setFrameName(String v, Context c) { put(c, "frameName", v); }
    public static String getEventFunction(Context c) { return get(c, "eventFunction"); }
    public static void setEventFunction(String v, Context c) { put(c, "eventFunction", v); }

    /**
     * Plain static accessors that need no Context, since nothing here is stored.
     */
    public static int getFirstVisiblePosition() { return firstVisiblePosition; }
    public static void setFirstVisiblePosition(int v) { firstVisiblePosition = v; }
    public static int getScrollTop() { return scrollTop; }
    public static void setScrollTop(int v) { scrollTop = v; }
}
