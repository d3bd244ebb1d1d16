// Stand-in for the WhisperLink API's discovery filter (outside code): services with one of the ids.
package sdk.whisper.api.discovery;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiscoveryFilter {
    private final Map<FilterKey, Iterable> conditions = new LinkedHashMap<>();

    public DiscoveryFilter(String... serviceIds) {
        conditions.put(FilterKey.SERVICE_ID, Arrays.asList(serviceIds));
    }

    /** Reports once, then waits for a refresh. */
    public DiscoveryFilter oneShot() {
        conditions.put(FilterKey.ONE_SHOT, Collections.singletonList(true));
        return this;
    }

    public Map<FilterKey, Iterable> getConditions() {
        return conditions;
    }
}
