// Stand-in for the WhisperLink core's network event (outside code).
package whisper.sdk.core.util;

public class NetworkEvent {
    private final boolean connected;

    public NetworkEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public String toString() {
        return "NetworkEvent{connected=" + connected + "}";
    }
}
