/*
 * Holds one user's id, name and avatar, and is Serializable so it can travel as an Intent extra.
 */
package com.veldania.priritor.trtccalling.model;

import java.io.Serializable;

/** A call participant as the call screens show it. */
public class CallUserInfo implements Serializable {
    public String userId;
    public String userName;
    public String userAvatar;

    /**
     * The no-arg constructor leaves all three fields null.
     */
    public CallUserInfo() {
    }

    public CallUserInfo(String userId, String userName, String userAvatar) {
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
    }
}
