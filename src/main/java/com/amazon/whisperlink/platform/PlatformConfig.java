package com.amazon.whisperlink.platform;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import whisper.sdk.link.model.Attribute;
import whisper.sdk.link.model.Dependency;
import whisper.sdk.link.model.ServiceInterface;

/**
 * Configuration values for a service description on the platform.
 */
public class PlatformConfig {
    public String serviceId;

    public String description;

    public String uri;

    public String url;

    public Context context;

    /**
     * Boxed so null can mean unset. The constructor sets version and friendlyName to null and starts all
     * three lists empty, never null.
     */
    public Short version;

    public String friendlyName;

    public List<Attribute> attributes;

    public List<ServiceInterface> interfaces;

    public List<Dependency> dependencies;

    public PlatformConfig() {
        this.attributes = new ArrayList<>();
        this.interfaces = new ArrayList<>();
        this.dependencies = new ArrayList<>();
        this.version = null;
        this.friendlyName = null;
    }
}
