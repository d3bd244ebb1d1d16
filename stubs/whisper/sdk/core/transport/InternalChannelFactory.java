// Stand-in for the WhisperLink core's internal channel factory (outside code).
package whisper.sdk.core.transport;

public interface InternalChannelFactory {
    String getId();

    void start();

    void stop();
}
