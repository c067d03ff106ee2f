/*
 * Wraps a layout resource in a dialog with no title bar, which reports its dismissal to the given
 * listener.
 */
package com.veldania.priritor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

/**
 * A plain dialog showing the given layout; callers look up its views with {@link #findView}.
 */
public class YDYCommenDialog extends Dialog {

	public YDYCommenDialog(Context context, int layoutId, DialogInterface.OnDismissListener listener) {
		super(context);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		setOnDismissListener(listener);
	}

	public View findView(int id) {
		return findViewById(id);
	}
}
