package com.amazon.whisperlink.port.android.transport;

import android.content.Context;

import java.net.InetAddress;

import whisper.sdk.core.transport.ExternalChannelFactory;
import whisper.sdk.core.util.NetworkEvent;
import wp.sdk.core.hash.HashTimeout;
import wp.sdk.core.service.Route;
import wp.sdk.core.transport.ChannelManager;
import wp.sdk.core.transport.ExternalChannel;

/**
 * The "inet" channel of this device: while it runs and the network is up, the device has an inet
 * route.
 */
public class AndroidExternalChannelFactory implements ExternalChannelFactory, ExternalChannel {
    public static final String CHANNEL_ID = "inet";
    private volatile boolean available;

    public AndroidExternalChannelFactory(Context context, HashTimeout hashTimeout) {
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
        available = true;
        ChannelManager.getInstance().addExternalChannel(this);
    }

    @Override
    public void stop() {
        available = false;
        ChannelManager.getInstance().removeExternalChannel(CHANNEL_ID);
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        available = event.isConnected();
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
