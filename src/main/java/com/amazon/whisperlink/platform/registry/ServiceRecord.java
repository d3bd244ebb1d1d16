package com.amazon.whisperlink.platform.registry;

import java.util.List;

import wp.sdk.core.service.Description;
import wp.sdk.core.service.Device;

/**
 * A service as the registry holds it: the device hosting it, its description and the channels it
 * can be reached on.
 */
public class ServiceRecord {
    private final Device device;
    private final Description description;
    private final List<String> channelIds;

    public ServiceRecord(Device device, Description description, List<String> channelIds) {
        this.device = device;
        this.description = description;
        this.channelIds = channelIds;
    }

    public Device getDevice() {
        return device;
    }

    public Description getDescription() {
        return description;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    @Override
    public String toString() {
        return "ServiceRecord{" + description + " on " + device + " via " + channelIds + "}";
    }
}
