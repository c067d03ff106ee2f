/*
 * init must run before getInstance, which otherwise returns null; calling init again replaces the
 * instance.
 */
package com.priritor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's common SharedPreferences file. MainApplication hands in the context at start.
 */
public class SpUtil {
    private static final String SP_NAME = "SharedPreferences";
    private static SpUtil sInstance;
    private final SharedPreferences mSharedPreferences;

    private SpUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        sInstance = new SpUtil(context.getApplicationContext());
    }

    public static SpUtil getInstance() {
        return sInstance;
    }

    public int getIntValue(String key) {
        // A missing key reads as 0, so a stored 0 and no value look the same.
        return mSharedPreferences.getInt(key, 0);
    }

    public void setIntValue(String key, int value) {
        // apply saves in the background and reports no failure.
        mSharedPreferences.edit().putInt(key, value).apply();
    }
}
