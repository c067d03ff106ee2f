/*
 * Only FILL exists here; the library's enum has other modes too.
 */
package com.aliyun.svideo.sdk.external.struct.common;

/** Stand-in for the Aliyun short-video SDK (not served): the recorder setting's value used here. */
public enum VideoDisplayMode {
    FILL
}
