/*
 * Drives the WhisperPlayLifecycle singleton under Robolectric and checks what its listeners hear
 * and what the shared PlatformManager does: start on the first addListener, delayed tear down
 * after the last removeListener, forced shut down, platform id, properties and mobile-network
 * rules. Most tests start the platform through start(), which blocks until onReady. The @After
 * method forces a shut down and waits for it, so each test begins from a stopped platform even
 * though the singleton outlives the test instance. Results arrive asynchronously, so the checks
 * poll through Wait.
 */
package com.amazon.whisperlink.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.whisperlink.platform.listener.PlatformListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.whisper.core.util.LogUtil;
import testutil.Wait;
import whisper.sdk.core.util.NetworkEvent;
import whisper.sdk.play.NotStartedException;
import wp.sdk.core.component.common.LifecycleFeature;
import wp.sdk.core.transport.ExternalChannel;

@RunWith(RobolectricTestRunner.class)
public class WhisperPlayLifecycleTest {
    /**
     * getInstance hands out one shared object, so state left by one test would leak into the next
     * without the forced shut down in shutDown().
     */
    private final WhisperPlayLifecycle whisperPlay = WhisperPlayLifecycle.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds a fresh listener and returns only after it has heard onReady, so callers can assert
     * against a running platform.
     */
    private RecordingListener start() {
        RecordingListener listener = new RecordingListener();
        whisperPlay.addListener(app, listener);
        Wait.until("onReady", () -> listener.events.contains("onReady"));
        return listener;
    }

    @After
    public void shutDown() {
        // Both conditions are awaited so that the next test's start() cannot race a tear down
        // still in progress.
        whisperPlay.forceShutDown();
        Wait.until("shut down", () -> whisperPlay.getDiscovery() == null && !whisperPlay.isStarted());
    }

    @Test
    public void addListenerStartsThePlatformAndTellsEachListenerOnce() {
        RecordingListener first = start();
        assertEquals(Arrays.asList("onCreate", "onReady"), first.events);
        assertTrue(whisperPlay.isStarted());
        assertTrue(PlatformManager.getInstance().isStarted());

        // A second listener joining a platform that is already running still hears onCreate then
        // onReady, once each.
        RecordingListener late = start();
        assertEquals(Arrays.asList("onCreate", "onReady"), late.events);

        // Adding the same listener again must not replay its events; settle gives any stray
        // callback time to arrive before the list is checked.
        whisperPlay.addListener(app, first);
        Wait.settle();
        assertEquals(Arrays.asList("onCreate", "onReady"), first.events);

        assertThrows(IllegalArgumentException.class, () -> whisperPlay.addListener(null, first));
        assertThrows(IllegalArgumentException.class, () -> whisperPlay.addListener(app, null));
    }

    @Test
    public void removingTheLastListenerShutsDownAfterTheDelay() {
        // A negative delay is rejected; 500 is short enough to wait out here and long enough to
        // see the platform still up after onDestroy.
        assertThrows(IllegalArgumentException.class, () -> whisperPlay.setTearDownDelay(-1));
        whisperPlay.setTearDownDelay(500);
        RecordingListener listener = start();
        whisperPlay.removeListener(listener);
        Wait.until("onDestroy", () -> listener.events.contains("onDestroy"));
        // The removed listener hears the whole sequence at once, while the platform itself stays
        // up until the delay runs out.
        assertEquals(Arrays.asList("onCreate", "onReady", "onNotReady", "onDestroy"), listener.events);
        assertTrue("still up before the delay", whisperPlay.isStarted());
        Wait.until("shut down", () -> !whisperPlay.isStarted());
        assertFalse(PlatformManager.getInstance().isStarted());
        // Once shut down, the platform listener has no id to give and throws NotStartedException.
        assertThrows(NotStartedException.class, () -> whisperPlay.getPlatformListener().getPlatformId());
    }

    @Test
    public void aListenerAddedBeforeTheDelayedShutDownIsCreatedOnce() {
        // A delay of 10000 keeps the tear down pending for the rest of this test, so the second
        // start() lands while it is still scheduled.
        whisperPlay.setTearDownDelay(10000);
        RecordingListener first = start();
        whisperPlay.removeListener(first);
        Wait.until("onDestroy", () -> first.events.contains("onDestroy"));
        // The new listener joins while the tear down is pending; readiness is then signalled by
        // hand on the discovery, and a third event shows the listener is still attached.
        RecordingListener again = start();
        ((DiscoveryManagerImpl) whisperPlay.getDiscovery()).onPlatformReady();
        Wait.until("the next readiness", () -> again.events.size() >= 3);
        // onCreate appears only once because the platform was never torn down between the two
        // listeners; only the fresh readiness is added.
        assertEquals(Arrays.asList("onCreate", "onReady", "onReady"), again.events);
    }

    @Test
    public void forceShutDownTellsEveryListener() {
        RecordingListener first = start();
        RecordingListener second = start();
        whisperPlay.forceShutDown();
        Wait.until("onDestroy", () -> first.events.contains("onDestroy") && second.events.contains("onDestroy"));
        assertEquals(Arrays.asList("onCreate", "onReady", "onNotReady", "onDestroy"), first.events);
        assertEquals(Arrays.asList("onCreate", "onReady", "onNotReady", "onDestroy"), second.events);
        // A forced shut down passes no exception to onDestroy.
        assertNull(first.destroyCause);
    }

