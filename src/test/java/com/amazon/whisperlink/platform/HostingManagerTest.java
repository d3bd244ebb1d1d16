/*
 * Hosts Greeter services on a started platform and calls them through a client Connection whose
 * ClientTransport carries a fixed caller uuid, hint, app id and channel. The server side reports
 * what it sees of that caller, so one call checks identity, channel mapping and server thread
 * together. Registration is checked through LocalRegistrar entries keyed by the local uuid and
 * sid. Teardown forces a shutdown and waits until the platform is stopped.
 */
package com.amazon.whisperlink.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.whisper.core.model.LocalRegistrar;
import sdk.whisper.core.util.Connection;
import testutil.Wait;
import whisper.sdk.play.NotStartedException;
import wp.sdk.api.Endpoint;
import wp.sdk.api.hosting.CallerInfo;
import wp.sdk.api.hosting.ServiceConfig;
import wp.sdk.api.hosting.ServiceHosting;
import wp.sdk.api.hosting.ServiceLifecycleListener;
import wp.sdk.core.server.WPServer;
import wp.sdk.core.service.AccessLevel;
import wp.sdk.core.service.Description;
import wp.sdk.core.transport.ClientTransport;

@RunWith(RobolectricTestRunner.class)
public class HostingManagerTest {
    /**
     * Used both as the hosted service type and as the client proxy type.
     */
    public interface Greeter {
        String hello(String name);
    }

    private final WhisperPlayLifecycle whisperPlay = WhisperPlayLifecycle.getInstance();
    private ServiceHosting hosting;
    /**
     * Echoes the caller info the server sees and the handling thread's name. The tests thus check
     * that caller fields arrive intact and that each service runs on a thread named after its
     * service id.
     */
    private final Greeter greeter = name -> {
        CallerInfo caller = whisperPlay.getPlatformHandler().getClientInfo();
        return name + " from " + caller.getUuid() + "/" + caller.getAccountHint() + "/" + caller.getAppId() + "/"
                + caller.getChannelId() + " on " + Thread.currentThread().getName();
    };

    @Before
    public void start() {
        RecordingListener listener = new RecordingListener();
        whisperPlay.addListener(RuntimeEnvironment.getApplication(), listener);
        Wait.until("onReady", () -> listener.events.contains("onReady"));
        hosting = whisperPlay.getPlatformHandler();
    }

    @After
    public void shutDown() {
        whisperPlay.forceShutDown();
        Wait.until("shut down", () -> !whisperPlay.isStarted());
    }

    private static String localUuid() {
        return PlatformManager.getInstance().getSettings(false).uuid;
    }

    private static boolean listed(String sid) {
        // Whether the local device's entry for sid exists in the registrar under the key
        // LocalRegistrar builds.
        return LocalRegistrar.getInstance().getAllEntries().containsKey(LocalRegistrar.key(localUuid(), sid));
    }

    /**
     * The tests show that channel "inet" reaches the service as LOCAL_NETWORK and "cloud" as
     * CLOUD.
     */
    private static Greeter client(Endpoint endpoint, String channel) throws Exception {
        ClientTransport caller = new ClientTransport("caller-uuid", "hint", "com.example.caller", channel);
        return new Connection<Greeter, Greeter>(endpoint.getDevice(), endpoint.getDescription(), WPServer.clientFactory(Greeter.class, caller)).connect();
    }

    /**
     * Config fields must reach the registered description: private access, friendly name, version
     * 3 and the authenticated mask.
     */
    @Test
    public void aHostedServiceIsRegisteredAndCalledOnItsServer() throws Exception {
        ServiceConfig config = new ServiceConfig("com.example.greeter").setPublic(false).setHostingName("Greeter")
                .setProtocolVersion((short) 3).setSecurity(ServiceConfig.Security.AUTHENTICATED);
        Endpoint endpoint = hosting.hostService(config, Greeter.class, greeter);
        assertEquals("com.example.greeter", endpoint.getServiceId());
        assertEquals(localUuid(), endpoint.getDevice().uuid);

        Description registered = LocalRegistrar.getInstance().getAllEntries().get(LocalRegistrar.key(localUuid(), "com.example.greeter")).getDescription();
        assertEquals(AccessLevel.PRIVATE.getValue(), registered.getAccessLevel());
        assertEquals("Greeter", registered.getFriendlyName());
        assertEquals(3, registered.getVersion());
        assertEquals(ServiceConfig.Security.AUTHENTICATED.getMask(), registered.getSecurity());

        assertEquals("Ann from caller-uuid/hint/com.example.caller/LOCAL_NETWORK on com.example.greeter",
                client(endpoint, "inet").hello("Ann"));
        assertTrue(client(endpoint, "cloud").hello("Bo").contains("/CLOUD on"));
        // Outside a service call, on the test thread, no caller info is available.
        assertNull(hosting.getClientInfo());
    }

