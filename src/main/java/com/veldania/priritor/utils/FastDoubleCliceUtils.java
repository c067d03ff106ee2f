/*
 * App-wide click throttle: one shared timestamp decides whether a call comes too soon after the
 * last one that was let through.
 */
package com.veldania.priritor.utils;

/**
 * Guards against a second tap right after the first.
 */
public class FastDoubleCliceUtils {
    private static final long MIN_DELAY = 500;
    /**
     * Starting at -500 lets the very first call pass.
     */
    private static long lastClickTime = -MIN_DELAY;

    /** True when called again within 500 ms of the last call that passed. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_DELAY) {
            return true;
        }
        // Rejected calls leave the time unchanged, so taps every 300 ms pass only every second
        // tap: 0 and 600 pass, 300 and 900 do not.
        lastClickTime = now;
        return false;
    }
}
