/*
 * Builds and shows a list dialog in one call and hands the tapped position to the caller's
 * OnAlertSelectId.
 */
package com.veldania.priritor.uikit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A titled list of choices; the chosen index goes to OnAlertSelectId. With an exit text the
 * dialog also has a button that only closes it.
 */
public class MMAlert {

    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    public static AlertDialog showAlert(Context context, String title, String[] items, String exit,
                                        final OnAlertSelectId callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in items, so the first entry gives 0; a list
                        // dialog closes itself after an item tap.
                        callback.onClick(which);
                    }
                });
        if (exit != null) {
            // A null listener makes this button do nothing but dismiss the dialog.
            builder.setNegativeButton(exit, null);
        }
        // show() creates and displays the dialog and returns it, so the caller can dismiss it
        // later.
        return builder.show();
    }
}
