/*
 * Each method passes straight through to AppCommUtils, so callers get the same answers as by
 * calling it directly.
 */
package com.veldania.priritor.countUtils;

import com.priritor.common.utils.AppCommUtils;

/**
 * The app id checks, answered by {@link AppCommUtils} from CommonAppConfig's app id.
 */
public class AppInfoUtils {

    public static String getAPPId() {
        return AppCommUtils.getAPPId();
    }

    public static boolean isAnXun() {
        return AppCommUtils.isAnXun();
    }

    public static boolean isNewPririTor() {
        return AppCommUtils.isNewPririTor();
    }
}
