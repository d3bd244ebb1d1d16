// Stand-in for the WhisperLink API's discovered service (outside code).
package sdk.whisper.api;

import java.util.List;
import java.util.Map;

import wp.sdk.core.service.Description;
import wp.sdk.core.service.Device;

public interface DiscoveredService {
    Device getDevice();

    Description getDescription();

    /** The string properties of the service, such as "IPv4Address". */
    Map<String, String> getAttributes();

    List<String> getList(String key);
}
