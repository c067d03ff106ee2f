/*
 * A plain mutable holder. Its getters are named after the fields without a get prefix, and the
 * setters accept any value, null included, without checks.
 */
package com.veldania.priritor.module;

/**
 * The signed-in user as SYUserManager keeps it: id, login token, nickname and avatar URL.
 * An empty token means nobody is logged in.
 */
public class User {
    /**
     * userId is a long here, while LiveServicesHelper reads the id from SYUserManager as a String.
     */
    private long userId;
    private String token;
    private String name;
    private String image;

    public long userId() {
        return userId;
    }

    public String token() {
        return token;
    }

    public String name() {
        return name;
    }

    public String image() {
        return image;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
