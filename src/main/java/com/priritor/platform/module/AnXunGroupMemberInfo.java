/*
 * Getters only; a missing userId reads as 0 and a missing nickName as null.
 */
package com.priritor.platform.module;

/**
 * One member of a live group (70005): uid and nickname.
 */
public class AnXunGroupMemberInfo {
    private long userId;
    private String nickName;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }
}
