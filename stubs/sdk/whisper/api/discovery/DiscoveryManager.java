// Stand-in for the WhisperLink API's discovery interface (outside code).
package sdk.whisper.api.discovery;

import java.util.List;

import sdk.whisper.api.DiscoveredService;
import sdk.whisper.api.PlatformException;

public interface DiscoveryManager {
    interface Listener {
        void servicesUpdated(List<DiscoveredService> services);

        void refreshComplete();
    }

    void addDiscoveryListener(Listener listener, DiscoveryFilter filter) throws PlatformException;

    void removeDiscoveryListener(Listener listener);

    void refresh(Listener listener) throws PlatformException;

    List<DiscoveredDevice> getAllDevices();

    List<DiscoveredService> getAddedServices(List<DiscoveredService> list1, List<DiscoveredService> list2);

    List<DiscoveredService> getRemovedServices(List<DiscoveredService> list1, List<DiscoveredService> list2);

    List<DiscoveredService> getUpdatedServices(List<DiscoveredService> list1, List<DiscoveredService> list2, String... keys);
}
