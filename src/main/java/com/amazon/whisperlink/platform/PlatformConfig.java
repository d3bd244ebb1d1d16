package com.amazon.whisperlink.platform;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import whisper.sdk.link.model.Attribute;
import whisper.sdk.link.model.Dependency;
import whisper.sdk.link.model.ServiceInterface;

/**
 * Configuration values for the platform.
 */
public class PlatformConfig {
    public String name;

    public String deviceType;

    public String appId;

    public String version;

    public Context context;

    /**
     * Boxed so null can mean unset. The constructor sets port and token to null and starts all
     * three lists empty, never null.
     */
    public Short port;

    public String token;

    public List<Attribute> endpoints;

    public List<ServiceInterface> routes;

    public List<Dependency> services;

    public PlatformConfig() {
        this.endpoints = new ArrayList();
        this.routes = new ArrayList();
        this.services = new ArrayList();
        this.port = null;
        this.token = null;
    }
}
