// Stand-in for the WhisperLink core's discovered device (outside code).
package sdk.whisper.core.impl;

import sdk.whisper.api.discovery.DiscoveredDevice;
import wp.sdk.core.service.Device;

public class DiscoveredDeviceImpl implements DiscoveredDevice {
    private final Device device;
    private String serialNumber;

    public DiscoveredDeviceImpl(Device device) {
        this.device = device;
    }

    @Override
    public String getUuid() {
        return device.uuid;
    }

    @Override
    public String getFriendlyName() {
        return device.friendlyName;
    }

    @Override
    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
