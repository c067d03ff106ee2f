/*
 * Stores long values in the "community" preferences file under keys made of user id, an underscore
 * and the key, so each user keeps separate values; user 7 with key "x" writes "7_x".
 */
package com.veldania.priritor.common.utils;

import android.content.Context;

import com.veldania.priritor.MainApplication;

/** The community's settings, kept per user. */
public class CommSharePreference {
    private static final CommSharePreference INSTANCE = new CommSharePreference();

    public static CommSharePreference getInstance() {
        return INSTANCE;
    }

    public void putValue(long userId, String key, long value) {
        MainApplication.getInstance().getSharedPreferences("community", Context.MODE_PRIVATE)
                .edit().putLong(userId + "_" + key, value).apply();
    }
}
