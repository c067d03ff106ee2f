/*
 * A plain Dialog on the given context, with a nested Builder that only stores that context.
 */
package com.veldania.priritor.im.dialog;

import android.app.Dialog;
import android.content.Context;

/** The invite dialog; callers only make its builder. */
public class ImInviteDialog extends Dialog {

	public ImInviteDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}
	}
}
