/*
 * Its field names become the JSON keys "text" and "jumpType" when ImserviceHelp serializes it to
 * turn a revoked message into a tip.
 */
package com.veldania.priritor.im.module;

/**
 * Content of a tip message (type 27), kept in the message text as JSON.
 */
public class MsgContent {
    private String text;
    private String jumpType;

    public void setText(String text) {
        this.text = text;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }
}
