/*
 * Holds the app's fixed colour constants as ARGB ints, both fully opaque with alpha FF.
 */
package com.veldania.priritor.ydypt.utils;

/**
 * The app's configured colours: the selected bottom text and the title text.
 */
public class ColorConfigureUtils {
    public static final int BOTTOMTEXTELECTCOLOR = 0xFFE53935;
    private static final int TITLE_COLOR = 0xFFFFD54F;

    public static int getTitleColor() {
        return TITLE_COLOR;
    }
}
