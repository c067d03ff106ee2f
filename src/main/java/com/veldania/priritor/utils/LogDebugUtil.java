/*
 * Verbose logging; String.valueOf turns a null message into "null" before it is logged.
 */
package com.veldania.priritor.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public class LogDebugUtil {
    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
