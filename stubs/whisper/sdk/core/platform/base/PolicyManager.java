// Stand-in for the WhisperLink core's connection policy manager (outside code): groups of devices
// that host one of a filter's services, watched through a service filter on the in-process registrar.
package whisper.sdk.core.platform.base;

import com.amazon.whisperlink.platform.ConnectionPolicy;
import com.amazon.whisperlink.platform.registry.ServiceRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.whisper.core.model.LocalRegistrar;
import sdk.whisper.core.util.WhisperLinkUtil;
import whisper.sdk.core.model.discovery.DiscoveryCallback;
import wp.sdk.core.service.Description;
import wp.sdk.core.service.DeviceCallback;

public class PolicyManager implements ConnectionPolicy {
    public static final String DEVICE_ADDED = "DEVICE_ADDED";
    public static final String DEVICE_REMOVED = "DEVICE_REMOVED";

    private class Group implements DiscoveryCallback {
        final Scope scope;
        final String groupId;
        final Map<String, String> filter = new HashMap<>();
        final DeviceCallback callback;
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final List<Listener> listeners = new CopyOnWriteArrayList<>();
        volatile Set<String> devices = Collections.emptySet();

        Group(Scope scope, String groupId, String serviceIds) {
            this.scope = scope;
            this.groupId = groupId;
            this.filter.put("sid", serviceIds);
            String sid = "policy." + groupId;
            this.callback = new DeviceCallback(WhisperLinkUtil.getLocalDevice(false), new Description(sid, groupId, 2, 0, 0, (short) 1));
        }

        @Override
        public synchronized void servicesUpdate(Map<String, String> filter, List<ServiceRecord> services) {
            Set<String> now = new HashSet<>();
            for (ServiceRecord record : services) {
                now.add(record.getDevice().uuid);
            }
            Set<String> before = devices;
            devices = now;
            for (Listener listener : listeners) {
                if (!before.containsAll(now)) {
                    listener.onEvent(scope, groupId, DEVICE_ADDED);
                }
                if (!now.containsAll(before)) {
                    listener.onEvent(scope, groupId, DEVICE_REMOVED);
                }
            }
        }

        @Override
        public void refreshComplete(Map<String, String> filter) {
        }
    }

    private final Map<String, Group> groups = new ConcurrentHashMap<>();

    @Override
    public String register(Scope scope, String groupId, String filter, Listener listener) {
        StringBuilder serviceIds = new StringBuilder();
        try {
            JSONArray ids = new JSONObject(filter).getJSONArray("serviceIds");
            for (int i = 0; i < ids.length(); i++) {
                serviceIds.append(i == 0 ? "" : ",").append(ids.getString(i));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad filter " + filter, e);
        }
        unregister(groupId);
        Group group = new Group(scope, groupId, serviceIds.toString());
        if (listener != null) {
            group.listeners.add(listener);
        }
        groups.put(groupId, group);
        String sid = group.callback.getDescription().sid;
        LocalRegistrar.getInstance().registerCallback(sid, group, group.executor);
        LocalRegistrar.getInstance().addServiceFilter(group.filter, group.callback);
        return groupId;
    }

    @Override
    public void unregister(String groupId) {
        Group group = groups.remove(groupId);
        if (group != null) {
            LocalRegistrar.getInstance().removeServiceFilter(group.filter, group.callback);
            LocalRegistrar.getInstance().unregisterCallback(group.callback.getDescription().sid);
            group.executor.shutdown();
        }
    }

    @Override
    public Set<String> getDevices(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? Collections.emptySet() : group.devices;
    }

    @Override
    public void subscribe(Scope scope, String groupId, Listener listener) {
        Group group = groups.get(groupId);
        if (group != null && group.scope == scope && !group.listeners.contains(listener)) {
            group.listeners.add(listener);
        }
    }

    @Override
    public void unsubscribe(Scope scope, String groupId, Listener listener) {
        Group group = groups.get(groupId);
        if (group != null && group.scope == scope) {
            group.listeners.remove(listener);
        }
    }
}
