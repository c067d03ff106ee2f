/*
 * The constructor parses the raw text once with Gson's JsonParser. It pulls head.status and
 * head.msg into fields and keeps body as an unparsed JsonElement, which the getters view as an
 * object, an array or a plain element. Any parse failure is swallowed and leaves a response that
 * is simply not successful.
 */
package com.veldania.priritor.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The back end's answer: {"head":{"status":200,"msg":"..."},"body":...}. {@link #json} keeps the raw text.
 */
public class HttpJsonResponse {
    public static final int STATUS_OK = 200;

    public String json;
    private int code;
    private String msg;
    private JsonElement body;

    /** Parses the text; a text that is no JSON object leaves code 0 and no body. */
    public HttpJsonResponse(String json) {
        this.json = json;
        try {
            JsonElement root = JsonParser.parseString(json);
            if (root.isJsonObject()) {
                JsonObject object = root.getAsJsonObject();
                JsonElement head = object.get("head");
                if (head != null && head.isJsonObject()) {
                    JsonObject h = head.getAsJsonObject();
                    // A status that is absent or JSON null keeps code at 0. A status that is not a
                    // number throws and lands in the catch.
                    if (h.has("status") && !h.get("status").isJsonNull()) code = h.get("status").getAsInt();
                    if (h.has("msg") && !h.get("msg").isJsonNull()) msg = h.get("msg").getAsString();
                }
                // body is kept whenever head parsing did not throw, even if the head was missing.
                // "body":null gives a JsonNull, which getBody and getBodyArray report as null.
                body = object.get("body");
            }
        } catch (RuntimeException e) {
            // Resetting code matters when msg fails after status was read. For example,
            // {"head":{"status":200,"msg":{}}} ends with code 0, msg null and no body.
            code = 0;
        }
    }

    public boolean isSuccess() {
        return code == STATUS_OK;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** The body as an object, or null when it is none. */
    public JsonObject getBody() {
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : null;
    }

    /** The body as an array, or null when it is none. */
    public JsonArray getBodyArray() {
        return body != null && body.isJsonArray() ? body.getAsJsonArray() : null;
    }

    public JsonElement getBodyElement() {
        return body;
    }
}
