/*
 * Shows text as a short toast; call it from the main thread.
 */
package com.veldania.priritor.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the user.
 */
public class ToastUtil {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
