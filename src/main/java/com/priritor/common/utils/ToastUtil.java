/*
 * Uses the application context, so this works only after MainApplication starts; call it from the
 * main thread.
 */
package com.priritor.common.utils;

import android.widget.Toast;

import com.veldania.priritor.MainApplication;

/**
 * Short toasts where no context is at hand.
 */
public class ToastUtil {
    public static void show(String text) {
        Toast.makeText(MainApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
