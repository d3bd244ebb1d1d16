package com.amazon.whisperlink.platform;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.amazon.whisperlink.port.android.listener.NetworkStateChangeListener;

import whisper.sdk.core.util.NetworkEvent;

/**
 * Turns connectivity broadcasts into network events of the platform manager.
 */
class GenericAndroidNetworkStateChangeListener extends NetworkStateChangeListener {
    GenericAndroidNetworkStateChangeListener(Context context, Handler handler, GenericAndroidPlatform platform) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Counts as connected unless the broadcast sets EXTRA_NO_CONNECTIVITY; a broadcast without
        // that extra counts as connected.
        boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        // PlatformManager.getInstance() must already hold a manager by the time a broadcast
        // arrives.
        PlatformManager.getInstance().dispatchNetworkEvent(new NetworkEvent(connected));
    }
}
