// Stand-in for the WhisperLink core's service access levels (outside code).
package wp.sdk.core.service;

public enum AccessLevel {
    PUBLIC(1), PRIVATE(2);

    private final int value;

    AccessLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
