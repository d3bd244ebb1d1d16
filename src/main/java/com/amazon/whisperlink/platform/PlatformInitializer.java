/*
 * Declares what an initializer supplies to PlatformManager: a platform of type T, internal and
 * external channel factories keyed by name, descriptors, an extension provider, a factory
 * registry, a connection policy, feature flags and components looked up by class. The type
 * parameter makes the two channel methods take a platform of the same type that createPlatform
 * returns.
 */
package com.amazon.whisperlink.platform;

import java.util.Map;

import whisper.sdk.core.descriptor.Descriptor;
import whisper.sdk.core.descriptor.extension.ExtensionProvider;
import whisper.sdk.core.transport.ExternalChannelFactory;
import whisper.sdk.core.transport.InternalChannelFactory;

/**
 * Creates and describes the platform that PlatformManager runs.
 */
public interface PlatformInitializer<T extends Platform<?>> {
    PlatformManager createPlatformManager();

    void prepare();

    T createPlatform();

    Map<String, InternalChannelFactory> createInternalChannels(T platform);

    Map<String, ExternalChannelFactory> createExternalChannels(T platform);

    Map<String, Descriptor> createDescriptors();

    ExtensionProvider getExtensionProvider();

    boolean isSleepEnabled();

    boolean isWakeupEnabled();

    boolean isDeviceBound();

    boolean isSessionActive();

    boolean isAccountBound();

    boolean isLocalOnly();

    boolean isBackgroundAllowed();

    <F extends PlatformComponent> boolean hasService(Class<F> cls);

    <F extends PlatformComponent> F getService(Class<F> cls);

    String getPlatformType();

    String getPlatformName();

    String getConnectionPolicy();

    FactoryRegistry getFactoryRegistry();

    ConnectionPolicy getPolicyManager();
}
