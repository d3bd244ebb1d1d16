package com.amazon.whisperlink.port.android.platform;

import android.content.Context;

import com.amazon.whisperlink.platform.PlatformComponent;

/**
 * A platform that runs inside an Android app.
 */
public interface AndroidPlatform extends PlatformComponent {
    Context getContext();
}
