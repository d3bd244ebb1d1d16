// Stand-in for the WhisperLink core's callback address (outside code): a callback service on a device.
package wp.sdk.core.service;

public class DeviceCallback {
    private final Device device;
    private final Description description;

    public DeviceCallback(Device device, Description description) {
        this.device = device;
        this.description = description;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceCallback getCallbackService() {
        return this;
    }

    public Description getDescription() {
        return description;
    }
}
