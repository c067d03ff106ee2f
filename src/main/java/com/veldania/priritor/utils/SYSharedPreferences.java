/*
 * A lazily created singleton over one private SharedPreferences file, offering string and boolean
 * get/put pairs. It is rebuilt whenever MainApplication.getInstance() returns a different object.
 */
package com.veldania.priritor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldania.priritor.MainApplication;

/**
 * The app's own SharedPreferences file (signed-in user, last location, display switches).
 */
public class SYSharedPreferences {
    private static final String SP_NAME = "priritor";
    private static SYSharedPreferences sInstance;
    private final SharedPreferences mPreferences;

    /**
     * Kept only so getInstance can tell whether the application object has changed.
     */
    private final Context mContext;

    private SYSharedPreferences(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Follows the running application (a new one per test run). */
    public static synchronized SYSharedPreferences getInstance() {
        // This compares by identity, so a new application object replaces the cached instance on
        // the next call.
        if (sInstance == null || sInstance.mContext != MainApplication.getInstance()) {
            sInstance = new SYSharedPreferences(MainApplication.getInstance());
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getString right
        // after already sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
