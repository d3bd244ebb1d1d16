/*
 * Contract for querying a platform of type T: its device id and name, external channels and routes
 * keyed by string, components by class, policy, transport registry and state flags, plus reset.
 * The channel and route lookups take a platform instance as their argument.
 */
package com.amazon.whisperlink.platform;

import java.util.Map;

import wp.sdk.core.transport.ExternalChannel;
import wp.sdk.core.transport.InternalChannel;

public interface Platform2<T extends Platform<?>> {
    String getDeviceId();

    String getDeviceName();

    Map<String, ExternalChannel> getExternalChannels(T platform);

    PlatformManager getEventHandler();

    <F extends PlatformComponent> F getService(Class<F> serviceClass);

    T getPlatformConfig();

    ConnectionPolicy getNetworkInfo();

    Map<String, InternalChannel> getRoutes(T platform);

    FactoryRegistry getTransport();

    <F extends PlatformComponent> boolean hasService(Class<F> serviceClass);

    boolean isConnected();

    boolean isDiscoverable();

    boolean isEnabled();

    boolean isReady();

    boolean isRegistered();

    boolean isRunning();

    boolean isSecure();

    void reset();
}
