/*
 * Sends platform log calls to Android's Log under the single tag WhisperLink, with the caller's
 * tag folded into the text as "tag - message"; for example, tag Foo and message bar give "Foo -
 * bar". Error, warning and info print unconditionally, debug is filtered, and event and metric
 * calls are accepted and discarded.
 */
package com.amazon.whisperlink.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import sdk.whisper.core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class AndroidLogger implements LogUtil.Handler {
    public static final String LOG_TAG = "WhisperLink";
    /**
     * True when the FLAG_DEBUGGABLE bit is set in the app's ApplicationInfo flags.
     */
    private final boolean debuggable;

    public AndroidLogger(Context context) {
        // Read once, at construction.
        this.debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void error(String tag, String message, Throwable ex) {
        Log.e(LOG_TAG, String.format("%s - %s", tag, message), ex);
    }

    @Override
    public void logEvent(String tag, String message, String method, LogUtil.Handler.Location location) {
    }

    @Override
    public LogUtil.Handler.Category getCategory() {
        return null;
    }

    @Override
    public void warning(String tag, String message, Throwable ex) {
        Log.w(LOG_TAG, String.format("%s - %s", tag, message), ex);
    }

    @Override
    public void info(String tag, String message, Throwable ex) {
        Log.i(LOG_TAG, String.format("%s - %s", tag, message), ex);
    }

    @Override
    public void debug(String tag, String message, Throwable ex) {
        // Either condition enables output, and LogUtil.debugEnabled is read on every call, so it
        // can turn debug output on at runtime even in a non-debuggable build.
        if (this.debuggable || LogUtil.debugEnabled) {
            Log.d(LOG_TAG, String.format("%s - %s", tag, message), ex);
        }
    }

    public Map<Class<? extends PlatformComponent>, PlatformComponent> getComponents() {
        return new HashMap<>();
    }

    @Override
    public void logMetric(LogUtil.Handler.Category category, String message, LogUtil.Handler.Unit unit, double value) {
    }
}
