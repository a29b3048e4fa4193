package com.touchtype.util;

/**
 * Time helpers.
 */
public final class ap {

    private ap() {}

    /**
     * @return the current time in milliseconds
     */
    public static long c() {
        return System.currentTimeMillis();
    }
}
