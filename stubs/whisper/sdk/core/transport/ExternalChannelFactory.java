// Stand-in for the WhisperLink core's external channel factory (outside code).
package whisper.sdk.core.transport;

import whisper.sdk.core.util.NetworkEvent;

public interface ExternalChannelFactory {
    String getId();

    void start();

    void stop();

    void onNetworkEvent(NetworkEvent event);
}
