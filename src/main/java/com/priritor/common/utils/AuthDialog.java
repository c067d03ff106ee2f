/*
 * Inflates the layout once in the constructor and keeps its root for every later lookup.
 */
package com.priritor.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A plain dialog over one layout; findView looks views up in that layout.
 */
public class AuthDialog extends Dialog {
    private final View mContentView;

    public AuthDialog(Context context, int layoutId, ViewGroup root) {
        super(context);
        // This must come before setContentView, since Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // attachToRoot is false, so root only supplies layout params and the view is not added to
        // it.
        mContentView = LayoutInflater.from(context).inflate(layoutId, root, false);
        setContentView(mContentView);
    }

    public View findView(int id) {
        return mContentView.findViewById(id);
    }

    /** Shows the dialog with the system navigation bar left visible beneath it. */
    public void showNavigation() {
        show();
        // The flag is set after show, once the window's decor is on screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
