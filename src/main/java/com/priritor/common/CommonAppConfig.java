/*
 * A lazily created singleton holding two strings that start at built-in defaults; a setter call
 * replaces the value for every later reader of the shared instance.
 */
package com.priritor.common;

/**
 * App-wide configuration: the app id that every AppCommUtils.is… check compares, and the app's
 * Chinese name shown in permission prompts.
 */
public class CommonAppConfig {
    private static CommonAppConfig sInstance;
    /**
     * This default holds until setAPPId runs.
     */
    private String mAPPId = "com.guimiqunti";
    private String mAppCnName = "闺蜜群体";

    public static synchronized CommonAppConfig getInstance() {
        if (sInstance == null) {
            sInstance = new CommonAppConfig();
        }
        return sInstance;
    }

    public String getAPPId() {
        return mAPPId;
    }

    public void setAPPId(String appId) {
        mAPPId = appId;
    }

    public String getAppCnName() {
        return mAppCnName;
    }

    public void setAppCnName(String appCnName) {
        mAppCnName = appCnName;
    }
}
