// Stand-in for the camera-cloud SDK (not served by a registry; it drives devices): a device's information,
// as an IoT device answers it (c.a reads the answer's JSON into c).
package com.lorreno.opensdk.data;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class c {
    public String deviceId;
    public String productId;
    public String version;

    public static class a {
        public c a = new c();

        public void a(JsonObject json) {
            a = new Gson().fromJson(json.has("data") ? json.get("data") : json, c.class);
        }
    }
}
