/*
 * Resolves a string resource through the application instance, so it works wherever that instance
 * already exists.
 */
package com.veldania.priritor.platform;

import com.veldania.priritor.MainApplication;

/** The app's string resources, read without a context at hand. */
public class CommonStringsApi {

    public static String getStringResourceValue(int resId) {
        return MainApplication.getInstance().getString(resId);
    }
}
