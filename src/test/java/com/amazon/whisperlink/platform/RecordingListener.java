/*
 * Keeps callbacks in a copy-on-write list and the destroy cause in a volatile field, so a test
 * thread can poll them while platform threads write.
 */
package com.amazon.whisperlink.platform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import whisper.sdk.play.LifecycleListener;

/** Records the lifecycle events it hears, in order. */
class RecordingListener implements LifecycleListener {
    final List<String> events = new CopyOnWriteArrayList<>();
    volatile Exception destroyCause;

    @Override
    public void onCreate() {
        events.add("onCreate");
    }

    @Override
    public void onReady() {
        events.add("onReady");
    }

    @Override
    public void onNotReady() {
        events.add("onNotReady");
    }

    @Override
    public void onDestroy(Exception e) {
        // The cause is stored before the event is added, so a test that sees onDestroy in the list
        // also sees the cause.
        destroyCause = e;
        events.add("onDestroy");
    }
}
