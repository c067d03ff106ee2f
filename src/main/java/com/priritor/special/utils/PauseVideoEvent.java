/*
 * Immutable event holding one int code, set when the event is posted and read by subscribers with
 * getType.
 */
package com.priritor.special.utils;

/**
 * Posted on RxBus to pause or resume the short-video players; the code tells which page and state.
 */
public class PauseVideoEvent {
    private final int mType;

    public PauseVideoEvent(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
