/*
 * Supplies the fixed settings and the parts that PlatformManager.configure asks for on Android.
 * prepare runs setupFeatures, then the platform is built, then the internal and external channel
 * maps, and createDescriptors builds descriptors from the installed manager's external channels. A
 * subclass constructor must call initialize first, because the context and config it stores feed
 * the platform, the Android external channel factory and the device descriptor. Every capability
 * flag returns true, and the type, name and connection policy are constant strings.
 */
package com.amazon.whisperlink.platform;

import android.content.Context;

import com.amazon.whisperlink.core.android.descriptor.AndroidDescriptor;
import com.amazon.whisperlink.port.android.transport.AndroidExternalChannelFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import whisper.sdk.core.android.platform.AndroidPlatformInitializer;
import whisper.sdk.core.android.platform.AndroidPlatformManager;
import whisper.sdk.core.android.platform.AndroidService;
import whisper.sdk.core.descriptor.ChannelDescriptor;
import whisper.sdk.core.descriptor.Descriptor;
import whisper.sdk.core.platform.base.PlatformBase;
import whisper.sdk.core.transport.ExternalChannelFactory;
import whisper.sdk.core.transport.InternalChannelFactory;
import whisper.sdk.core.transport.MemoryChannelFactory;
import whisper.sdk.core.transport.external.DefaultExternalChannelFactory;
import whisper.sdk.core.transport.internal.DefaultInternalChannelFactory;
import whisper.sdk.core.util.Log;

public abstract class AbstractPlatformOptions extends PlatformBase implements AndroidPlatformInitializer<GenericAndroidPlatform> {
    private static final String TAG = "PlatformOptionsImpl";
    protected Context context;
    /**
     * Set only by initialize; each platform from createPlatform gets this same holder.
     */
    private PlatformHolder config;

    @Override
    public boolean isSessionActive() {
        return true;
    }

    @Override
    public boolean isAccountBound() {
        return true;
    }

    @Override
    public boolean isLocalOnly() {
        return true;
    }

    @Override
    public boolean isWakeupEnabled() {
        return true;
    }

    @Override
    public void prepare() {
        setupFeatures();
    }

    @Override
    public boolean isBackgroundAllowed() {
        return true;
    }

    @Override
    public boolean isDeviceBound() {
        return true;
    }

    @Override
    public boolean isSleepEnabled() {
        return true;
    }

    /**
     * Must run before any create method, since createPlatform, createDescriptors and
     * createExternalChannels read the fields set here.
     */
    protected void initialize(PlatformHolder config) {
        this.config = config;
        this.context = config.context;
        initContext(this.context);
    }

    private void addChannel(Map<String, AndroidService> channels, AndroidService channel) {
        // Keyed by service id, so a second service with the same id replaces the first before its
        // context is attached.
        channels.put(channel.getDescription().getServiceId(), channel);
        channel.attachContext(this.context);
    }

    @Override
    public Map<String, Descriptor> createDescriptors() {
        HashMap<String, Descriptor> descriptors = new HashMap<>();
        addEntry(descriptors, new AndroidDescriptor(this.context));
        for (ExternalChannelFactory channel : PlatformManager.getInstance().getExternalChannels()) {
            ChannelDescriptor description = ChannelDescriptor.forChannel(channel.getId());
            if (description != null) {
                addEntry(descriptors, description);
            }
        }
        return descriptors;
    }

    protected void addEntry(Map<String, Descriptor> descriptors, Descriptor description) {
        // Keyed by descriptor id; a later descriptor whose id is already present replaces the
        // earlier one.
        descriptors.put(description.getId(), description);
    }

    @Override
    public Map<String, InternalChannelFactory> createInternalChannels(GenericAndroidPlatform platform) {
        // The memory and default factories go in before the subclass hook, which receives the same
        // map.
        Map<String, InternalChannelFactory> result = new ConcurrentHashMap<>();
        addInternalChannel(result, new MemoryChannelFactory());
        Log.info(TAG, "Added memory channel as internal channel");
        addInternalChannel(result, new DefaultInternalChannelFactory());
        addCustomInternalChannels(result);
        return result;
    }

    @Override
    public PlatformManager createPlatformManager() {
        return new AndroidPlatformManager();
    }

    @Override
    public String getPlatformType() {
        return "memory";
    }

    @Override
    public String getPlatformName() {
        return "AOSP";
    }

    @Override
    public Map<String, ExternalChannelFactory> createExternalChannels(GenericAndroidPlatform platform) {
        Map<String, ExternalChannelFactory> result = new ConcurrentHashMap<>();
        // The Android factory needs the platform's hash timeout, so the platform passed here must
        // already exist; configure creates it first.
        addExternalChannel(result, new AndroidExternalChannelFactory(this.context, platform.createHashTimeout()));
        addExternalChannel(result, new DefaultExternalChannelFactory());
        addCustomExternalChannels(result);
        return result;
    }

    @Override
    public GenericAndroidPlatform createPlatform() {
        // Each call builds a new platform sharing this object's config.
        GenericAndroidPlatform platform = new GenericAndroidPlatform();
        platform.setConfig(this.config);
        return platform;
    }

    @Override
    public String getConnectionPolicy() {
        return "connectionFollowsAccount";
    }
}
