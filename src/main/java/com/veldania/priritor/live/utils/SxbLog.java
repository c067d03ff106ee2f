/*
 * Each of the five methods forwards tag and message unchanged to the same-named android.util.Log
 * level. Nothing is filtered, formatted or buffered here.
 */
package com.veldania.priritor.live.utils;

import android.util.Log;

/**
 * The app's log: each level goes to android.util.Log under the given tag.
 */
public class SxbLog {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
