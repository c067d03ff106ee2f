/*
 * Keeps one static dialog reference. goneDialog dismisses the dialog only while it is showing and
 * always drops the reference, so a second call does nothing.
 */
package com.priritor.special.views;

import android.app.Dialog;

/**
 * The app's one loading dialog.
 */
public class LoadingDialogUtil {
    private static Dialog sDialog;

    /** Dismisses the loading dialog if one is showing. */
    public static void goneDialog() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
