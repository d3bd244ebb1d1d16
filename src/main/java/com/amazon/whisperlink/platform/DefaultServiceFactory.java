package com.amazon.whisperlink.platform;

import android.content.Context;

import com.amazon.whisperlink.core.android.AndroidServiceDescriptor;

import java.util.Map;

import wp.sdk.core.host.HostPlatform;
import wp.sdk.core.host.ServiceDescriptor;

/**
 * Builds Android service descriptors; createPlatform always returns null.
 */
class DefaultServiceFactory implements ServiceFactory {
    @Override
    public ServiceDescriptor createServiceDescription(PlatformConfig platformConfig) {
        return new AndroidServiceDescriptor(platformConfig);
    }

    @Override
    public HostPlatform createPlatform(Context appContext, Map<String, String> options) {
        return null;
    }
}
