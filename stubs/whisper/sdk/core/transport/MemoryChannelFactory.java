// Stand-in for the WhisperLink core's "memory" channel (outside code): in-process it carries nothing,
// so starting and stopping it has nothing to do.
package whisper.sdk.core.transport;

public class MemoryChannelFactory implements InternalChannelFactory {
    @Override
    public String getId() {
        return "memory";
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
