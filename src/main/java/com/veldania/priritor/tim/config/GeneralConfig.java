/*
 * Holds two strings with plain getters and setters: the user's nickname and face URL, both null
 * until set.
 */
package com.veldania.priritor.tim.config;

/**
 * General UI kit settings: the own user's nickname and face URL as last accepted by IM.
 */
public class GeneralConfig {
    private String userNickname;
    private String userFaceUrl;

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserFaceUrl() {
        return userFaceUrl;
    }

    public void setUserFaceUrl(String userFaceUrl) {
        this.userFaceUrl = userFaceUrl;
    }
}
