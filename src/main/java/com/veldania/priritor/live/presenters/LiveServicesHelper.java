/*
 * Each call reads the id, nickname or avatar straight from the SYUserManager singleton. Nothing is
 * cached here, so the values follow any login or logout.
 */
package com.veldania.priritor.live.presenters;

import com.veldania.priritor.utils.SYUserManager;

/**
 * The host app's signed-in user, as the live and IM parts see it.
 */
public class LiveServicesHelper {

    public static String getUserId() {
        return SYUserManager.getInstance().getUserId();
    }

    public static String getNickName() {
        return SYUserManager.getInstance().getUserName();
    }

    public static String getUserImage() {
        return SYUserManager.getInstance().getImage();
    }
}
