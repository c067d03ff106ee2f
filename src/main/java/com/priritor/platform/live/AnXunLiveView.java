/*
 * AnXunLiveManager keeps the implementer and hands it to the binder after each successful start.
 */
package com.priritor.platform.live;

/**
 * The screen showing the live controls (the group chat): told when the big view shows a remote
 * member, so it can offer the way back to the local picture.
 */
public interface AnXunLiveView {
    void showChangeToLocalButton(boolean isShow);
}
