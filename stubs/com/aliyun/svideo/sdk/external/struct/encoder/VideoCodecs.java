/*
 * Only this codec exists here; the library's enum lists others too.
 */
package com.aliyun.svideo.sdk.external.struct.encoder;

/** Stand-in for the Aliyun short-video SDK (not served): the recorder setting's value used here. */
public enum VideoCodecs {
    H264_SOFT_OPENH264
}
