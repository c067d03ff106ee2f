/*
 * Builder.create assembles the dialog in code: a spinner and a loading note side by side in a
 * horizontal LinearLayout, set as the dialog's content. Each call returns a new dialog, which the
 * caller shows and dismisses.
 */
package com.veldania.priritor.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A modal spinner with a loading note. */
public class ImProgressMsgDialog extends Dialog {

	public ImProgressMsgDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public ImProgressMsgDialog create() {
			ImProgressMsgDialog dialog = new ImProgressMsgDialog(context);
			LinearLayout layout = new LinearLayout(context);
			// The padding is in raw pixels, not dp, so its visible size depends on screen density.
			layout.setPadding(40, 40, 40, 40);
			layout.addView(new ProgressBar(context));
			TextView text = new TextView(context);
			text.setText("加载中...");
			layout.addView(text);
			dialog.setContentView(layout);
			// Cancelable, so the back key dismisses the spinner even while loading continues.
			dialog.setCancelable(true);
			return dialog;
		}
	}
}
