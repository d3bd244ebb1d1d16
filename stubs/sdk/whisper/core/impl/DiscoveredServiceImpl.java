// Stand-in for the WhisperLink core's discovered service (outside code). Two are equal when they are
// the same service on the same device.
package sdk.whisper.core.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import sdk.whisper.api.DiscoveredService;
import wp.sdk.core.service.Description;
import wp.sdk.core.service.Device;

public class DiscoveredServiceImpl implements DiscoveredService {
    private final Device device;
    private final Description description;
    private final Map<String, String> attributes;
    private final Map<String, List<String>> lists;

    private DiscoveredServiceImpl(Builder builder) {
        this.device = builder.device;
        this.description = builder.description;
        this.attributes = builder.attributes;
        this.lists = builder.lists;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public Description getDescription() {
        return description;
    }

    @Override
    public Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public List<String> getList(String key) {
        return lists.get(key);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DiscoveredServiceImpl)) {
            return false;
        }
        DiscoveredServiceImpl other = (DiscoveredServiceImpl) o;
        return Objects.equals(device.uuid, other.device.uuid) && Objects.equals(description.sid, other.description.sid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(device.uuid, description.sid);
    }

    @Override
    public String toString() {
        return "DiscoveredService{" + description.sid + " on " + device.uuid + ", " + attributes + "}";
    }

    public static class Builder {
        private Device device;
        private Description description;
        private final Map<String, String> attributes = new HashMap<>();
        private final Map<String, List<String>> lists = new HashMap<>();

        public Builder setDevice(Device device) {
            this.device = device;
            return this;
        }

        public Builder setDescription(Description description) {
            this.description = description;
            return this;
        }

        public Builder putString(String key, String value) {
            attributes.put(key, value);
            return this;
        }

        public Builder putList(String key, List<String> value) {
            lists.put(key, value);
            return this;
        }

        public DiscoveredService build() {
            return new DiscoveredServiceImpl(this);
        }
    }
}
