/*
 * Serves as both the factory and the single external channel it stands for, with the id "inet".
 * available is recomputed from three inputs. connected is set by start, stop and network events;
 * mobileAllowed is set by a private broadcast; the third input is whether the active network is
 * mobile. start registers that receiver and adds this channel to the ChannelManager, and stop
 * undoes both. Between them, each network event or mobile broadcast updates available.
 */
package com.amazon.whisperlink.port.android.transport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.InetAddress;

import whisper.sdk.core.transport.ExternalChannelFactory;
import whisper.sdk.core.util.NetworkEvent;
import wp.sdk.core.hash.HashTimeout;
import wp.sdk.core.service.Route;
import wp.sdk.core.transport.ChannelManager;
import wp.sdk.core.transport.ExternalChannel;

/**
 * The "inet" channel of this device: while it runs and the network is up, the device has an inet
 * route. While mobile connections are not allowed (WhisperPlay.setMobileConnectionAllowed), a
 * mobile network gives it none.
 */
public class AndroidExternalChannelFactory implements ExternalChannelFactory, ExternalChannel {
    public static final String CHANNEL_ID = "inet";
    private static final String ACTION_MOBILE = "com.amazon.whisperplay.intent.mobile";
    private static final String EXTRA_MOBILE = "com.amazon.whisperplay.intent.mobile.extra";
    private final Context context;
    private volatile boolean connected;
    /**
     * Starts true, so mobile networks count until a broadcast says otherwise.
     */
    private volatile boolean mobileAllowed = true;
    private volatile boolean available;
    private final BroadcastReceiver mobileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra allows mobile, since the default is true.
            mobileAllowed = intent.getBooleanExtra(EXTRA_MOBILE, true);
            updateAvailable();
        }
    };

    public AndroidExternalChannelFactory(Context context, HashTimeout hashTimeout) {
        this.context = context;
    }

    @Override
    public String getId() {
        return CHANNEL_ID;
    }

    @Override
    public String getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public void start() {
        // start treats the network as up until a network event says otherwise.
        connected = true;
        updateAvailable();
        IntentFilter filter = new IntentFilter(ACTION_MOBILE);
        // From API 33, a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
        // lets only this app or the system deliver the mobile setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mobileReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mobileReceiver, filter);
        }
        ChannelManager.getInstance().addExternalChannel(this);
    }

    @Override
    public void stop() {
        connected = false;
        // available is cleared directly instead of through updateAvailable, so it reads false
        // after stop whatever the network state.
        available = false;
        try {
            context.unregisterReceiver(mobileReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered: the channel was stopped without a start, which was always allowed.
        }
        ChannelManager.getInstance().removeExternalChannel(CHANNEL_ID);
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        connected = event.isConnected();
        updateAvailable();
    }

    private void updateAvailable() {
        NetworkInfo active = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network counts as not mobile, so while connected the channel stays
        // available even with no network info.
        boolean mobile = active != null && active.getType() == ConnectivityManager.TYPE_MOBILE;
        // Example: connected, mobile not allowed, on a mobile network gives true && (false ||
        // false) = false. The same on a non-mobile network gives true && (false || true) = true.
        available = connected && (mobileAllowed || !mobile);
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public Route getRoute() {
        // The core runs in this process, so this device is reached on its loopback address.
        return new Route(InetAddress.getLoopbackAddress().getHostAddress(), 0);
    }
}
