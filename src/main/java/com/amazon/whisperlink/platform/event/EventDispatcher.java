/*
 * Keeps an ordered, duplicate-free set of PlatformListeners and fans each platform event out to
 * all of them, synchronously, on the calling thread. The copy-on-write list lets listeners be
 * added or cleared while an event is being delivered. Each broadcast iterates a snapshot, so such
 * a change takes effect from the next event.
 */
package com.amazon.whisperlink.platform.event;

import com.amazon.whisperlink.platform.listener.PlatformListener;

import java.util.concurrent.CopyOnWriteArrayList;

import whisper.sdk.core.util.NetworkEvent;

/**
 * Passes platform events to every registered PlatformListener, in registration order.
 */
public class EventDispatcher {
    private final CopyOnWriteArrayList<PlatformListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(PlatformListener listener) {
        // addIfAbsent compares with equals, so a listener registered twice still gets each event
        // once.
        listeners.addIfAbsent(listener);
    }

    /**
     * Behaves exactly like addListener.
     */
    public void registerListener(PlatformListener listener) {
        addListener(listener);
    }

    /** Forgets every listener. */
    public void clearState() {
        listeners.clear();
    }

    public void onStarted() {
        // A listener that throws stops delivery to the listeners registered after it, and the
        // exception reaches the caller.
        listeners.forEach(PlatformListener::onStarted);
    }

    public void onStopping() {
        listeners.forEach(PlatformListener::onStopping);
    }

    public void onNameChanged() {
        listeners.forEach(PlatformListener::onNameChanged);
    }

    public void onAccountChanged() {
        listeners.forEach(PlatformListener::onAccountChanged);
    }

    public void onCertificateChanged() {
        listeners.forEach(PlatformListener::onCertificateChanged);
    }

    public void onEnterSleep() {
        listeners.forEach(PlatformListener::onEnterSleep);
    }

    public void onWakeUp() {
        listeners.forEach(PlatformListener::onWakeUp);
    }

    public void onNetworkEvent(NetworkEvent event) {
        listeners.forEach(listener -> listener.onNetworkEvent(event));
    }
}
