/*
 * Only the app id is local. It is read from resources on every call, so it needs MainApplication
 * running; a missing resource throws Resources.NotFoundException.
 */
package com.priritor.platform.live;

import com.guimiqunti.R;
import com.veldania.priritor.MainApplication;

/**
 * The TRTC account settings; the user signature itself comes from the back end (LiveGetSignRequest).
 */
public class TRTCGetUserIDAndUserSig {
    /** The SDK app id, the integer resource trtc_sdk_app_id. */
    public static int getSdkAppIdFromConfig() {
        return MainApplication.getInstance().getResources().getInteger(R.integer.trtc_sdk_app_id);
    }
}
