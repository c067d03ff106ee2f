/*
 * Gives the app's screens shared helpers. onCreate sets mContext to the activity itself.
 * setWindowImmersiveState lets the layout draw under a transparent status bar. initStatusHeight
 * then pushes the title bar down by sizing a placeholder view to the status bar's height, so the
 * two are normally called together. The title bar helpers colour a bar white and its text with
 * PullNewManager.currentMainColor.
 */
package com.priritor.special.activity.BaseAppCompat;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.priritor.special.utils.PullNewManager;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;

/**
 * Base of the app's screens: an immersive status bar with a placeholder view sized to it, a title bar
 * in the configured colours, and the Volley callbacks, which do nothing unless a screen overrides them.
 */
public class BaseAppCompatActivity extends FragmentActivity implements IVolleyResponse {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses can rely on this only after super.onCreate has run; before that it is null.
		mContext = this;
	}

	/** Lets the content reach under a transparent status bar. */
	public void setWindowImmersiveState() {
		Window window = getWindow();
		// The status bar colour takes effect only while the window draws the system bar
		// backgrounds and translucent status is off. That is why the flag is cleared before the
		// background flag is added and the colour is set.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
	}

	/** Gives the placeholder view the status bar's height, so the title bar starts below it. */
	public void initStatusHeight(View view) {
		if (view == null) {
			return;
		}
		// The height comes from the platform's own status_bar_height dimension; when that is not
		// found, resId is 0 and the view gets height 0.
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The view must already have layout params, for example from being inflated inside a
		// parent, because they are changed in place and set back.
		params.height = height;
		view.setLayoutParams(params);
	}

	public View findView(int id) {
		return findViewById(id);
	}

	/** The title bar with the given id takes a white background, under text in the main colour. */
	public void titleBarBgColorConfigure(int id) {
		View bar = findViewById(id);
		if (bar != null) {
			bar.setBackgroundColor(Color.WHITE);
		}
	}

	public void titleBarTextColorConfigure(TextView textView) {
		if (textView != null) {
			textView.setTextColor(PullNewManager.currentMainColor);
		}
	}

	/**
	 * The three Volley callbacks are empty so that a screen overrides only the ones it needs.
	 */
	@Override
	public void onHttpStart(IRequest request) {
	}

	@Override
	public void onHttpResponse(IRequest request) {
	}

	@Override
	public void onHttpError(IRequest request) {
	}
}
