/*
 * Thin wrappers around Toast.makeText: makeText returns the toast without showing it, and
 * showShort shows it at once for the short duration.
 */
package com.veldania.priritor.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast.
 */
public class PririTorToast {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
