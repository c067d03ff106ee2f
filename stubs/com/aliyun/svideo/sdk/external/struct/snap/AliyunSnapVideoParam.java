/*
 * Stores settings and acts on none. Unlike the library's class, which has getters for its
 * settings, only max and min duration and the camera type can be read back.
 */
package com.aliyun.svideo.sdk.external.struct.snap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;

/**
 * Stand-in for the Aliyun short-video SDK (not served): the recorder's settings, built by Builder.
 */
public class AliyunSnapVideoParam {
    private int resolutionMode, ratioMode, recordMode, beautyLevel, maxDuration, minDuration, gop, frameRate, sortMode;
    private String[] filterList;
    private boolean beautyStatus, needClip;
    private CameraType cameraType;
    private FlashType flashType;
    private VideoQuality videoQuality;
    private VideoCodecs videoCodec;
    private VideoDisplayMode cropMode;

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public static class Builder {
        private final AliyunSnapVideoParam p = new AliyunSnapVideoParam();

        public Builder setResolutionMode(int v) { p.resolutionMode = v; return this; }

        public Builder setRatioMode(int v) { p.ratioMode = v; return this; }

        public Builder setRecordMode(int v) { p.recordMode = v; return this; }

        public Builder setFilterList(String[] v) { p.filterList = v; return this; }

        public Builder setBeautyLevel(int v) { p.beautyLevel = v; return this; }

        public Builder setBeautyStatus(boolean v) { p.beautyStatus = v; return this; }

        public Builder setCameraType(CameraType v) { p.cameraType = v; return this; }

        public Builder setFlashType(FlashType v) { p.flashType = v; return this; }

        public Builder setNeedClip(boolean v) { p.needClip = v; return this; }

        public Builder setMaxDuration(int v) { p.maxDuration = v; return this; }

        public Builder setMinDuration(int v) { p.minDuration = v; return this; }

        public Builder setVideoQuality(VideoQuality v) { p.videoQuality = v; return this; }

        public Builder setGop(int v) { p.gop = v; return this; }

        public Builder setVideoCodec(VideoCodecs v) { p.videoCodec = v; return this; }

        public Builder setFrameRate(int v) { p.frameRate = v; return this; }

        public Builder setCropMode(VideoDisplayMode v) { p.cropMode = v; return this; }

        public Builder setSortMode(int v) { p.sortMode = v; return this; }

        public AliyunSnapVideoParam build() {
            return p;
        }
    }
}
