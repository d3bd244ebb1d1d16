// Stand-in for the WhisperLink API's endpoint of a hosted service (outside code).
package wp.sdk.api;

import wp.sdk.core.service.Description;
import wp.sdk.core.service.Device;

public interface Endpoint {
    String getServiceId();

    Device getDevice();

    Description getDescription();
}
