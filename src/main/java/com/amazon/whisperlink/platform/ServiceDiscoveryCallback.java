/*
 * Receives discovery notifications through a Thrift processor and passes each one to the
 * DiscoveryManagerImpl given at construction. createProcessor wraps this object in a
 * DiscoveryCallbackProcessor and getHandler returns it, so remote calls land on the three callback
 * methods here. servicesUpdate and refreshComplete log the filter map and forward it unchanged,
 * letting any exception from the listener reach the caller.
 */
package com.amazon.whisperlink.platform;

import java.util.List;
import java.util.Map;

import com.amazon.whisperlink.platform.registry.ServiceRecord;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

import whisper.sdk.core.callback.CallbackBase;
import whisper.sdk.core.model.discovery.DiscoveryCallback;
import whisper.sdk.core.model.discovery.DiscoveryCallbackProcessor;
import whisper.sdk.core.util.Log;

/**
 * Forwards services updated and refresh complete notifications to the attached {@link DiscoveryManagerImpl}.
 */
public class ServiceDiscoveryCallback extends CallbackBase implements DiscoveryCallback {
    private static final String TAG = "ServiceDiscoveryCB";

    private DiscoveryManagerImpl listener;

    public ServiceDiscoveryCallback(DiscoveryManagerImpl listener) {
        this.listener = listener;
    }

    @Override
    public TProcessor createProcessor() {
        return new DiscoveryCallbackProcessor<>(this);
    }

    @Override
    public Object getHandler() {
        return this;
    }

    @Override
    public void onServerStart() {
        // An exception from the refresh is logged here rather than passed on to whoever reported
        // the server start.
        try {
            this.listener.onPlatformRefresh();
        } catch (Exception e) {
            Log.error(TAG, "error handling onServerStart", e);
        }
    }

    @Override
    public void servicesUpdate(Map<String, String> map, List<ServiceRecord> list) throws TException {
        Log.debug(TAG, String.format("services update. Filter: %s, Service endpoints: %s", map, list));
        this.listener.notifyServicesUpdated(map, list);
    }

    @Override
    public void refreshComplete(Map<String, String> map) throws TException {
        Log.debug(TAG, String.format("refresh complete. Filter: %s", map));
        this.listener.completeRefreshes(map);
    }
}
