/*
 * Getters only; a missing ack reads as 0, the same as the requesting state.
 */
package com.priritor.platform.module;

/**
 * One entry of the live-auth list (70003): the viewer asked for a member's video (vid) and the
 * answer state ack (0 requesting, 1 playing, 2 needs a request).
 */
public class AnXunLiveAuthInfo {
    private String vid;
    private int ack;

    public String getVid() {
        return vid;
    }

    public int getAck() {
        return ack;
    }
}
