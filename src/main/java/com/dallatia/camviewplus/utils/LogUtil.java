/*
 * Passes each tag and message straight to android.util.Log, at debug level for d and at error
 * level for e.
 */
package com.dallatia.camviewplus.utils;

import android.util.Log;

/**
 * The app's log lines, to logcat.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
