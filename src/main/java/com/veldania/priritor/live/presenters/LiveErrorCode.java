/*
 * Builds the text from a fixed login-failure prefix and the code in brackets. A colon and errMsg
 * are added only when errMsg is non-empty.
 */
package com.veldania.priritor.live.presenters;

import android.content.Context;
import android.text.TextUtils;

/**
 * Turns an IM error into the text shown to the user.
 */
public class LiveErrorCode {

    public static String validateErrorCode(Context context, String errMsg, int errCode) {
        return "登录失败(" + errCode + ")" + (TextUtils.isEmpty(errMsg) ? "" : ": " + errMsg);
    }
}
