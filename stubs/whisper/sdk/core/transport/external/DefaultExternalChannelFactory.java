// Stand-in for the WhisperLink core's "cloud" channel (outside code): in-process it carries nothing,
// so starting and stopping it has nothing to do.
package whisper.sdk.core.transport.external;

import whisper.sdk.core.transport.ExternalChannelFactory;

public class DefaultExternalChannelFactory implements ExternalChannelFactory {
    @Override
    public String getId() {
        return "cloud";
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void onNetworkEvent(whisper.sdk.core.util.NetworkEvent event) {
        whisper.sdk.core.util.Log.debug(getId(), "network event " + event);
    }
}
