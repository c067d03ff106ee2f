/*
 * Ignores context and starts no recorder, unlike the library, keeping just the other arguments.
 */
package com.aliyun.apsaravideo.recorder;

import android.content.Context;

import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

/**
 * Stand-in for the Aliyun short-video recorder (not served): no camera; startRecord records what
 * it was asked to record with.
 */
public class AliyunVideoRecorder {
    private static AliyunSnapVideoParam sLastParam;
    private static String sLastImage;
    private static String sLastAppId;

    public static void startRecord(Context context, AliyunSnapVideoParam param, String image, String appId) {
        sLastParam = param;
        sLastImage = image;
        sLastAppId = appId;
    }

    public static AliyunSnapVideoParam getLastParam() {
        return sLastParam;
    }

    public static String getLastImage() {
        return sLastImage;
    }

    public static String getLastAppId() {
        return sLastAppId;
    }
}
