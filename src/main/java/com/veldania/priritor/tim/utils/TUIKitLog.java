/*
 * Logging facade that adds the prefix "TUIKit-" to every tag and forwards the call to the SxbLog
 * method of the same level, so the tag "Chat" is logged as "TUIKit-Chat".
 */
package com.veldania.priritor.tim.utils;

import com.veldania.priritor.live.utils.SxbLog;

public class TUIKitLog extends SxbLog {
    private static final String PRE = "TUIKit-";
    private static String mixTag(String tag) {
        return PRE+tag;
    }

    public static void v(String tag, String msg) {
        SxbLog.v(mixTag(tag), msg);
    }

    public static void d(String tag, String msg) {
        SxbLog.d(mixTag(tag), msg);
    }

    public static void i(String tag, String msg) {
        SxbLog.i(mixTag(tag), msg);
    }

    public static void w(String tag, String msg) {
        SxbLog.w(mixTag(tag), msg);
    }

    /**
     * The throwable's message is appended straight onto msg, with no separator and no stack trace;
     * tr must be non-null.
     */
    public static void w(String tag, String msg, Throwable tr) {
        SxbLog.w(mixTag(tag), msg + tr.getMessage());
    }

    public static void e(String tag, String msg) {
        SxbLog.e(mixTag(tag), msg);
    }
}
