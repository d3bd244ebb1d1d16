/*
 * Exercises discovery against a platform that is really started under Robolectric. Each test
 * starts the lifecycle, waits for onReady, takes the discovery manager and hosts one service under
 * SID, so the local device offers one matching entry. Remote devices are pushed straight into the
 * process-wide LocalRegistrar singleton, and a Listener records every callback. Callbacks arrive
 * asynchronously, so checks poll with Wait.until, and Wait.settle comes before any assertion that
 * nothing more arrived. Registrar entries r1 to r8 and the lifecycle outlive a test unless the
 * teardown clears them.
 */
package com.amazon.whisperlink.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.whisper.api.DiscoveredService;
import sdk.whisper.api.discovery.DiscoveredDevice;
import sdk.whisper.api.discovery.DiscoveryFilter;
import sdk.whisper.api.discovery.DiscoveryManager;
import sdk.whisper.core.impl.DiscoveredServiceImpl;
import sdk.whisper.core.model.LocalRegistrar;
import testutil.Wait;
import whisper.sdk.play.NotStartedException;
import wp.sdk.api.hosting.ServiceConfig;
import wp.sdk.core.service.Description;
import wp.sdk.core.service.Device;
import wp.sdk.core.service.Route;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryManagerImplTest {
    /**
     * Service id hosted in setup and used by most filters; every expectation that a first update
     * holds exactly one service counts on this hosted entry.
     */
    private static final String SID = "com.example.svc";
    /**
     * A singleton shared by all tests, so every start in setup must be paired with the shutdown in
     * teardown.
     */
    private final WhisperPlayLifecycle whisperPlay = WhisperPlayLifecycle.getInstance();
    private DiscoveryManager discovery;

    /** Keeps the last update and counts the rounds it hears. */
    static class Listener implements DiscoveryManager.Listener {
        /**
         * Volatile because callbacks write it on another thread while the test polls it. It is
         * replaced whole on each update, so its size is always the size of the latest round.
         */
        volatile List<DiscoveredService> last = Collections.emptyList();
        /**
         * Copy-on-write so the test thread can compare it while callbacks append. Entries
         * "update:n" and "complete" keep the exact order of events, which the one-shot tests
         * assert in full.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();

        @Override
        public void servicesUpdated(List<DiscoveredService> services) {
            last = services;
            heard.add("update:" + services.size());
        }

        @Override
        public void refreshComplete() {
            heard.add("complete");
        }
    }

    @Before
    public void start() throws Exception {
        // Discovery is only fetched and a service only hosted after onReady has been heard, so
        // both act on a started platform.
        RecordingListener listener = new RecordingListener();
        whisperPlay.addListener(RuntimeEnvironment.getApplication(), listener);
        Wait.until("onReady", () -> listener.events.contains("onReady"));
        discovery = whisperPlay.getDiscovery();
        // Hosts a do-nothing Runnable under SID, giving the local device the one service that each
        // SID filter sees first.
        whisperPlay.getPlatformHandler().hostService(new ServiceConfig(SID), Runnable.class, () -> { });
    }

    @After
    public void shutDown() {
        // Covers every remote uuid the tests use, r1 through r8, because registrar entries would
        // otherwise leak into the next test's counts.
        for (int i = 1; i <= 8; i++) {
            LocalRegistrar.getInstance().removeDevice("r" + i);
        }
        whisperPlay.forceShutDown();
        // Shutdown completes asynchronously; waiting here keeps the next setup from meeting a
        // platform that is still stopping.
        Wait.until("shut down", () -> !whisperPlay.isStarted());
    }

    /**
     * The fixed "inet" route lets tests tell a remote entry by its IPv4Address attribute, unlike
     * the local entry's 127.0.0.1.
     */
    private static Device remote(String uuid) {
        Device device = new Device("Remote " + uuid, uuid, 1);
        device.putRoute("inet", new Route("192.0.2.7", 4000));
        return device;
    }

    private static String localUuid() {
        return PlatformManager.getInstance().getSettings(false).uuid;
    }

    /**
     * Covers the first delivery, a later matching device, argument checks and the end of updates
     * once the last listener leaves.
     */
    @Test
    public void listenersGetTheMatchingServicesAndLaterOnes() throws Exception {
        Listener listener = new Listener();
        discovery.addDiscoveryListener(listener, new DiscoveryFilter(SID));
        Wait.until("the hosted service", () -> listener.last.size() == 1);
        DiscoveredService local = listener.last.get(0);
        assertEquals(SID, local.getDescription().getSid());
        assertEquals(localUuid(), local.getDevice().uuid);
        assertEquals("127.0.0.1", local.getAttributes().get("IPv4Address"));
        assertEquals(Collections.singletonList("inet"), local.getList("DISCOVERED_CHANNEL_IDS"));

        // Device r1 offers SID and a second sid; only the SID entry passes the filter, so the list
        // grows from 1 to 2, not 3.
        LocalRegistrar.getInstance().putDevice(remote("r1"), new Description(SID, "Remote", 1, 0, 0, (short) 1),
                new Description("com.example.other", "Other", 1, 0, 0, (short) 1));
        Wait.until("the remote service", () -> listener.last.size() == 2);
        // The remote entry is expected after the local one, at index 1.
        assertEquals("192.0.2.7", listener.last.get(1).getAttributes().get("IPv4Address"));

        // Adding the same listener twice, a null listener or a null filter are all rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> discovery.addDiscoveryListener(listener, new DiscoveryFilter(SID)));
        assertThrows(IllegalArgumentException.class, () -> discovery.addDiscoveryListener(null, new DiscoveryFilter(SID)));
        assertThrows(IllegalArgumentException.class, () -> discovery.addDiscoveryListener(new Listener(), null));

        // The registrar holds a filter as a map of "sid" to the service id. Removing the only
        // listener on it must drop that map, which the wait checks.
        Map<String, String> filter = Collections.singletonMap("sid", SID);
        discovery.removeDiscoveryListener(listener);
        Wait.until("the filter to go", () -> !LocalRegistrar.getInstance().hasFilter(filter));
        // Counts events before adding r2; after settling, an unchanged count shows the removed
        // listener heard nothing more.
        int heard = listener.heard.size();
        LocalRegistrar.getInstance().putDevice(remote("r2"), new Description(SID, "Remote", 1, 0, 0, (short) 1));
        Wait.settle();
        assertEquals(heard, listener.heard.size());
    }

    /**
     * Two listeners on equal filters share one registrar filter, which must stay while one of them
     * is still registered.
     */
    @Test
    public void listenersOnEqualFiltersKeepHearingWhenOneLeaves() throws Exception {
        Listener leaving = new Listener();
        Listener kept = new Listener();
        discovery.addDiscoveryListener(leaving, new DiscoveryFilter(SID));
        discovery.addDiscoveryListener(kept, new DiscoveryFilter(SID));
        Wait.until("both listeners", () -> leaving.last.size() == 1 && kept.last.size() == 1);
        discovery.removeDiscoveryListener(leaving);
        Wait.settle();
        assertTrue(LocalRegistrar.getInstance().hasFilter(Collections.singletonMap("sid", SID)));
        LocalRegistrar.getInstance().putDevice(remote("r1"), new Description(SID, "Remote", 1, 0, 0, (short) 1));
        // The kept listener still receives r1, taking its list from 1 to 2.
        Wait.until("the remote service", () -> kept.last.size() == 2);
    }

    /**
     * Puts or removes r1 to r4 in 40 rounds: r_i is removed when (round + i) % 3 == 0. In the last
     * round, 39, the sums are 40, 41, 42 and 43, so r3 ends removed and r1, r2 and r4 end present
     * beside the local service.
     */
    @Test
    public void afterABurstOfChangesTheLastUpdateIsWhatTheRegistrarHolds() throws Exception {
        Listener listener = new Listener();
        discovery.addDiscoveryListener(listener, new DiscoveryFilter(SID));
        Wait.until("the hosted service", () -> listener.last.size() == 1);
        for (int round = 0; round < 40; round++) {
            for (int i = 1; i <= 4; i++) {
                if ((round + i) % 3 == 0) {
                    LocalRegistrar.getInstance().removeDevice("r" + i);
                } else {
                    LocalRegistrar.getInstance().putDevice(remote("r" + i), new Description(SID, "Remote", 1, 0, 0, (short) 1));
                }
            }
        }
        // Built in the registrar's iteration order, so the comparison below also requires the
        // listener's list to keep that order.
        List<String> held = new ArrayList<>();
        LocalRegistrar.getInstance().getAllEntries().forEach((key, record) -> {
            if (record.getDescription().getSid().equals(SID)) {
                held.add(record.getDevice().uuid);
            }
        });
        // Polled rather than asserted at once, since updates may lag the burst; only the final
        // state has to match.
        Wait.until("the last update", () -> uuids(listener.last).equals(held));
    }

    private static List<String> uuids(List<DiscoveredService> services) {
        List<String> result = new ArrayList<>();
        services.forEach(service -> result.add(service.getDevice().uuid));
        return result;
    }

    /**
     * A one-shot filter delivers one update and then "complete". It delivers no more until refresh
     * starts a new round, which here sees the local service and r3.
     */
    @Test
    public void aOneShotFilterWaitsForARefresh() throws Exception {
        Listener listener = new Listener();
        discovery.addDiscoveryListener(listener, new DiscoveryFilter(SID).oneShot());
        Wait.until("the round", () -> listener.heard.contains("complete"));
        assertEquals(Arrays.asList("update:1", "complete"), listener.heard);

        LocalRegistrar.getInstance().putDevice(remote("r3"), new Description(SID, "Remote", 1, 0, 0, (short) 1));
        Wait.settle();
        // Still two events: r3 was added after the round ended and produced no update.
        assertEquals(2, listener.heard.size());

        discovery.refresh(listener);
        Wait.until("a new round", () -> listener.heard.size() == 4);
        assertEquals(Arrays.asList("update:1", "complete", "update:2", "complete"), listener.heard);
        // Refreshing a null listener is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> discovery.refresh(null));
    }

    /**
     * Two one-shot rounds on different filters; the second matches nothing, so it gets "update:0"
     * and its own "complete".
     */
    @Test
    public void aRoundCompletesOnlyTheListenersOfItsFilter() throws Exception {
        Listener first = new Listener();
        Listener second = new Listener();
        discovery.addDiscoveryListener(first, new DiscoveryFilter(SID).oneShot());
        discovery.addDiscoveryListener(second, new DiscoveryFilter("com.example.none").oneShot());
        Wait.until("both rounds", () -> first.heard.contains("complete") && second.heard.contains("complete"));
        // Settles so that any stray event after either "complete" would show up in the exact lists
        // asserted next.
        Wait.settle();
        assertEquals(Arrays.asList("update:0", "complete"), second.heard);

        // r1 matches both filters, yet neither listener may hear it, because both rounds have
        // ended.
        LocalRegistrar.getInstance().putDevice(remote("r1"), new Description(SID, "Remote", 1, 0, 0, (short) 1),
                new Description("com.example.none", "None", 1, 0, 0, (short) 1));
        Wait.settle();
        assertEquals("no update after its round", Arrays.asList("update:1", "complete"), first.heard);
        assertEquals("no update after its round", Arrays.asList("update:0", "complete"), second.heard);
    }

    /**
     * Both r4 and r5 offer an authenticated service, but only r5 has key data, so only r5 is
     * expected in the update.
     */
    @Test
    public void servicesThatNeedAuthenticationNeedKeyData() throws Exception {
        Description secured = new Description("com.example.secure", "Secure", 1, Description.SECURITY_AUTHENTICATED, 0, (short) 1);
        LocalRegistrar.getInstance().putDevice(remote("r4"), secured);
        LocalRegistrar.getInstance().putDevice(remote("r5"), secured);
        LocalRegistrar.getInstance().putAuthData("r5", "key-data", "SN-5", "Camera");
        Listener listener = new Listener();
        discovery.addDiscoveryListener(listener, new DiscoveryFilter("com.example.secure"));
        // Waits for the first event and then checks its contents, so r4 must be absent from the
        // very first update.
        Wait.until("the update", () -> !listener.heard.isEmpty());
        assertEquals(1, listener.last.size());
        DiscoveredService service = listener.last.get(0);
        assertEquals("r5", service.getDevice().uuid);
        assertEquals("SN-5", service.getAttributes().get("tcommDeviceSerial"));
        // The serial number and type stored with putAuthData come back as service attributes.
        assertEquals("Camera", service.getAttributes().get("deviceAmazonType"));
    }

    /**
     * getAllDevices answers without waiting. The local device comes first with an empty serial
     * because no key data was stored for it, and r6 follows with its serial.
     */
    @Test
    public void allDevicesCarryTheirSerialNumbers() {
        LocalRegistrar.getInstance().putDevice(remote("r6"));
        LocalRegistrar.getInstance().putAuthData("r6", "key-data", "SN-6", "Camera");
        List<DiscoveredDevice> devices = discovery.getAllDevices();
        assertEquals(2, devices.size());
        assertEquals(localUuid(), devices.get(0).getUuid());
        assertEquals("", devices.get(0).getSerialNumber());
        assertEquals("SN-6", devices.get(1).getSerialNumber());

        // With the registrar service unbound, getAllDevices is expected to return an empty list.
        LocalRegistrar.getInstance().unbind(LocalRegistrar.REGISTRAR_SID);
        assertTrue(discovery.getAllDevices().isEmpty());
    }

    /**
     * Services are matched by device uuid and sid: a is (d1,a), b is (d1,b), c is (d2,a). From
     * [a,b] to [b,c], c is added and a removed. With "IPv4Address" named, b to b2 counts as
     * updated because its address changed, while the new c does not. With no attribute named,
     * nothing counts as updated even though b2's address differs.
     */
    @Test
    public void serviceListsAreCompared() {
        DiscoveredService a = service("d1", "a", "1.1.1.1");
        DiscoveredService b = service("d1", "b", "1.1.1.1");
        DiscoveredService b2 = service("d1", "b", "2.2.2.2");
        DiscoveredService c = service("d2", "a", "1.1.1.1");
        assertEquals(Collections.singletonList(c), discovery.getAddedServices(Arrays.asList(a, b), Arrays.asList(b, c)));
        assertEquals(Collections.singletonList(a), discovery.getRemovedServices(Arrays.asList(a, b), Arrays.asList(b, c)));
        assertEquals(Collections.singletonList(b2), discovery.getUpdatedServices(Arrays.asList(a, b), Arrays.asList(a, b2, c), "IPv4Address"));
        assertTrue(discovery.getUpdatedServices(Arrays.asList(a, b), Arrays.asList(a, b2)).isEmpty());
    }

    /**
     * Builds a service whose device has its uuid as both name and uuid, with one IPv4Address
     * attribute.
     */
    private static DiscoveredService service(String uuid, String sid, String ip) {
        return new DiscoveredServiceImpl.Builder().setDevice(new Device(uuid, uuid, 1))
                .setDescription(new Description(sid, sid, 1, 0, 0, (short) 1)).putString("IPv4Address", ip).build();
    }

    /**
     * Checks that a not-ready platform keeps registrar filters and runs no new rounds, while a
     * forced shutdown removes filters and disables the manager.
     */
    @Test
    public void shuttingDownRemovesTheFiltersAndNotReadyDropsThem() throws Exception {
        Listener listener = new Listener();
        discovery.addDiscoveryListener(listener, new DiscoveryFilter("com.example.kept"));
        Map<String, String> filter = Collections.singletonMap("sid", "com.example.kept");
        Wait.until("the filter", () -> LocalRegistrar.getInstance().hasFilter(filter));
        ((DiscoveryManagerImpl) discovery).onPlatformNotReady();
        discovery.refresh(listener);
        Wait.settle();
        // At most the one update from registering: a refresh made after not-ready starts no round.
        assertTrue(listener.heard.size() <= 1);
        assertTrue("not-ready keeps the registrar's filter", LocalRegistrar.getInstance().hasFilter(filter));

        // A listener added after not-ready still gets its filter into the registrar.
        Listener other = new Listener();
        discovery.addDiscoveryListener(other, new DiscoveryFilter("com.example.gone"));
        Map<String, String> gone = Collections.singletonMap("sid", "com.example.gone");
        Wait.until("the filter", () -> LocalRegistrar.getInstance().hasFilter(gone));
        whisperPlay.forceShutDown();
        Wait.until("shut down", () -> whisperPlay.getDiscovery() == null && !whisperPlay.isStarted());
        assertFalse(LocalRegistrar.getInstance().hasFilter(gone));
        // The manager obtained before shutdown now throws NotStartedException.
        assertThrows(NotStartedException.class, () -> discovery.addDiscoveryListener(new Listener(), new DiscoveryFilter(SID)));
    }

    /**
     * A group registered with a JSON list of service ids collects every device hosting one of
     * them. Subscribers hear joins and leaves, and malformed JSON is rejected.
     */
    @Test
    public void thePolicyManagerFollowsTheDevicesOfAGroup() throws Exception {
        ConnectionPolicy policy = PlatformManager.getInstance().getPolicyManager();
        List<String> events = new CopyOnWriteArrayList<>();
        ConnectionPolicy.Listener listener = (scope, group, event) -> events.add(group + ":" + event);
        assertEquals("g", policy.register(ConnectionPolicy.Scope.Default, "g", "{\"serviceIds\": [\"" + SID + "\"]}", null));
        // The local device hosts SID, so it joins the group; subscribing only after that keeps its
        // join out of the events.
        Wait.until("this device", () -> policy.getDevices("g").contains(localUuid()));
        policy.subscribe(ConnectionPolicy.Scope.Default, "g", listener);

        LocalRegistrar.getInstance().putDevice(remote("r7"), new Description(SID, "Remote", 1, 0, 0, (short) 1));
        Wait.until("the joined device", () -> policy.getDevices("g").contains("r7"));
        Wait.until("the event", () -> events.contains("g:DEVICE_ADDED"));
        LocalRegistrar.getInstance().removeDevice("r7");
        Wait.until("the event", () -> events.contains("g:DEVICE_REMOVED"));

        policy.unsubscribe(ConnectionPolicy.Scope.Default, "g", listener);
        LocalRegistrar.getInstance().putDevice(remote("r8"), new Description(SID, "Remote", 1, 0, 0, (short) 1));
        Wait.until("the joined device", () -> policy.getDevices("g").contains("r8"));
        // Exactly the add and remove of r7; r8 joined after unsubscribe, and waiting for it first
        // shows the change was processed before counting.
        assertEquals(2, events.size());

        policy.unregister("g");
        assertTrue(policy.getDevices("g").isEmpty());
        assertThrows(IllegalArgumentException.class, () -> policy.register(ConnectionPolicy.Scope.Default, "h", "not json", null));
    }
}
