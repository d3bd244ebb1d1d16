/*
 * Drives the PlatformManager singleton on a started platform. Setup waits for onReady and adds a
 * listener that logs start, stop, certificate, sleep, wake and network callbacks into heard. The
 * certificate entry records the calling thread, and the network entry records whether the inet
 * channel is available at that moment. Tests cover start and stop counting, callbacks, component
 * lookup, settings, channels, the factory registry, the hash store and parsing the app's declared
 * services.
 */
package com.amazon.whisperlink.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.amazon.whisperlink.core.android.HostedServiceParser;
import com.amazon.whisperlink.platform.feature.SecurityFeature;
import com.amazon.whisperlink.port.android.platform.AndroidPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testutil.Wait;
import whisper.sdk.core.util.NetworkEvent;
import wp.sdk.core.component.common.HashServicesFeature;
import wp.sdk.core.service.Description;
import wp.sdk.core.transport.ExternalChannel;

@RunWith(RobolectricTestRunner.class)
public class PlatformManagerTest {
    private PlatformManager manager;
    /**
     * Copy-on-write because some callbacks arrive on platform threads while the test reads the
     * list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void start() {
        RecordingListener listener = new RecordingListener();
        WhisperPlayLifecycle.getInstance().addListener(RuntimeEnvironment.getApplication(), listener);
        Wait.until("onReady", () -> listener.events.contains("onReady"));
        manager = PlatformManager.getInstance();
        manager.addListener(new WhisperPlayLifecycleTest.PlatformListenerAdapter() {
            @Override
            public void onStarted() {
                heard.add("started");
            }

            @Override
            public void onStopping() {
                heard.add("stopping");
            }

            @Override
            public void onCertificateChanged() {
                heard.add("certificate:" + Thread.currentThread().getName());
            }

            @Override
            public void onEnterSleep() {
                heard.add("sleep");
            }

            @Override
            public void onWakeUp() {
                heard.add("wake");
            }

            @Override
            public void onNetworkEvent(NetworkEvent event) {
                // Reading inet here shows whether the channel's availability was already updated
                // when listeners are told.
                ExternalChannel inet = (ExternalChannel) PlatformManager.getInstance().getExternalChannel("inet");
                heard.add("network:" + event.isConnected() + ", inet available:" + inet.isAvailable());
            }
        });
    }

    @After
    public void shutDown() {
        manager.clearState();
        WhisperPlayLifecycle.getInstance().forceShutDown();
        Wait.until("shut down", () -> !WhisperPlayLifecycle.getInstance().isStarted());
    }

    @Test
    public void theManagerIsCreatedOnce() {
        // A second create with a holder throws InvalidParameterException, an unrecognized params
        // type throws IllegalArgumentException, and getPlatform still returns the first instance.
        assertThrows(InvalidParameterException.class, () -> PlatformManager.create(new PlatformHolder(RuntimeEnvironment.getApplication())));
        assertThrows(IllegalArgumentException.class, () -> PlatformManager.create(new PlatformParams() { }));
        assertSame(manager, PlatformManager.getPlatform());
    }

    /**
     * The lifecycle has already started the platform once, so an extra start raises the count
     * silently. Each stop reports "stopping", yet inet stays available until the count reaches
     * zero.
     */
    @Test
    public void startsAndStopsAreCounted() throws Exception {
        manager.start();
        assertEquals(Collections.emptyList(), heard);
        manager.stop();
        assertEquals(Collections.singletonList("stopping"), heard);
        assertTrue("still in use", ((ExternalChannel) manager.getExternalChannel("inet")).isAvailable());
        manager.stop();
        assertFalse(((ExternalChannel) manager.getExternalChannel("inet")).isAvailable());
        manager.start();
        // The trace is stop (count 1), stop (0, inet off), then start (1), which adds "started".
        assertEquals(Arrays.asList("stopping", "stopping", "started"), heard);

        // Two stops followed by one start leave inet available, and the next stop turns it off. So
        // the stop made at count zero was ignored rather than counted below zero.
        manager.stop();
        manager.stop();
        manager.start();
        assertTrue(((ExternalChannel) manager.getExternalChannel("inet")).isAvailable());
        manager.stop();
        assertFalse("a stop without a start is not counted", ((ExternalChannel) manager.getExternalChannel("inet")).isAvailable());
        // Restarts so the teardown finds a running platform.
        manager.start();
    }

