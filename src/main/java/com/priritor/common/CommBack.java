/*
 * A lazily created singleton with a single reader; the synchronized getInstance keeps two threads
 * from creating two instances.
 */
package com.priritor.common;

import android.content.Context;

import com.veldania.priritor.MainApplication;

/**
 * The stored feature states of the user's account (e.g. "auth_chat", "MESSAGE"), kept in the
 * "CommBack" preferences.
 */
public class CommBack {
    private static CommBack sInstance;

    public static synchronized CommBack getInstance() {
        if (sInstance == null) {
            sInstance = new CommBack();
        }
        return sInstance;
    }

    /** The stored value of key, or def when none is stored. */
    public String getVedioState(String key, String def) {
        // Opens the file through MainApplication on every call, so this works only once the
        // application exists.
        return MainApplication.getInstance().getSharedPreferences("CommBack", Context.MODE_PRIVATE).getString(key, def);
    }
}
