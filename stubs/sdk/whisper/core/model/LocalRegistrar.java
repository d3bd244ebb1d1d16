// Stand-in for the WhisperLink core (outside code, another program on a device): one in-process
// registrar of devices and their services, with service filters, callbacks and the auth daemon.
// Nothing goes over a network; putDevice and putAuthData put another device into it as the
// network would.
package sdk.whisper.core.model;

import com.amazon.whisperlink.platform.ServiceRegistry;
import com.amazon.whisperlink.platform.registry.ServiceRecord;
import com.amazon.whisperlink.security.service.AuthDaemonInternal;

import org.apache.thrift.TException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import sdk.whisper.api.filter.FilterParams;
import sdk.whisper.core.util.WhisperLinkUtil;
import whisper.sdk.core.model.discovery.DiscoveryCallback;
import whisper.sdk.core.util.Log;
import whisper.sdk.core.util.ThreadUtils;
import whisper.sdk.link.service.ServiceDescriptor;
import wp.sdk.core.service.Description;
import wp.sdk.core.service.Device;
import wp.sdk.core.service.DeviceCallback;
import wp.sdk.core.service.registrar.RegistrarClient;
import wp.sdk.core.service.registrar.RegistrarService;

public class LocalRegistrar implements Registrar.Iface, Endpoint.Iface, RegistrarService, RegistrarClient,
        ServiceRegistry, AuthDaemonInternal.Iface {
    public static final String REGISTRAR_SID = "amzn.reg";
    public static final String ENDPOINT_SID = "amzn.endpoint";
    public static final String AUTH_SID = "amzn.auth.in";
    /** The registrar's own description, for connections to it. */
    public static final Description REGISTRAR = new Description(REGISTRAR_SID, null, 3, 0, 0, (short) 1);
    private static final String TAG = "LocalRegistrar";
    private static final List<String> INET = Collections.singletonList("inet");
    private static final LocalRegistrar INSTANCE = new LocalRegistrar();

    private final Map<String, ServiceRecord> records = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, String[]> authData = new ConcurrentHashMap<>();
    private final Map<String, Object> bindings = new ConcurrentHashMap<>();
    private final Map<String, Object> callbackHandlers = new ConcurrentHashMap<>();
    private final Map<String, Executor> callbackExecutors = new ConcurrentHashMap<>();
    /** Entries of filter, callback and how many times it was added. */
    private final List<Object[]> filters = new CopyOnWriteArrayList<>();
    private final Set<String> declared = ConcurrentHashMap.newKeySet();
    private volatile boolean started;

    public static LocalRegistrar getInstance() {
        return INSTANCE;
    }

    public static String key(String uuid, String sid) {
        return uuid + "/" + sid;
    }

    private static String localUuid() {
        return WhisperLinkUtil.getLocalDevice(false).uuid;
    }

    /** The service object bound for (device, sid); a null device is this device. */
    public Object lookup(Device device, String sid) {
        return bindings.get(key(device == null ? localUuid() : device.uuid, sid));
    }

    public void bind(String sid, Object service) {
        bindings.put(key(localUuid(), sid), service);
    }

    public void unbind(String sid) {
        bindings.remove(key(localUuid(), sid));
    }

    public void registerCallback(String sid, Object handler, Executor executor) {
        callbackHandlers.put(sid, handler);
        callbackExecutors.put(sid, executor);
    }

    public void unregisterCallback(String sid) {
        callbackHandlers.remove(sid);
        callbackExecutors.remove(sid);
    }

    /** Another device appears on the network with these services. */
    public void putDevice(Device device, Description... services) {
        devices.put(device.uuid, device);
        for (Description service : services) {
            records.put(key(device.uuid, service.sid), new ServiceRecord(device, service, INET));
        }
        notifyFilters();
    }

    /** The device leaves the network with all its services. */
    public void removeDevice(String uuid) {
        devices.remove(uuid);
        records.keySet().removeIf(key -> key.startsWith(uuid + "/"));
        notifyFilters();
    }

    /** What the auth daemon knows of a device: its key data, serial number and device type. */
    public void putAuthData(String uuid, String keyData, String serialNumber, String deviceType) {
        authData.put(uuid, new String[]{keyData, serialNumber, deviceType});
    }

    private String authField(String uuid, int index) {
        String[] data = authData.get(uuid);
        return data == null || data[index] == null ? "" : data[index];
    }

    private ServiceRecord current(ServiceRecord record) {
        // The local device's routes are read when asked for, as its channels come and go.
        if (record.getDevice().uuid.equals(localUuid())) {
            return new ServiceRecord(WhisperLinkUtil.getLocalDevice(false), record.getDescription(), record.getChannelIds());
        }
        return record;
    }

    private List<ServiceRecord> matching(Map<String, String> filter) {
        String sids = filter.get("sid");
        List<String> wanted = sids == null ? null : Arrays.asList(sids.split(","));
        List<ServiceRecord> result = new ArrayList<>();
        synchronized (records) {
            for (ServiceRecord record : records.values()) {
                if (wanted == null || wanted.contains(record.getDescription().sid)) {
                    result.add(current(record));
                }
            }
        }
        return result;
    }

    private void report(Map<String, String> filter, DeviceCallback callback, boolean complete) {
        String sid = callback.getDescription().sid;
        Object handler = callbackHandlers.get(sid);
        Executor executor = callbackExecutors.get(sid);
        if (!(handler instanceof DiscoveryCallback) || executor == null) {
            Log.warning(TAG, "No discovery callback " + sid);
            return;
        }
        // Reports leave through the core's task queue, so a caller that is itself such a task (a
        // refresh, say) finishes before its callback arrives, as with a core in another process.
        // A callback hears one report at a time, each with the records as they are then, so its
        // last report is what the registrar holds.
        Runnable deliver = () -> {
            synchronized (handler) {
                deliver((DiscoveryCallback) handler, filter, complete);
            }
        };
        ThreadUtils.execute(TAG, () -> {
            try {
                executor.execute(deliver);
            } catch (RejectedExecutionException e) {
                Log.warning(TAG, "Callback " + sid + " has stopped");
            }
        });
    }

    private void deliver(DiscoveryCallback handler, Map<String, String> filter, boolean complete) {
        try {
            handler.servicesUpdate(filter, matching(filter));
            if (complete) {
                handler.refreshComplete(filter);
            }
        } catch (TException e) {
            Log.error(TAG, "Callback failed", e);
        }
    }

    private void notifyFilters() {
        for (Object[] entry : filters) {
            @SuppressWarnings("unchecked")
            Map<String, String> filter = (Map<String, String>) entry[0];
            report(filter, (DeviceCallback) entry[1], false);
        }
    }

    private Object[] findFilter(Map<String, String> filter, DeviceCallback callback) {
        for (Object[] entry : filters) {
            if (entry[0].equals(filter) && ((DeviceCallback) entry[1]).getDescription().sid.equals(callback.getDescription().sid)) {
                return entry;
            }
        }
        return null;
    }

    /** Whether any callback has this service filter. */
    public boolean hasFilter(Map<String, String> filter) {
        for (Object[] entry : filters) {
            if (entry[0].equals(filter)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void addServiceFilter(Map<String, String> filter, DeviceCallback callback) {
        Object[] entry = findFilter(filter, callback);
        if (entry == null) {
            filters.add(new Object[]{filter, callback, 1});
        } else {
            entry[2] = (Integer) entry[2] + 1;
        }
        report(filter, callback, new FilterParams(filter).isOneShot());
    }

    @Override
    public synchronized void removeServiceFilter(Map<String, String> filter, DeviceCallback callback) {
        // An equal filter added more than once under one callback goes at its last remove.
        Object[] entry = findFilter(filter, callback);
        if (entry != null) {
            entry[2] = (Integer) entry[2] - 1;
            if ((Integer) entry[2] == 0) {
                filters.remove(entry);
            }
        }
    }

    @Override
    public boolean refreshServiceFilter(Map<String, String> filter, DeviceCallback callback) {
        if (findFilter(filter, callback) == null) {
            return false;
        }
        report(filter, callback, true);
        return true;
    }

    @Override
    public List<Description> getServices(Device device) {
        List<Description> result = new ArrayList<>();
        synchronized (records) {
            for (ServiceRecord record : records.values()) {
                if (record.getDevice().uuid.equals(device.uuid)) {
                    result.add(record.getDescription());
                }
            }
        }
        return result;
    }

    @Override
    public List<Description> getDeviceServices(Device device) {
        return getServices(device);
    }

    @Override
    public List<Device> getKnownDevices() {
        List<Device> result = new ArrayList<>();
        result.add(WhisperLinkUtil.getLocalDevice(false));
        result.addAll(devices.values());
        return result;
    }

    @Override
    public void registerService(Description description, List<String> compatibleOrderList) {
        addRecord(key(localUuid(), description.sid), new ServiceRecord(WhisperLinkUtil.getLocalDevice(false), description, INET));
    }

    @Override
    public void setHostedServices(List<ServiceDescriptor> services, List<ServiceDescriptor> dialServices) {
        bind(REGISTRAR_SID, this);
        bind(ENDPOINT_SID, this);
        bind(AUTH_SID, this);
        registerService(new Description(AUTH_SID, "AuthDaemon", 2, 0, 0, (short) 1), INET);
        for (ServiceDescriptor service : services) {
            registerService(service.getDescription(), INET);
            declared.add(service.getDescription().sid);
        }
        for (ServiceDescriptor service : dialServices) {
            registerService(service.getDescription(), INET);
            declared.add(service.getDescription().sid);
        }
        start();
    }

    /** Whether this device declares the service (in the app's XML), so its record stays while unhosted. */
    public boolean isDeclared(String sid) {
        return declared.contains(sid);
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        started = false;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean addRecord(String key, ServiceRecord record) {
        boolean added = records.put(key, record) == null;
        notifyFilters();
        return added;
    }

    @Override
    public boolean replaceRecord(String key, ServiceRecord record) {
        if (!records.containsKey(key)) {
            return false;
        }
        records.put(key, record);
        notifyFilters();
        return true;
    }

    @Override
    public boolean removeRecord(String key) {
        boolean removed = records.remove(key) != null;
        if (removed) {
            notifyFilters();
        }
        return removed;
    }

    @Override
    public Map<String, ServiceRecord> getAllEntries() {
        synchronized (records) {
            return new LinkedHashMap<>(records);
        }
    }

    @Override
    public String getKeyDataFor(String uuid) {
        return authField(uuid, 0);
    }

    @Override
    public String getDeviceSerialNumberFor(String uuid) {
        return authField(uuid, 1);
    }

    @Override
    public String getDeviceTypeFor(String uuid) {
        return authField(uuid, 2);
    }

    @Override
    public String getDeviceSerialNumberWithoutForceUpdateFor(String uuid) {
        return authField(uuid, 1);
    }
}
