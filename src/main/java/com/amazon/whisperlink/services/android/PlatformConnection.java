package com.amazon.whisperlink.services.android;

import android.content.Context;

import com.amazon.whisperlink.platform.PlatformHolder;
import com.amazon.whisperlink.platform.PlatformManager;

import whisper.sdk.core.util.Log;
import whisper.sdk.core.util.ThreadUtils;

/**
 * Connects an app to the platform: creates the PlatformManager once and starts it in the
 * background, then reports to the callback.
 */
public class PlatformConnection {
    private static final String TAG = "PlatformConnection";
    public static final int REASON_START_FAILED = 1;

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
            } catch (Exception e) {
                Log.error(TAG, "Could not start the platform", e);
                callback.onConnectFailed(REASON_START_FAILED);
                return;
            }
            callback.onConnected();
        });
        return true;
    }

    /** Stops the platform; the callback hears nothing of it. */
    public static void disconnect(ConnectionCallback callback) {
        PlatformManager manager = PlatformManager.getInstance();
        if (manager != null && manager.isStarted()) {
            manager.stop();
        }
    }
}
