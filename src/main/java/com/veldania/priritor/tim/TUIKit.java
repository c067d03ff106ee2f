/*
 * Wraps the IM SDK login, logging the outcome through TUIKitLog and passing it on to an
 * IUIKitCallBack.
 */
package com.veldania.priritor.tim;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.veldania.priritor.tim.base.IUIKitCallBack;
import com.veldania.priritor.tim.utils.TUIKitLog;

/**
 * Entry point of the chat UI kit: IM login.
 */
public class TUIKit {
    private static final String TAG = "TUIKit";

    /** Logs in to IM; the callback gets no data on success, module "TUIKit" and the IM code on error. */
    public static void login(final String userid, final String usersig, final IUIKitCallBack callback) {
        // The callback runs from the SDK listener. On success it gets null data; on failure it
        // gets TAG as the module, plus the SDK's code and description unchanged.
        V2TIMManager.getInstance().login(userid, usersig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                TUIKitLog.i(TAG, "login success " + userid);
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "login failed " + code + " " + desc);
                callback.onError(TAG, code, desc);
            }
        });
    }
}
