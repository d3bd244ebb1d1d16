// Stand-in for the WhisperLink API's reading of a filter map (outside code).
package sdk.whisper.api.filter;

import java.util.Map;

import sdk.whisper.api.discovery.FilterKey;

public class FilterParams {
    private final Map<String, String> filter;

    public FilterParams(Map<String, String> filter) {
        this.filter = filter;
    }

    public boolean isOneShot() {
        return Boolean.parseBoolean(filter.get(FilterKey.ONE_SHOT.getName()));
    }
}
