// Stand-in for the Ezviz camera SDK (not served by a registry; it drives devices): JSON of an object, over Gson.
package com.ez.stream;

import com.google.gson.Gson;

public class JsonUtils {
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