    @Test
    public void listenersHearOfChangesSleepAndTheNetwork() {
        manager.onCertificateChanged();
        // Certificate changes reach listeners asynchronously on a thread named WPThread, hence the
        // wait.
        Wait.until("the change", () -> heard.contains("certificate:WPThread"));
        manager.enterSleep();
        manager.wakeUp();
        assertTrue(heard.containsAll(Arrays.asList("sleep", "wake")));
        // With sleep disabled, enterSleep and wakeUp are expected to reach no listener, so "sleep"
        // is still heard once.
        manager.sleepEnabled = false;
        manager.enterSleep();
        manager.wakeUp();
        assertEquals(1, heard.stream().filter("sleep"::equals).count());
        // Restored because the manager is a singleton shared with later tests.
        manager.sleepEnabled = true;

        ((GenericAndroidPlatform) manager.getComponent(AndroidPlatform.class)).start();
        Context context = manager.getComponent(AndroidPlatform.class).getContext();
        // A connectivity broadcast flagged as no connectivity must give listeners a disconnected
        // event with inet already unavailable; the one without the flag gives the reverse.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        Wait.until("the network event", () -> heard.contains("network:false, inet available:false"));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.until("the network event", () -> heard.contains("network:true, inet available:true"));
    }

    @Test
    public void componentsSettingsAndChannels() {
        assertTrue(manager.getComponent(SecurityFeature.class) != null);
        // Looking up an interface with no registered component throws ServiceNotFoundException.
        assertThrows(ServiceNotFoundException.class, () -> manager.getComponent(UnknownComponent.class));

        wp.sdk.core.service.Device local = manager.getSettings(false);
        assertEquals("127.0.0.1", local.getRoutes().get("inet").getIpv4());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), manager.getName());

        assertTrue(manager.getExternalChannel("cloud") != null);
        // After stopChannel the channel is no longer returned, and a null name also gives null.
        manager.stopChannel("cloud");
        assertNull(manager.getExternalChannel("cloud"));
        assertNull(manager.getExternalChannel(null));

        FactoryRegistry registry = manager.getFactoryRegistry();
        // Registers a value for a type; a value that is not an instance of its key type, such as a
        // String under Integer, is rejected.
        registry.register(Collections.singletonMap(CharSequence.class, "factory"));
        assertEquals(Collections.singletonList("factory"), registry.getFactories(CharSequence.class));
        assertThrows(IllegalArgumentException.class, () -> registry.register(Collections.singletonMap(Integer.class, "not an int")));
    }

    @Test
    public void theHashStoreKeepsServiceListsByHash() {
        HashServiceStore store = manager.getComponent(HashServicesFeature.class).getHashServiceStore();
        List<Description> services = Collections.singletonList(new Description("a", "A", 1, 0, 0, (short) 1));
        // h1 and h2 share one list and h3 holds an empty one; deleting h2 reports 1 the first time
        // and 0 once it is gone.
        store.addHashServices("h1", services);
        store.addHashServices("h2", services);
        store.addHashServices("h3", Collections.emptyList());
        assertTrue(store.hasHash("h1"));
        assertEquals("a", store.getServicesByHash("h2").get(0).getSid());
        assertEquals(1, store.deleteHashServices("h2"));
        assertEquals(0, store.deleteHashServices("h2"));
        // The test expects countAndPurge(1) to drop h1 while h3 survives.
        store.countAndPurge(1);
        assertFalse(store.hasHash("h1"));
        assertTrue(store.hasHash("h3"));
    }

    @Test
    public void declaredServicesAreParsedFromTheAppsXml() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HostedServiceParser parser = new HostedServiceParser(context, new DefaultServiceFactory());
        // Parses the app's whisperplay XML, which declares exactly one service, echo.
        parser.parse(context.getResources().getXml(com.dallatia.camviewplus.R.xml.whisperplay), context.getPackageName());
        assertEquals(1, parser.services.size());
        Description echo = parser.services.get(0).getDescription();
        assertEquals("com.dallatia.camviewplus.echo", echo.getSid());
        assertEquals("Echo", echo.getFriendlyName());
        assertEquals(1, echo.getVersion());
        // The registrar already lists echo for the local device, as the platform loaded it during
        // startup.
        assertTrue(sdk.whisper.core.model.LocalRegistrar.getInstance().getServices(manager.getSettings(false)).stream()
                .anyMatch(d -> d.getSid().equals("com.dallatia.camviewplus.echo")));
    }

    /**
     * Never registered as a component, so it exercises the failed lookup.
     */
    interface UnknownComponent extends PlatformComponent {
    }
}
