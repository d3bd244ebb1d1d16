package com.amazon.whisperlink.services.android;

/**
 * Hears how a connection to the platform goes.
 */
public interface ConnectionCallback {
    void onConnected();

    void onDisconnected();

    void onConnectFailed(int errorReason);

    void onDisconnectFailed(int errorReason);
}
