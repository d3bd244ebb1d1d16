// Stand-in for the WhisperLink platform call error (outside code).
package whisper.sdk.link.exception;

public class PlatformCallException extends Exception {
    public PlatformCallException(String message) {
        super(message);
    }
}
