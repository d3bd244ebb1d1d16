// Stand-in for the WhisperLink core's endpoint of a hosted service (outside code).
package wp.sdk.core.endpoint;

import wp.sdk.api.Endpoint;
import wp.sdk.core.service.Description;
import wp.sdk.core.service.Device;

public class EndpointImpl implements Endpoint {
    private final Device device;
    private final Description description;

    private EndpointImpl(Device device, Description description) {
        this.device = device;
        this.description = description;
    }

    @Override
    public String getServiceId() {
        return description.getSid();
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public Description getDescription() {
        return description;
    }

    public static class Builder {
        private Device device;
        private Description description;

        public Builder setDevice(Device device) {
            this.device = device;
            return this;
        }

        public Builder setDescription(Description description) {
            this.description = description;
            return this;
        }

        public Endpoint build() {
            return new EndpointImpl(device, description);
        }
    }
}
