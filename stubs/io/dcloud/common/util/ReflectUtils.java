package io.dcloud.common.util;

import android.content.Context;

/**
 * Stand-in for the DCloud SDK's ReflectUtils (not served): the running application's context,
 * found through the framework's ActivityThread.
 */
public class ReflectUtils {
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
