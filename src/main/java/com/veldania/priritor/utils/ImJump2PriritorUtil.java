/*
 * Stores one group id as a text preference and reads it back as a long. The two getters read the
 * same key and differ only in the value given when nothing was stored.
 */
package com.veldania.priritor.utils;

/**
 * The group whose live the IM side handed over (AnXunLiveManager records it when a live starts),
 * kept in SYSharedPreferences.
 */
public class ImJump2PriritorUtil {
    private static final String KEY_GROUP_ID = "im_jump_group_id";

    public static void setGroupId(long groupId) {
        SYSharedPreferences.getInstance().putString(KEY_GROUP_ID, String.valueOf(groupId));
    }

    /** The recorded group id, -1 when there is none. */
    public static long getGroupId() {
        // The value is stored as text, so parseLong throws NumberFormatException if the stored
        // value is not a number.
        return Long.parseLong(SYSharedPreferences.getInstance().getString(KEY_GROUP_ID, "-1"));
    }

    /** The recorded group id, 0 when there is none. */
    public static long getGroupIdOnly() {
        return Long.parseLong(SYSharedPreferences.getInstance().getString(KEY_GROUP_ID, "0"));
    }
}
