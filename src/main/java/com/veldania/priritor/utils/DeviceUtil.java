/*
 * Converts dp values to whole pixels using the screen density.
 */
package com.veldania.priritor.utils;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DeviceUtil {
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
        // which becomes 11.
        return (int) (dpValue * scale + 0.5f);
    }
}
