/*
 * Shows the text as a toast only when the app is built as debuggable and sends it to the debug log
 * otherwise, so testers see messages that other users do not.
 */
package com.veldania.priritor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

/**
 * Toasts meant for testers only: shown in a debuggable build, otherwise just logged.
 */
public class ToastUtilInTest {
    private static final String TAG = "ToastUtilInTest";

    public static void show(Context context, String text) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            Log.d(TAG, text);
        }
    }
}
