// Stand-in for the WhisperLink API's discovery filter keys (outside code).
package sdk.whisper.api.discovery;

public enum FilterKey {
    SERVICE_ID("sid"), ONE_SHOT("oneShot");

    private final String name;

    FilterKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The values of a condition as the registrar reads them: joined by commas. */
    public String toFilterValue(Iterable<?> values) {
        StringBuilder joined = new StringBuilder();
        for (Object value : values) {
            joined.append(joined.length() == 0 ? "" : ",").append(value);
        }
        return joined.toString();
    }
}
