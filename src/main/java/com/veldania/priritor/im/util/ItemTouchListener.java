package com.veldania.priritor.im.util;

import android.view.View;

/** A tap on a list item at the given adapter position. */
public interface ItemTouchListener {
	void itemOnClick(View view, int position);
}
