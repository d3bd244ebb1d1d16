package com.amazon.whisperlink.platform.listener;

import whisper.sdk.core.util.NetworkEvent;

/**
 * Hears of the platform's life and of changes to this device.
 */
public interface PlatformListener {
    void onStarted();

    void onStopping();

    void onNameChanged();

    void onAccountChanged();

    void onCertificateChanged();

    void onEnterSleep();

    void onWakeUp();

    void onNetworkEvent(NetworkEvent event);
}
