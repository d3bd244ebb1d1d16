// Stand-in for the WhisperLink API's base exception (outside code).
package sdk.whisper.api;

public class PlatformException extends Exception {
    public PlatformException() {
    }

    public PlatformException(String message) {
        super(message);
    }
}