    /**
     * No wait is needed because onStart has fired by the time hostServiceWithListener returns and
     * onStop by the time stopHosting returns. Stopping also removes the registrar entry, so
     * connecting afterwards fails.
     */
    @Test
    public void listenersHearTheServerStartAndStop() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        ServiceLifecycleListener listener = new ServiceLifecycleListener() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onStop() {
                heard.add("stop");
            }
        };
        Endpoint endpoint = hosting.hostServiceWithListener(new ServiceConfig("com.example.listened"), Greeter.class, greeter, listener);
        assertEquals(1, heard.size());
        assertTrue(listed("com.example.listened"));
        hosting.stopHosting(endpoint);
        assertEquals(List.of("start", "stop"), heard);
        assertFalse(listed("com.example.listened"));
        assertThrows(Exception.class, () -> client(endpoint, "inet"));

        // A null endpoint and an unknown service id are both expected to return without throwing.
        hosting.stopHosting(null);
        hosting.stopService("com.example.unknown");
    }

    /**
     * A null service id yields an endpoint on the local device whose id starts with "callback.",
     * and it can still be called.
     */
    @Test
    public void aServiceWithoutIdIsALocalCallbackEndpoint() throws Exception {
        Endpoint endpoint = hosting.hostService(new ServiceConfig(null), Greeter.class, greeter);
        assertEquals(localUuid(), endpoint.getDevice().uuid);
        assertTrue(endpoint.getServiceId().startsWith("callback."));
        assertTrue(client(endpoint, "inet").hello("Cy").startsWith("Cy from caller-uuid"));
    }

    /**
     * A declared service takes its name and version from the registrar entry read from the app's
     * XML. An undeclared id throws IllegalArgumentException, and a stopped declared service can be
     * hosted again.
     */
    @Test
    public void declaredServicesTakeTheirDescriptionFromTheRegistrarAndCanBeHostedAgain() throws Exception {
        Endpoint endpoint = hosting.hostDeclaredService("com.dallatia.camviewplus.echo", Greeter.class, greeter);
        assertEquals("Echo", endpoint.getDescription().getFriendlyName());
        assertEquals(1, endpoint.getDescription().getVersion());
        assertTrue(client(endpoint, "inet").hello("Di").startsWith("Di from"));
        assertThrows(IllegalArgumentException.class, () -> hosting.hostDeclaredService("com.example.undeclared", Greeter.class, greeter));

        hosting.stopService("com.dallatia.camviewplus.echo");
        assertThrows(Exception.class, () -> client(endpoint, "inet").hello("Ed"));
        Endpoint again = hosting.hostDeclaredService("com.dallatia.camviewplus.echo", Greeter.class, greeter);
        assertTrue(client(again, "inet").hello("Flo").startsWith("Flo from"));
    }

    /**
     * Not-ready is expected to remove the registrar entries of the services already hosted.
     */
    @Test
    public void aPlatformThatIsNotReadyShutsEveryServerDown() throws Exception {
        hosting.hostService(new ServiceConfig("com.example.one"), Greeter.class, greeter);
        ((HostingManager) hosting).onPlatformNotReady();
        assertFalse(listed("com.example.one"));
    }

    /**
     * After a forced shutdown no service stays listed. Both the old handler and a fresh
     * HostingManager then refuse to host with NotStartedException.
     */
    @Test
    public void shuttingDownStopsEveryServiceAndHostingNeedsAStartedPlatform() throws Exception {
        hosting.hostService(new ServiceConfig("com.example.one"), Greeter.class, greeter);
        hosting.hostService(new ServiceConfig("com.example.two"), Greeter.class, greeter);
        whisperPlay.forceShutDown();
        Wait.until("the services to stop", () -> !listed("com.example.one") && !listed("com.example.two"));
        Wait.until("shut down", () -> !whisperPlay.isStarted());
        assertThrows(NotStartedException.class, () -> hosting.hostService(new ServiceConfig("com.example.three"), Greeter.class, greeter));
        assertThrows(NotStartedException.class, () -> new HostingManager().hostDeclaredService("com.dallatia.camviewplus.echo", Greeter.class, greeter));
    }
}
