// Stand-in for the WhisperLink core's consumer set-up (outside code): remembers the consumer's name.
package whisper.sdk.core.util;

public class ConsumerUtil {
    private static volatile String consumerName;

    public static void initialize(String name) {
        consumerName = name;
    }
}
