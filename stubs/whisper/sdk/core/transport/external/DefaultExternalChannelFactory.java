// Stand-in for the WhisperLink core's "cloud" channel (outside code): in-process it carries nothing
// itself, it only records whether it runs.
package whisper.sdk.core.transport.external;

import whisper.sdk.core.transport.ExternalChannelFactory;

public class DefaultExternalChannelFactory implements ExternalChannelFactory {
    private volatile boolean running;

    @Override
    public String getId() {
        return "cloud";
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void onNetworkEvent(whisper.sdk.core.util.NetworkEvent event) {
        whisper.sdk.core.util.Log.debug(getId(), "network event " + event);
    }
}
