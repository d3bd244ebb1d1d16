/*
 * Ties each discovery listener to a flat string filter map and keeps the registrar's service
 * filters in step with it, sending add, remove and refresh calls on background threads.
 * notifyServicesUpdated and completeRefreshes take a filter map and fan results out to every
 * listener registered with an equal map, turning service records into DiscoveredService objects on
 * the way. Shared state is split into two locks: listenerFilters guards itself, while
 * pendingRefreshes guards both itself and refreshStates. A one-shot filter starts in
 * REFRESH_STARTED and becomes REFRESH_COMPLETE when completeRefreshes sees its map, after which
 * its updates are muted; other filters stay REFRESH_CONTINUOUSLY. onPlatformReady must build the
 * callback handler before filters reference its callback, and reset or onPlatformNotReady drop all
 * listener state.
 */
package com.amazon.whisperlink.platform;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.amazon.whisperlink.platform.registry.ServiceRecord;
import com.amazon.whisperlink.security.service.AuthDaemonInternal;

import org.apache.thrift.TException;

import sdk.whisper.api.DiscoveredService;
import sdk.whisper.api.PlatformException;
import sdk.whisper.api.discovery.DiscoveredDevice;
import sdk.whisper.api.discovery.DiscoveryFilter;
import sdk.whisper.api.discovery.DiscoveryManager;
import sdk.whisper.api.discovery.FilterKey;
import sdk.whisper.api.filter.FilterParams;
import sdk.whisper.core.callback.CallbackHandler;
import sdk.whisper.core.callback.Processor;
import sdk.whisper.core.impl.DiscoveredDeviceImpl;
import sdk.whisper.core.impl.DiscoveredServiceImpl;
import sdk.whisper.core.model.Endpoint;
import sdk.whisper.core.model.Registrar;
import sdk.whisper.core.util.Connection;
import sdk.whisper.core.util.LogUtil;
import sdk.whisper.core.util.WhisperLinkUtil;
import whisper.sdk.core.util.StringUtil;
import whisper.sdk.core.util.ThreadUtils;
import wp.sdk.core.service.Description;
import wp.sdk.core.service.Device;
import wp.sdk.core.service.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DiscoveryManagerImpl implements DiscoveryManager {
    /**
     * Thread count handed to WhisperLinkUtil.newCallbackHandler in createCallbackHandler.
     */
    private static final int CALLBACK_THREAD_COUNT = 10;
    /**
     * Every registrar Endpoint connection opened by getRegistrarConnection uses this description.
     */
    private static Description ENDPOINT_CHANNEL = new Description("amzn.endpoint", null, 3, 0, 0, (short) 1);
    private static final String TAG = "DiscoveryManagerImpl";
    /**
     * Filled by getAuthDaemonConnection after the first lookup that finds the service; while
     * lookups return null it stays null and each call asks the registrar again.
     */
    private Description authDaemonDescription = null;
    /**
     * Null until createCallbackHandler runs from onPlatformReady, which is why
     * stopRegistrarCallbacks and onPlatformNotReady check it first.
     */
    private CallbackHandler registrarCallbackHandler;
    private final WhisperPlayLifecycle platformState;
    /**
     * Created only once and reused when the handler is rebuilt; its getCallback() value is paired
     * with the filter map in every add, remove and refresh call sent to the registrar.
     */
    private ServiceDiscoveryCallback callbackListener;
    /**
     * Several listeners may hold equal maps, and results are routed by map equality. Writers lock
     * on this map so the local change and the matching async registrar update are issued together.
     */
    private ConcurrentMap<DiscoveryManager.Listener, Map<String, String>> listenerFilters = new ConcurrentHashMap<>();
    @GuardedBy("refreshList")
    private List<PendingRefresh> pendingRefreshes = new ArrayList<>();
    @GuardedBy("refreshList")
    private ConcurrentMap<DiscoveryManager.Listener, RefreshState> refreshStates = new ConcurrentHashMap<>();

    /**
     * Pairs a listener with the filter map whose refresh result it waits for.
     */
    private static class PendingRefresh {
        Map<String, String> filter;
        DiscoveryManager.Listener listener;

        public PendingRefresh(Map<String, String> filter, DiscoveryManager.Listener listener) {
            this.filter = filter;
            this.listener = listener;
        }
    }

    /**
     * STARTED refuses another refresh; COMPLETE mutes service updates but allows a new refresh;
     * CONTINUOUSLY marks a filter that is never refreshed on demand.
     */
    enum RefreshState {
        REFRESH_STARTED,
        REFRESH_COMPLETE,
        REFRESH_CONTINUOUSLY
    }

    DiscoveryManagerImpl(WhisperPlayLifecycle whisperPlayLifecycle) {
        this.platformState = whisperPlayLifecycle;
    }

    /**
     * Clears local refresh state first, then removes every listener's filter from the registrar
     * over one shared connection. A TException on one filter is logged and the loop moves on. If
     * the connection itself cannot be opened, listenerFilters is still cleared locally without
     * telling the registrar; any other throwable closes the connection and propagates with
     * listenerFilters left as it was.
     */
    private void clearAllListeners() {
        synchronized (this.pendingRefreshes) {
            this.refreshStates.clear();
            this.pendingRefreshes.clear();
        }
        synchronized (this.listenerFilters) {
            if (!this.listenerFilters.isEmpty()) {
                Connection<Endpoint.Iface, Endpoint.Client> registrarConn = null;
                try {
                    registrarConn = getRegistrarConnection();
                    for (DiscoveryManager.Listener listener : this.listenerFilters.keySet()) {
                        try {
                            // Sends the same filter map and callback pair that
                            // updateServiceFilterAsync sent when the listener was added.
                            registrarConn.getClient().removeServiceFilter(this.listenerFilters.get(listener), this.callbackListener.getCallback());
                            LogUtil.debug(TAG, String.format("removeAllDiscoveryListeners: removed listener %s, callback:%s", listener, this.callbackListener.getCallback()));
                        } catch (TException e) {
                            LogUtil.error(TAG, "Exception when removing service filter:", e);
                        }
                    }
                    if (registrarConn != null) {
                        registrarConn.close();
                    }
                    this.listenerFilters.clear();
                } catch (TException e) {
                    LogUtil.error(TAG, "Exception when getting registrar connection:", e);
                    if (registrarConn != null) {
                        registrarConn.close();
                    }
                    this.listenerFilters.clear();
                } catch (Throwable th) {
                    if (registrarConn != null) {
                        registrarConn.close();
                    }
                    throw th;
                }
            }
        }
    }

    /**
     * Compares whole maps with equals, so key order does not matter but every key and value must
     * match; {a=1} does not match {a=1, b=2}. Returns an empty list, never null, when nothing
     * matches.
     */
    private List<DiscoveryManager.Listener> findListenersByFilter(Map<String, String> filterMap) {
        List<DiscoveryManager.Listener> listeners = new ArrayList<>();
        for (Map.Entry<DiscoveryManager.Listener, Map<String, String>> entry : this.listenerFilters.entrySet()) {
            if (entry.getValue().equals(filterMap)) {
                listeners.add(entry.getKey());
            }
        }
        LogUtil.debug(TAG, String.format("reverseLookUp returning: %s", listeners));
        return listeners;
    }

    /**
     * Dereferences registrarCallbackHandler directly, so createCallbackHandler must have run
     * first. A start failure is only logged and leaves the handler not running.
     */
    private synchronized void startRegistrarCallbacks() {
        if (!this.registrarCallbackHandler.isRunning()) {
            try {
                this.registrarCallbackHandler.start();
            } catch (TException e) {
                LogUtil.error(TAG, "exception when starting registrar callback", e);
            }
        }
    }

    /**
     * Does nothing while no handler has been created.
     */
    private synchronized void stopRegistrarCallbacks() {
        if (this.registrarCallbackHandler != null) {
            this.registrarCallbackHandler.stop();
        }
    }

    private void notifyListener(@NonNull DiscoveryManager.Listener listener, @NonNull List<DiscoveredService> services) {
        listener.servicesUpdated(services);
    }

    /**
     * Returns at once and does the registrar call on a background thread, so the registrar may not
     * know about the change yet when the caller returns. A null filter, which
     * removeDiscoveryListener passes for an unknown listener, does nothing. TException is logged
     * and swallowed, and the connection is closed on every path.
     */
    private void updateServiceFilterAsync(final Map<String, String> filter, final boolean add) {
        if (filter != null) {
            ThreadUtils.execute("DiscoveryManagerImpl_svcFilt", new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(DiscoveryManagerImpl.TAG, String.format("addOrRemoveServiceFilterAsync: %s", filter));
                    Connection<Endpoint.Iface, Endpoint.Client> conn = null;
                    try {
                        conn = DiscoveryManagerImpl.this.getRegistrarConnection();
                        String message = "";
                        if (add) {
                            conn.getClient().addServiceFilter(filter, DiscoveryManagerImpl.this.callbackListener.getCallback());
                            message = String.format("added service filter for %s, callback: %s", filter, DiscoveryManagerImpl.this.callbackListener.getCallback());
                        } else {
                            conn.getClient().removeServiceFilter(filter, DiscoveryManagerImpl.this.callbackListener.getCallback());
                            message = String.format("removed service filter for %s, callback: %s", filter, DiscoveryManagerImpl.this.callbackListener.getCallback());
                        }
                        LogUtil.debug(DiscoveryManagerImpl.TAG, message);
                        if (conn != null) {
                            conn.close();
                        }
                    } catch (TException e) {
                        LogUtil.error(DiscoveryManagerImpl.TAG, "Exception when adding service filter:", e);
                        if (conn != null) {
                            conn.close();
                        }
                    } catch (Throwable th) {
                        if (conn != null) {
                            conn.close();
                        }
                        throw th;
                    }
                }
            });
        }
    }

    /**
     * Copies each entry with a non-empty key and non-null value as a string; {x=1, ""=2, y=null}
     * adds only x. A null map leaves the builder unchanged, and the same builder is returned.
     */
    private DiscoveredServiceImpl.Builder addFilterProperties(@NonNull DiscoveredServiceImpl.Builder discoveredServiceBuilder, Map<String, String> filterProperties) {
        if (filterProperties == null) {
            return discoveredServiceBuilder;
        }
        for (String property : filterProperties.keySet()) {
            if (property != null && !property.isEmpty()) {
                String value = filterProperties.get(property);
                if (value != null) {
                    discoveredServiceBuilder.putString(property, value);
                }
            }
        }
        return discoveredServiceBuilder;
    }

    /**
     * Only the state read is locked; the decision uses that snapshot. No entry or REFRESH_COMPLETE
     * allows a refresh, while REFRESH_STARTED and REFRESH_CONTINUOUSLY refuse it.
     */
    private boolean shouldRefresh(DiscoveryManager.Listener listener) {
        RefreshState refreshState;
        synchronized (this.pendingRefreshes) {
            refreshState = this.refreshStates.get(listener);
        }
        if (RefreshState.REFRESH_STARTED == refreshState) {
            LogUtil.warning(TAG, String.format("Refresh is ongoing, skipping refresh", listener));
            return false;
        } else if (RefreshState.REFRESH_CONTINUOUSLY != refreshState) {
            return true;
        } else {
            LogUtil.debug(TAG, String.format("This is an ongoing filter, skipping refresh", listener));
            return false;
        }
    }

    /**
     * Builds a new handler on each call and replaces the reference in registrarCallbackHandler,
     * while the callback listener is created only the first time, so the callback sent with
     * filters stays tied to one object.
     */
    private synchronized void createCallbackHandler() {
        if (this.callbackListener == null) {
            this.callbackListener = new ServiceDiscoveryCallback(this);
        }
        this.registrarCallbackHandler = WhisperLinkUtil.newCallbackHandler(TAG, new Processor[]{this.callbackListener}, CALLBACK_THREAD_COUNT);
    }

    private DiscoveredService toDiscoveredService(ServiceRecord service) {
        return toDiscoveredServiceWithProps(service, null);
    }

    /**
     * Copies device and description and stores the channel list under DISCOVERED_CHANNEL_IDS.
     * IPv4Address is added only when both the channel list and the device's routes contain "inet".
     * The extra properties are applied last through addFilterProperties.
     */
    private DiscoveredService toDiscoveredServiceWithProps(ServiceRecord service, Map<String, String> filterProperties) {
        DiscoveredServiceImpl.Builder discoveredServiceBuilder = new DiscoveredServiceImpl.Builder();
        discoveredServiceBuilder.setDevice(service.getDevice());
        discoveredServiceBuilder.setDescription(service.getDescription());
        List<String> channelIds = service.getChannelIds();
        discoveredServiceBuilder.putList("DISCOVERED_CHANNEL_IDS", channelIds);
        if (channelIds.contains("inet")) {
            Map<String, Route> ends = service.getDevice().getRoutes();
            if (ends.containsKey("inet")) {
                discoveredServiceBuilder.putString("IPv4Address", ends.get("inet").getIpv4());
            }
        }
        addFilterProperties(discoveredServiceBuilder, filterProperties);
        return discoveredServiceBuilder.build();
    }

    /**
     * Lists the local device's services from the registrar and returns the first description whose
     * sid equals "amzn.auth.in", or null when none matches or the list is null. A TException is
     * rewrapped with a message about reaching the registrar, and the connection is closed on every
     * path.
     */
    private Description lookupAuthDaemonDescription() throws TException {
        Connection<Registrar.Iface, Registrar.Client> registrar = null;
        try {
            registrar = WhisperLinkUtil.getRegistrarConnection();
            List<Description> descriptions = registrar.getClient().getServices(WhisperLinkUtil.getLocalDevice(false));
            if (descriptions != null) {
                for (Description description : descriptions) {
                    if ("amzn.auth.in".equals(description.getSid())) {
                        if (registrar != null) {
                            registrar.close();
                        }
                        return description;
                    }
                }
            }
            if (registrar != null) {
                registrar.close();
            }
            return null;
        } catch (TException e) {
            TException failure = new TException("Failed to connect to registrar to get AuthDaemonInternal description.", e);
            if (registrar != null) {
                registrar.close();
            }
            throw failure;
        } catch (Throwable th) {
            if (registrar != null) {
                registrar.close();
            }
            throw th;
        }
    }

    /**
     * Flattens each condition to its key name mapped to toFilterValue of its values; this map is
     * what the registrar receives and what results are matched against. Two conditions with the
     * same key name leave only one entry.
     */
    private Map<String, String> convertFilter(@NonNull DiscoveryFilter filter) {
        Map<String, String> filterMap = new HashMap<>();
        for (Map.Entry<FilterKey, Iterable> condition : filter.getConditions().entrySet()) {
            filterMap.put(condition.getKey().getName(), condition.getKey().toFilterValue(condition.getValue()));
        }
        LogUtil.debug(TAG, String.format("getConvertedFilter returning: %s", filterMap));
        return filterMap;
    }

    /**
     * Falls back to an empty list when the registrar call fails, so getAllDevices sees no devices
     * instead of an exception.
     */
    private List<Device> getDevices() {
        Connection<Registrar.Iface, Registrar.Client> registrarConn = null;
        try {
            registrarConn = WhisperLinkUtil.getRegistrarConnection();
            List<Device> devices = registrarConn.connect().getKnownDevices();
            if (registrarConn != null) {
                registrarConn.close();
            }
            return devices;
        } catch (TException e) {
            try {
                LogUtil.error(TAG, "Cannot obtain devices from Registrar", e);
                if (registrarConn != null) {
                    registrarConn.close();
                }
                return Collections.emptyList();
            } catch (Throwable th) {
                if (registrarConn != null) {
                    registrarConn.close();
                }
                throw th;
            }
        }
    }

    // One-shot filters wait for a refresh to complete; all others stay active.
    private RefreshState refreshStateFor(Map<String, String> filter) {
        return new FilterParams(filter).isOneShot() ? RefreshState.REFRESH_STARTED : RefreshState.REFRESH_CONTINUOUSLY;
    }

    /**
     * Keeps input order. A record that needs authentication is dropped when the auth daemon
     * reports empty key data for its device or when talking to the daemon throws TException. One
     * auth daemon connection is opened and closed per such record; records that need no
     * authentication are converted directly.
     */
    private List<DiscoveredService> toServices(@NonNull List<ServiceRecord> serviceList) {
        List<DiscoveredService> services = new ArrayList<>();
        for (ServiceRecord service : serviceList) {
            if (WhisperLinkUtil.requiresAuthentication(service.getDescription())) {
                Connection<AuthDaemonInternal.Iface, AuthDaemonInternal.Client> authConn = null;
                try {
                    authConn = getAuthDaemonConnection();
                    AuthDaemonInternal.Iface authDaemon = authConn.connect();
                    // Empty key data is treated as the device having no certificate, so the
                    // service is left out.
                    if (authDaemon.getKeyDataFor(service.getDevice().getUuid()).isEmpty()) {
                        LogUtil.warning(TAG, String.format("Ignoring service %s hosted on %s because no certificate", service.getDescription().sid, WhisperLinkUtil.toLogString(service.getDevice())));
                        if (authConn != null) {
                            authConn.close();
                        }
                    } else {
                        DiscoveredService discoveredService = null;
                        // When the device carries extended info, the daemon lookups for serial
                        // number and device type are skipped; otherwise both are fetched and
                        // attached as extra properties.
                        if (WhisperLinkUtil.getExtendedInfo(service.getDevice()) != null) {
                            discoveredService = toDiscoveredService(service);
                        } else {
                            Map<String, String> filterProperties = new HashMap<>();
                            filterProperties.put("tcommDeviceSerial", authDaemon.getDeviceSerialNumberFor(service.getDevice().getUuid()));
                            filterProperties.put("deviceAmazonType", authDaemon.getDeviceTypeFor(service.getDevice().getUuid()));
                            discoveredService = toDiscoveredServiceWithProps(service, filterProperties);
                        }
                        services.add(discoveredService);
                        if (authConn != null) {
                            authConn.close();
                        }
                    }
                } catch (TException e) {
                    LogUtil.error(TAG, "Failure when communicating with AuthDaemonInternal service in core", e);
                    if (authConn != null) {
                        authConn.close();
                    }
                } catch (Throwable th) {
                    if (authConn != null) {
                        authConn.close();
                    }
                    throw th;
                }
            } else {
                services.add(toDiscoveredService(service));
            }
        }
        return services;
    }

    /**
     * Under the pendingRefreshes lock, each entry whose filter equals filterMap and whose listener
     * is still REFRESH_STARTED is marked REFRESH_COMPLETE and removed. Entries for the same map in
     * any other state stay queued. refreshComplete() runs after the lock is released, so listener
     * code does not execute while holding it.
     */
    protected void completeRefreshes(Map<String, String> filterMap) throws TException {
        List<DiscoveryManager.Listener> listeners = new ArrayList<>();
        synchronized (this.pendingRefreshes) {
            Iterator<PendingRefresh> iterator = this.pendingRefreshes.iterator();
            while (iterator.hasNext()) {
                PendingRefresh pending = iterator.next();
                if (pending.filter.equals(filterMap) && RefreshState.REFRESH_STARTED == this.refreshStates.get(pending.listener)) {
                    this.refreshStates.put(pending.listener, RefreshState.REFRESH_COMPLETE);
                    listeners.add(pending.listener);
                    iterator.remove();
                }
            }
        }
        for (DiscoveryManager.Listener listener : listeners) {
            listener.refreshComplete();
        }
    }

    /**
     * Delivers to every listener registered with an equal map except those in REFRESH_COMPLETE, so
     * a one-shot listener gets updates until its refresh completes and none afterwards. toServices
     * runs once per listener, which repeats any auth daemon lookups for each matching listener.
     */
    protected void notifyServicesUpdated(Map<String, String> filter, List<ServiceRecord> services) throws TException {
        List<DiscoveryManager.Listener> listeners = findListenersByFilter(filter);
        if (listeners == null || listeners.isEmpty()) {
            LogUtil.warning(TAG, String.format("servicesUpdated do not find the discovery listener for the corresponding filter: %s", filter));
            return;
        }
        for (DiscoveryManager.Listener listener : listeners) {
            if (RefreshState.REFRESH_COMPLETE == this.refreshStates.get(listener)) {
                LogUtil.debug(TAG, String.format("Skipped servicesUpdate for refresh complete listener: %s", listener));
            } else {
                notifyListener(listener, toServices(services));
            }
        }
    }

    /**
     * Removes the filters from the registrar while the callback handler is still running and then
     * stops the handler; onPlatformNotReady instead clears state only locally.
     */
    synchronized void reset() {
        clearAllListeners();
        stopRegistrarCallbacks();
    }

    @Override
    public List<DiscoveredService> getAddedServices(List<DiscoveredService> list1, List<DiscoveredService> list2) {
        return EndpointLists.excludeFrom(list1, list2);
    }

    /**
     * Wraps each known device. When its serial number is empty, the serial is filled from the auth
     * daemon's getDeviceSerialNumberWithoutForceUpdateFor. If that lookup fails, the device is
     * still returned with the serial left empty.
     */
    @Override
    public List<DiscoveredDevice> getAllDevices() {
        List<DiscoveredDevice> spoofedDeviceList = new ArrayList<>();
        for (Device d : getDevices()) {
            DiscoveredDeviceImpl spoofedDevice = new DiscoveredDeviceImpl(d);
            if (StringUtil.isEmpty(spoofedDevice.getSerialNumber())) {
                Connection<AuthDaemonInternal.Iface, AuthDaemonInternal.Client> authConn = null;
                try {
                    authConn = getAuthDaemonConnection();
                    spoofedDevice.setSerialNumber(authConn.connect().getDeviceSerialNumberWithoutForceUpdateFor(d.uuid));
                    if (authConn != null) {
                        authConn.close();
                    }
                } catch (TException e) {
                    LogUtil.error(TAG, "Failure when communicating with AuthDaemonInternal service in core", e);
                    if (authConn != null) {
                        authConn.close();
                    }
                } catch (Throwable th) {
                    if (authConn != null) {
                        authConn.close();
                    }
                    throw th;
                }
            }
            spoofedDeviceList.add(spoofedDevice);
        }
        return spoofedDeviceList;
    }

    @Override
    public void removeDiscoveryListener(@NonNull final DiscoveryManager.Listener listener) {
        // @NonNull is only an annotation, so this check is what rejects null at runtime.
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null.");
        }
        // Pending entries and state go first, so a result that arrives for this listener's map no
        // longer completes a refresh for it.
        synchronized (this.pendingRefreshes) {
            Iterator<PendingRefresh> iterator = this.pendingRefreshes.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().listener.equals(listener)) {
                    iterator.remove();
                }
            }
            this.refreshStates.remove(listener);
        }
        try {
            synchronized (this.listenerFilters) {
                final Map<String, String> filter = this.listenerFilters.remove(listener);
                LogUtil.debug(TAG, String.format("removed listener %s for %s", listener, filter));
                updateServiceFilterAsync(filter, false);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Error removing discovery listener", e);
        }
    }

    @Override
    public void refresh(@NonNull final DiscoveryManager.Listener listener) throws PlatformException {
        // Runs before the null check, so the lifecycle check comes first even when the listener is
        // null.
        this.platformState.ensureStarted();
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null.");
        }
        final Map<String, String> filter = this.listenerFilters.get(listener);
        if (filter == null) {
            LogUtil.warning(TAG, String.format("There is no filter set for listener %s", listener));
        } else if (shouldRefresh(listener)) {
            ThreadUtils.execute("DiscoveryManagerImpl_refresh", new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(DiscoveryManagerImpl.TAG, String.format("refresh listener %s, with filter %s", listener, filter));
                    Connection<Endpoint.Iface, Endpoint.Client> conn = null;
                    try {
                        conn = DiscoveryManagerImpl.this.getRegistrarConnection();
                        if (conn.getClient().refreshServiceFilter(filter, DiscoveryManagerImpl.this.callbackListener.getCallback())) {
                            synchronized (DiscoveryManagerImpl.this.pendingRefreshes) {
                                // Queued only after the registrar accepted the refresh, so a
                                // refused refresh leaves the previous state in place and a later
                                // refresh can try again.
                                DiscoveryManagerImpl.this.pendingRefreshes.add(new PendingRefresh(filter, listener));
                                DiscoveryManagerImpl.this.refreshStates.put(listener, RefreshState.REFRESH_STARTED);
                            }
                        }
                        if (conn != null) {
                            conn.close();
                        }
                    } catch (TException e) {
                        LogUtil.error(DiscoveryManagerImpl.TAG, "Exception when adding service filter:", e);
                        if (conn != null) {
                            conn.close();
                        }
                    } catch (Throwable th) {
                        if (conn != null) {
                            conn.close();
                        }
                        throw th;
                    }
                }
            });
        }
    }

    @Override
    public void addDiscoveryListener(@NonNull final DiscoveryManager.Listener listener, @NonNull DiscoveryFilter filter) throws PlatformException {
        this.platformState.ensureStarted();
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null.");
        } else if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null.");
        } else if (this.listenerFilters.containsKey(listener)) {
            throw new IllegalArgumentException("Listener is already added.");
        } else {
            final Map<String, String> filterMap = convertFilter(filter);
            RefreshState refreshState = refreshStateFor(filterMap);
            synchronized (this.pendingRefreshes) {
                this.refreshStates.put(listener, refreshState);
                // A one-shot filter gets a pending entry now, so the first completeRefreshes for
                // its map marks it complete without a separate refresh call.
                if (RefreshState.REFRESH_CONTINUOUSLY != refreshState) {
                    this.pendingRefreshes.add(new PendingRefresh(filterMap, listener));
                }
            }
            synchronized (this.listenerFilters) {
                this.listenerFilters.putIfAbsent(listener, filterMap);
                LogUtil.debug(TAG, String.format("added listener %s for %s", listener, filterMap));
                updateServiceFilterAsync(filterMap, true);
            }
        }
    }

    @Override
    public List<DiscoveredService> getRemovedServices(List<DiscoveredService> list1, List<DiscoveredService> list2) {
        return EndpointLists.exclude(list1, list2);
    }

    @Override
    public List<DiscoveredService> getUpdatedServices(List<DiscoveredService> list1, List<DiscoveredService> list2, String... keys) {
        return EndpointLists.filterByFields(list1, list2, keys);
    }

    /**
     * A null lookup result is not cached, so the registrar is asked again on the next call, and a
     * TException is thrown meanwhile. The returned connection targets the local device; callers
     * call connect() on it and close it themselves.
     */
    Connection<AuthDaemonInternal.Iface, AuthDaemonInternal.Client> getAuthDaemonConnection() throws TException {
        if (this.authDaemonDescription == null) {
            this.authDaemonDescription = lookupAuthDaemonDescription();
        }
        if (this.authDaemonDescription != null) {
            return new Connection<>(WhisperLinkUtil.getLocalDevice(false), this.authDaemonDescription, new AuthDaemonInternal.Client.Factory());
        }
        throw new TException("Unable to get AuthDaemonInternal description from registrar.");
    }

    /**
     * The connection is already connected when returned, so callers can use getClient() directly
     * and must close it.
     */
    Connection<Endpoint.Iface, Endpoint.Client> getRegistrarConnection() throws TException {
        Connection<Endpoint.Iface, Endpoint.Client> registrar = new Connection<>(ENDPOINT_CHANNEL, new Endpoint.Client.Factory());
        registrar.connect();
        return registrar;
    }

    protected void onPlatformRefresh() {
        this.platformState.onServiceDiscoveryReady();
    }

    /**
     * Shuts the handler down and clears every listener map and refresh state without telling the
     * registrar. The handler reference is kept, and a later onPlatformReady replaces it.
     */
    synchronized void onPlatformNotReady() {
        LogUtil.debug(TAG, "onPlatformNotReady");
        if (this.registrarCallbackHandler != null) {
            this.registrarCallbackHandler.shutdown();
        }
        synchronized (this.pendingRefreshes) {
            this.refreshStates.clear();
            this.pendingRefreshes.clear();
        }
        synchronized (this.listenerFilters) {
            this.listenerFilters.clear();
        }
    }

    /**
     * When the lifecycle is already started, this only signals that discovery is ready; otherwise
     * it builds a fresh callback handler and starts it.
     */
    synchronized void onPlatformReady() {
        LogUtil.debug(TAG, "onPlatformReady");
        if (this.platformState.isStarted()) {
            LogUtil.debug(TAG, "onPlatformReady: wp was ready");
            this.platformState.onServiceDiscoveryReady();
        } else {
            LogUtil.debug(TAG, "onPlatformReady: create and start up callback handler");
            createCallbackHandler();
            startRegistrarCallbacks();
        }
    }
}
