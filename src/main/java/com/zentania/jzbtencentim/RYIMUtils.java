/*
 * Talks to a remote HTTP auth service in two steps. checkAuth verifies the app and stores the
 * "appid" from the reply. getUserSig then sends that stored id to fetch a user signature, so
 * checkAuth must succeed before getUserSig is called.
 */
package com.zentania.jzbtencentim;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RYIMUtils {
    private String authUrl = "https://auth.example";
    private String appId = "";
    public static RYIMUtils instance;
    /**
     * Creates the shared instance on the first call; the stored appId lives on this instance
     * between the two requests.
     */
    public static RYIMUtils getInstance(){
        if (instance == null){
            instance = new RYIMUtils();
        }
        return instance;
    }
    public Boolean checkAuth(String type, JSONObject params) {
        // isNull also counts absent keys as null. A non-integer sdkAppId or a missing module
        // throws JSONException and ends in false.
        if (params.isNull("sdkAppId") || params.isNull("packageName")) { return false; }
        try {
            int sdkAppId = params.getInt("sdkAppId");
            String packageName = params.getString("packageName");
            String module = params.getString("module");
            String url = this.authUrl + type + "?sdkAppId=" + sdkAppId + "&packageName=" + packageName + "&module=" + module;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            try {
                // execute blocks the calling thread until the response arrives.
                Response response = client.newCall(request).execute();
                String resBody = response.body().string();
                JSONObject resObj = new JSONObject(resBody);
                Boolean status = resObj.getBoolean("status");
                // "appid" is read after "status", so a reply without "appid" throws and yields
                // false even when status is true.
                this.appId = resObj.getString("appid");
                return status;
            } catch(Exception e){
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    public String getUserSig(String type, String userId) {
        // Before a successful checkAuth, this uses the field's initial value; any failure returns
        // an empty string.
        String url = this.authUrl + type + "?info=" + this.appId + "&userId=" + userId;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = client.newCall(request).execute();
            String resBody = response.body().string();
            JSONObject resObj = new JSONObject(resBody);
            return resObj.getString("userSig");
        } catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
