package com.veldania.priritor.common.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

/** The shared Gson and null-safe readers of JSONObject values: missing or null gives "" or 0. */
public class JsonUtils {
    /**
     * One Gson is shared through getJson.
     */
    private static final Gson GSON = new Gson();

    public static Gson getJson() {
        return GSON;
    }

    public static String getJsonString(JSONObject json, String key) {
        // Checks has and isNull first, because optString would give the text "null" for a JSON
        // null.
        return json.has(key) && !json.isNull(key) ? json.optString(key) : "";
    }

    public static long getJsonLong(JSONObject json, String key) {
        // A string holding a number is read as that number; anything else gives 0.
        return json.optLong(key, 0L);
    }

    public static int getJsonInt(JSONObject json, String key) {
        return json.optInt(key, 0);
    }
}
