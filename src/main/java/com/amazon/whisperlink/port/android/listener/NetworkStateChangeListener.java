/*
 * The base receiver for connectivity broadcasts. Subclasses supply onReceive and register with the
 * filter from getIntentFilter, which matches only CONNECTIVITY_ACTION.
 */
package com.amazon.whisperlink.port.android.listener;

import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;
import android.content.IntentFilter;

/**
 * Receives the connectivity broadcasts of the system.
 */
public abstract class NetworkStateChangeListener extends BroadcastReceiver {
    public IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }
}
