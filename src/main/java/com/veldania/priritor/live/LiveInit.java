package com.veldania.priritor.live;

import android.content.Context;

import com.veldania.priritor.live.model.MySelfInfo;
import com.veldania.priritor.live.presenters.LoginHelper;

/**
 * Starts the IM login for the call service and keeps its outcome.
 */
public class LiveInit {
    /** Told the outcome of each login LoginHelper.doLogin(boolean) runs, e.g. after a sign fetch. */
    public static LoginHelper.LoginCallBack callServiceLoginCallback;
    private static boolean isTLSLoginSuccess;

    public static void setIsTLSLoginSuccess(Context context, boolean success) {
        isTLSLoginSuccess = success;
    }

    /** Logs in with the cached identity, fetching a signature first when none is cached. */
    public static void doIMMLogin(Context context, LoginHelper.LoginCallBack callBack) {
        callServiceLoginCallback = callBack;
        MySelfInfo.getInstance().getCache(context);
        new LoginHelper(context).doLogin(false, callBack);
    }
}
