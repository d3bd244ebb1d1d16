// Stand-in for the WhisperPlay API's start-up error (outside code).
package whisper.sdk.play;

public class StartupException extends Exception {
    public StartupException(String message) {
        super(message);
    }
}
