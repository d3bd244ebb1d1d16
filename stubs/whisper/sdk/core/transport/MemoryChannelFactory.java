// Stand-in for the WhisperLink core's "memory" channel (outside code): in-process it carries nothing
// itself, it only records whether it runs.
package whisper.sdk.core.transport;

public class MemoryChannelFactory implements InternalChannelFactory {
    private volatile boolean running;

    @Override
    public String getId() {
        return "memory";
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
