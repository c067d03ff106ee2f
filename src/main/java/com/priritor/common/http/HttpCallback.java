/*
 * Subclasses implement the three-argument onSuccess and may override onError, which does nothing
 * by default.
 */
package com.priritor.common.http;

import org.json.JSONObject;

/**
 * Outcome of a LiveHttpUtil request, on the main thread: onSuccess(text) with the answer, which
 * by default is split into the head's status and msg and the body, or onError on failure.
 */
public abstract class HttpCallback {

    public void onSuccess(String msg) {
        try {
            JSONObject root = new JSONObject(msg);
            JSONObject head = root.optJSONObject("head");
            Object body = root.opt("body");
            // Example: {"head":{"status":0,"msg":"ok"},"body":[1]} gives (0, "ok", ["[1]"]);
            // without a head the code is -1 and the msg is empty.
            onSuccess(head == null ? -1 : head.optInt("status", -1), head == null ? "" : head.optString("msg"),
                    body == null ? new String[0] : new String[]{body.toString()});
        } catch (Exception e) {
            // The catch also covers exceptions thrown by the subclass's onSuccess.
            onError();
        }
    }

    public abstract void onSuccess(int code, String msg, String[] infos);

    public void onError() {
    }
}
