/*
 * The field names match the userName and userImage keys that ImserviceHelp writes into by2, so a
 * JSON mapper can fill this class. It has no setters.
 */
package com.veldania.priritor.im.module;

/**
 * The sender of a group message, kept as JSON in the message's by2.
 */
public class GroupMember {
    private String userName;
    private String userImage;

    public String getUserName() {
        return userName;
    }

    public String getUserImage() {
        return userImage;
    }
}
