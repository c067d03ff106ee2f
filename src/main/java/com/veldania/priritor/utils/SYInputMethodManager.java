/*
 * Holds the input method service for one activity and hides the keyboard of whichever view has
 * focus when called.
 */
package com.veldania.priritor.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of an activity's focused view.
 */
public class SYInputMethodManager {
	private final Activity mActivity;
	private final InputMethodManager mImm;

	public SYInputMethodManager(Activity activity) {
		mActivity = activity;
		mImm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void hideSoftInput() {
		View focus = mActivity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (mImm != null && focus != null) {
			mImm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
