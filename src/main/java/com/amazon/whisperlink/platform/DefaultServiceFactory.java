/*
 * Supplies the hosted-service parser with Android service descriptors built from a platform
 * config; it builds no platform client, so createPlatform returns null for any input.
 */
package com.amazon.whisperlink.platform;

import android.content.Context;

import com.amazon.whisperlink.core.android.AndroidServiceDescriptor;

import java.util.Map;

import whisper.sdk.link.service.ServiceDescriptor;

class DefaultServiceFactory implements ServiceDescriptionFactory {
    @Override
    public ServiceDescriptor createServiceDescription(PlatformConfig platformConfig) {
        return new AndroidServiceDescriptor(platformConfig);
    }

    @Override
    public PlatformCallClient createPlatform(Context appContext, Map<String, String> options) {
        return null;
    }
}
