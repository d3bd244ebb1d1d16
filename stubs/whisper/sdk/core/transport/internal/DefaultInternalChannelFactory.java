// Stand-in for the WhisperLink core's "default" channel (outside code): in-process it carries nothing
// itself, it only records whether it runs.
package whisper.sdk.core.transport.internal;

import whisper.sdk.core.transport.InternalChannelFactory;

public class DefaultInternalChannelFactory implements InternalChannelFactory {
    private volatile boolean running;

    @Override
    public String getId() {
        return "default";
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }
}
