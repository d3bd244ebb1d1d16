// Stand-in for the WhisperLink core's "default" channel (outside code): in-process it carries nothing,
// so starting and stopping it has nothing to do.
package whisper.sdk.core.transport.internal;

import whisper.sdk.core.transport.InternalChannelFactory;

public class DefaultInternalChannelFactory implements InternalChannelFactory {
    @Override
    public String getId() {
        return "default";
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
