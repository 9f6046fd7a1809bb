/*
 * Wraps the optX readers of org.json so that a null object or array returns the default instead of
 * throwing. loadJson turns bad input into null, which these readers then accept.
 */
package com.youku.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe org.json readers: a null object or a missing key gives the default ("", 0, false,
 * null).
 */
public class JsonUtils {

    public static JSONObject loadJson(String json) {
        try {
            // null or malformed text throws here, so the caller gets null and the error is logged.
            return new JSONObject(json);
        } catch (Exception e) {
            Logger.e("JsonUtils", "loadJson", e);
            return null;
        }
    }

    public static String getJsonString(JSONObject o, String key) {
        // isNull is true for a missing key and for JSON null, so both give "" rather than the text
        // "null".
        return o == null || o.isNull(key) ? "" : o.optString(key, "");
    }

    public static int getJsonInt(JSONObject o, String key) {
        return getInt(o, key, 0);
    }

    public static int getInt(JSONObject o, String key, int def) {
        // optInt also converts a numeric string such as "5". A value that cannot be converted
        // gives def.
        return o == null ? def : o.optInt(key, def);
    }

    public static boolean getJsonBoolean(JSONObject o, String key) {
        return o != null && o.optBoolean(key, false);
    }

    public static JSONObject getJsonObject(JSONObject o, String key) {
        return o == null ? null : o.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject o, String key) {
        return o == null ? null : o.optJSONArray(key);
    }

    public static JSONObject getJsonObject(JSONArray a, int index) {
        return a == null ? null : a.optJSONObject(index);
    }
}