    @Test
    public void platformIdIsThisDevicesStableId() throws Exception {
        start();
        String id = whisperPlay.getPlatformListener().getPlatformId();
        // The id equals the uuid in the manager's settings and must come back unchanged after a
        // shut down and a restart.
        assertEquals(PlatformManager.getInstance().getSettings(false).uuid, id);
        whisperPlay.forceShutDown();
        Wait.until("shut down", () -> !whisperPlay.isStarted());
        assertThrows(NotStartedException.class, () -> whisperPlay.getPlatformListener().getPlatformId());
        start();
        assertEquals(id, whisperPlay.getPlatformListener().getPlatformId());
    }

    @Test
    public void setPropertiesRenamesTheDeviceAndSwitchesDebugLogs() {
        start();
        assertThrows(IllegalArgumentException.class, () -> whisperPlay.setProperties(null));
        // Synchronized because the callbacks below add entries from platform threads while the
        // test polls the size.
        List<String> heard = Collections.synchronizedList(new java.util.ArrayList<>());
        PlatformManager.getInstance().addListener(new PlatformListenerAdapter() {
            @Override
            public void onNameChanged() {
                heard.add("name:" + Thread.currentThread().getName());
            }

            @Override
            public void onAccountChanged() {
                heard.add("account");
            }
        });
        Map<String, String> properties = new HashMap<>();
        properties.put("DEVICE_NAME", "Living room");
        properties.put("ACCOUNT", "owner");
        properties.put("ENABLE_DEBUG_LOGS", "TRUE");
        whisperPlay.setProperties(properties);
        assertEquals("Living room", PlatformManager.getInstance().getSettings(false).getFriendlyName());
        Wait.until("listeners", () -> heard.size() == 2);
        // Name changes are expected to be reported on the thread named WPThread.
        assertTrue(heard.contains("name:WPThread"));
        assertTrue(heard.contains("account"));
        // The value TRUE turns debug logging on; the value no, below, turns it off again.
        assertTrue(LogUtil.debugEnabled);

        whisperPlay.setProperties(Collections.singletonMap("ENABLE_DEBUG_LOGS", "no"));
        assertFalse(LogUtil.debugEnabled);
        // The Android logger has written at least one entry under its tag.
        assertFalse(ShadowLog.getLogsForTag(AndroidLogger.LOG_TAG).isEmpty());
    }

    @Test
    public void anotherUsersStartAndStopLeaveTheShutDownToWhisperPlay() throws Exception {
        start();
        PlatformManager manager = PlatformManager.getInstance();
        // Another user of the PlatformManager starts and stops it in between; the checks below
        // expect the forced shut down still to stop the lifecycle feature and to remove every
        // receiver of CONNECTIVITY_ACTION.
        manager.start();
        manager.stop();
        whisperPlay.forceShutDown();
        Wait.until("shut down", () -> !whisperPlay.isStarted());
        assertFalse(manager.getComponent(LifecycleFeature.class).getLifecycle().isStarted());
        assertTrue(Shadows.shadowOf(app).getRegisteredReceivers().stream().noneMatch(
                receiver -> receiver.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void mobileNetworksCarryNothingWhileMobileConnectionsAreNotAllowed() {
        start();
        // The inet channel is cast to ExternalChannel so its availability can be read as the
        // network rules change.
        ExternalChannel inet = (ExternalChannel) PlatformManager.getInstance().getExternalChannel("inet");
        ShadowConnectivityManager connectivity = Shadows.shadowOf(app.getSystemService(ConnectivityManager.class));
        // The active network is now a connected mobile one.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        whisperPlay.setMobileConnectionAllowed(app, false);
        // The broadcast makes the platform look at the network again; it is mobile and mobile is
        // not allowed, so inet goes down.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.until("the mobile network dropped", () -> !inet.isAvailable());
        // Allowing mobile connections brings inet back without another broadcast, and forbidding
        // them again below drops it at once.
        whisperPlay.setMobileConnectionAllowed(app, true);
        Wait.until("mobile connections allowed", inet::isAvailable);

        whisperPlay.setMobileConnectionAllowed(app, false);
        Wait.until("the mobile network dropped", () -> !inet.isAvailable());
        // Wi-Fi is not covered by the mobile rule, so after the next broadcast inet is available
        // although mobile stays disallowed.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.until("the Wi-Fi network", inet::isAvailable);
        assertThrows(IllegalArgumentException.class, () -> whisperPlay.setMobileConnectionAllowed(null, true));
    }

    /** A PlatformListener that ignores every event it does not override. */
    static class PlatformListenerAdapter implements PlatformListener {
        @Override
        public void onStarted() {
        }

        @Override
        public void onStopping() {
        }

        @Override
        public void onNameChanged() {
        }

        @Override
        public void onAccountChanged() {
        }

        @Override
        public void onCertificateChanged() {
        }

        @Override
        public void onEnterSleep() {
        }

        @Override
        public void onWakeUp() {
        }

        @Override
        public void onNetworkEvent(NetworkEvent event) {
        }
    }
}
