/*
 * Starts the lifecycle with a context whose application context is null, and expects its listener
 * to get only onDestroy, carrying a StartupException, with the platform left unstarted.
 */
package com.amazon.whisperlink.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import testutil.Wait;
import whisper.sdk.play.StartupException;

@RunWith(RobolectricTestRunner.class)
public class FailedConnectTest {
    @Test
    public void aPlatformThatCannotStartDestroysTheListeners() {
        // An app context the platform cannot be configured with.
        Context broken = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return null;
            }
        };
        RecordingListener listener = new RecordingListener();
        WhisperPlayLifecycle.getInstance().addListener(broken, listener);
        Wait.until("onDestroy", () -> listener.events.contains("onDestroy"));
        // The exact single-entry list shows that no onReady or other event came before the
        // destroy.
        assertEquals(Collections.singletonList("onDestroy"), listener.events);
        assertTrue(listener.destroyCause instanceof StartupException);
        assertFalse(WhisperPlayLifecycle.getInstance().isStarted());
    }
}
