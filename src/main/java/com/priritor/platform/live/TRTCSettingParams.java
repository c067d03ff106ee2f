/*
 * Every getter returns a constant, so all callers get the same scene, resolution, frame rate,
 * bitrate, orientation and network-control choices.
 */
package com.priritor.platform.live;

import com.tencent.trtc.TRTCCloudDef;

/**
 * The live window's video and network settings: a small portrait stream for a group video call.
 */
public class TRTCSettingParams {
    public static int getAppScene() {
        return TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL;
    }

    public static int getResolution() {
        return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
    }

    public static int getVideoFps() {
        return 15;
    }

    public static int getVideoBitrate() {
        return 600;
    }

    public static boolean isVideoVertical() {
        return true;
    }

    public static int getQosMode() {
        // In server mode, the cloud rather than the client steers quality control.
        return TRTCCloudDef.TRTC_QOS_CONTROL_MODE_SERVER;
    }

    public static int getQosPreference() {
        // On weak networks the SDK favours smooth frames over sharpness.
        return TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;
    }
}
