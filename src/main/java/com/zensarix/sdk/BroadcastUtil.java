/*
 * Defines the IM client's broadcast action names and sends them, with a JSON payload, to receivers
 * inside this app.
 */
package com.zensarix.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * The IM client's broadcasts. Each carries its payload as a JSON string in the "data" extra.
 * ACTION_MSG is the chat broadcast; its data is a message whose "action" field is one of the
 * ACTION_MSG_* values below, telling what happened to it.
 */
public class BroadcastUtil {
    /**
     * These four are intent actions to pass to send, while the group after them are values placed
     * inside a chat broadcast's data.
     */
    public static final String ACTION_MSG = "com.zensarix.sdk.ACTION_MSG";
    public static final String ACTION_MSG_REVOKE = "com.zensarix.sdk.ACTION_MSG_REVOKE";
    public static final String ACTION_ADD_GROUP = "com.zensarix.sdk.ACTION_ADD_GROUP";
    public static final String ACTION_GROUP_CREATE_FAIL = "com.zensarix.sdk.ACTION_GROUP_CREATE_FAIL";

    /** Values of a chat broadcast's "action" field. */
    public static final String ACTION_MSG_ADD = "com.zensarix.sdk.ACTION_MSG_ADD";
    public static final String ACTION_MSG_ADD_ONLINE = "com.zensarix.sdk.ACTION_MSG_ADD_ONLINE";
    public static final String ACTION_MSG_SEND_SUCCESS = "com.zensarix.sdk.ACTION_MSG_SEND_SUCCESS";
    public static final String ACTION_MSG_SEND_FAIL = "com.zensarix.sdk.ACTION_MSG_SEND_FAIL";
    public static final String ACTION_MSG_SEND_ERROR_NOTFRIEND = "com.zensarix.sdk.ACTION_MSG_SEND_ERROR_NOTFRIEND";

    /** Shortest gap, in ms, between two alerts (vibrations) for incoming messages. */
    public static final long TIME_GAP = 2000L;

    /** Sends action to this app's receivers with data as the "data" extra. */
    public static void send(Context context, String action, String data) {
        Intent intent = new Intent(action);
        // Setting the package confines delivery to this app's own receivers, so other apps do not
        // receive the broadcast.
        intent.setPackage(context.getPackageName());
        // Receivers read the JSON back as a string from the "data" extra.
        intent.putExtra("data", data);
        context.sendBroadcast(intent);
    }
}
