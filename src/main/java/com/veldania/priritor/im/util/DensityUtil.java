package com.veldania.priritor.im.util;

import android.content.res.Resources;

public class DensityUtil {

	/** Device-independent pixels to pixels at the screen's density. */
	public static int dip2pxX(float dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
