/*
 * Holds IM-wide context values in static members, shared by every caller in the process.
 */
package com.zensarix.sdk;

import android.content.Context;

/**
 * Small context facts the IM client and its screens share.
 */
public class ContextUtil {
    /** The organisation alias of the chat screen that is open; cleared when that screen ends. */
    public static String org_alias = "";

    /** The app's id: its package name. */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
