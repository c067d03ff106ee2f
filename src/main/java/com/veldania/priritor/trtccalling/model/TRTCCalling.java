/*
 * Defines a calling service: delegates register for events, and login starts the service for one
 * user.
 */
package com.veldania.priritor.trtccalling.model;

/**
 * One-to-one and group audio/video calling over IM signalling.
 */
public interface TRTCCalling {

    /**
     * Reports an asynchronous action's result: either an error code with a message, or plain
     * success.
     */
    interface ActionCallBack {
        void onError(int code, String msg);

        void onSuccess();
    }

    void addDelegate(TRTCCallingDelegate delegate);

    void removeDelegate(TRTCCallingDelegate delegate);

    /** Starts listening for invitations to userId; callback may be null. */
    void login(int sdkAppId, String userId, String userSig, ActionCallBack callback);
}
