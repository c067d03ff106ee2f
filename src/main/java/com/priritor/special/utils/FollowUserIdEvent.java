/*
 * Immutable event: the user id and the follow flag are fixed at construction, and subscribers read
 * them through the two getters.
 */
package com.priritor.special.utils;

/**
 * Posted on RxBus when the follow state of a user changes (1 followed, 0 not).
 */
public class FollowUserIdEvent {
    private final String mUserId;
    private final int mFollow;

    public FollowUserIdEvent(String userId, int follow) {
        mUserId = userId;
        mFollow = follow;
    }

    public String mUserId() {
        return mUserId;
    }

    public int getmFollow() {
        return mFollow;
    }
}
