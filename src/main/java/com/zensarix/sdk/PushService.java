/*
 * Stores which chat is open in private SharedPreferences, so any component can check it by chat
 * id.
 */
package com.zensarix.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push state of the IM client: which chat is open on screen, so messages arriving for it are
 * not counted as unread.
 */
public class PushService {
    private static final String PREFS = "zensarix_push";
    private static final String KEY_IN_CHAT = "in_chat";

    /** Marks the chat with chatId as open; 0 means no chat is open. */
    public static void setIsInChat(Context context, long chatId) {
        // apply writes to disk later but updates the in-memory values at once, so a getIsInChat
        // call right after sees the new id.
        prefs(context).edit().putLong(KEY_IN_CHAT, chatId).apply();
    }

    public static long getIsInChat(Context context) {
        // Returns 0, the no-chat value, until setIsInChat has been called.
        return prefs(context).getLong(KEY_IN_CHAT, 0L);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
