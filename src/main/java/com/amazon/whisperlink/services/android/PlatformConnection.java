package com.amazon.whisperlink.services.android;

import android.content.Context;

import com.amazon.whisperlink.platform.PlatformHolder;
import com.amazon.whisperlink.platform.PlatformManager;

import java.util.concurrent.atomic.AtomicInteger;

import whisper.sdk.core.util.Log;
import whisper.sdk.core.util.ThreadUtils;

/**
 * Connects an app to the platform: creates the PlatformManager once and starts it in the
 * background, then reports to the callback.
 */
public class PlatformConnection {
    private static final String TAG = "PlatformConnection";
    public static final int REASON_START_FAILED = 1;
    /** Starts taken here and not yet given back; other users' starts and stops are counted apart. */
    private static final AtomicInteger STARTS = new AtomicInteger();

    public static boolean connect(Context context, ConnectionCallback callback) {
        if (context == null || callback == null) {
            return false;
        }
        ThreadUtils.execute(TAG + "_connect", () -> {
            try {
                synchronized (PlatformConnection.class) {
                    if (PlatformManager.getInstance() == null) {
                        PlatformManager.create(new PlatformHolder(context.getApplicationContext()));
                    }
                }
                PlatformManager.getInstance().start();
                STARTS.incrementAndGet();
            } catch (Exception e) {
                Log.error(TAG, "Could not start the platform", e);
                callback.onConnectFailed(REASON_START_FAILED);
                return;
            }
            callback.onConnected();
        });
        return true;
    }

    /** Gives back one start taken by connect; the callback hears nothing of it. */
    public static void disconnect(ConnectionCallback callback) {
        PlatformManager manager = PlatformManager.getInstance();
        if (manager != null && STARTS.getAndUpdate(starts -> Math.max(starts - 1, 0)) > 0) {
            manager.stop();
        }
    }
}
