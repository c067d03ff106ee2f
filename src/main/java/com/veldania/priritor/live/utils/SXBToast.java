/*
 * Wraps Toast.makeText with the short duration and shows the toast at once. Call it on a thread
 * with a looper, such as the main thread.
 */
package com.veldania.priritor.live.utils;

import android.content.Context;
import android.widget.Toast;

/** Short toasts of the live part. */
public class SXBToast {
    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
