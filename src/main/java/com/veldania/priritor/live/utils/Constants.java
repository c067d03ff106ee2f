/*
 * Both SDK app ids are read from integer resources on each call, so a build can change them
 * without code edits. ACCOUNT_TYPE is a fixed constant.
 */
package com.veldania.priritor.live.utils;

import android.content.Context;

import com.guimiqunti.R;

/**
 * The live and IM SDK settings; the app ids come from the integer resources live_sdk_appid and
 * im_sdk_appid.
 */
public class Constants {
    public static final int ACCOUNT_TYPE = 0;

    public static int GET_SDK_APPID(Context context) {
        return context.getResources().getInteger(R.integer.live_sdk_appid);
    }

    public static int GET_SDK_IM_APPID(Context context) {
        return context.getResources().getInteger(R.integer.im_sdk_appid);
    }
}
