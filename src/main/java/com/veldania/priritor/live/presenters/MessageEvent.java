/*
 * One static listener object is shared, so the same instance can be added on login and later
 * removed.
 */
package com.veldania.priritor.live.presenters;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;

/**
 * The app's one IM message listener, registered on login and removed on logout.
 */
public class MessageEvent {
    public static final V2TIMAdvancedMsgListener mV2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
    };
}
