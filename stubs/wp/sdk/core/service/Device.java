// Stand-in for the WhisperLink core's device record (outside code).
package wp.sdk.core.service;

import java.util.HashMap;
import java.util.Map;

public class Device {
    public String friendlyName;
    public String uuid;
    public int deviceType;
    public Map<String, Route> routes;
    public DeviceInfo exInfo;

    public Device() {
    }

    public Device(String friendlyName, String uuid, int deviceType) {
        this.friendlyName = friendlyName;
        this.uuid = uuid;
        this.deviceType = deviceType;
    }

    public Device(Device other) {
        this(other.friendlyName, other.uuid, other.deviceType);
        this.routes = other.routes == null ? null : new HashMap<>(other.routes);
        this.exInfo = other.exInfo;
    }

    public String getUuid() {
        return uuid;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public Map<String, Route> getRoutes() {
        return routes;
    }

    public void setRoutes(Map<String, Route> routes) {
        this.routes = routes;
    }

    public void putRoute(String channel, Route route) {
        if (routes == null) {
            routes = new HashMap<>();
        }
        routes.put(channel, route);
    }

    public void setDeviceInfo(DeviceInfo info) {
        this.exInfo = info;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && java.util.Objects.equals(uuid, ((Device) o).uuid);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(uuid);
    }

    @Override
    public String toString() {
        return "Device{" + friendlyName + ", " + uuid + ", routes=" + routes + "}";
    }
}
