/*
 * isLogin passes straight to IntentUtil.isLogin, so the two always agree.
 */
package com.veldania.priritor.enterprise.api;

import com.veldania.priritor.utils.IntentUtil;

/**
 * Account state for the enterprise features.
 */
public class PriritorAPIManager {
    public static boolean isLogin() {
        return IntentUtil.isLogin();
    }
}
