package com.touchtype.util;

import android.util.Log;

/**
 * Writes to Android's log.
 */
public final class ac {

    private ac() {}

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void d(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }
}
