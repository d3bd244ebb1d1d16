// Stand-in for the WhisperPlay API's not-started error (outside code).
package whisper.sdk.play;

import wp.sdk.api.ServiceException;

public class NotStartedException extends ServiceException {
    public NotStartedException() {
        super("WhisperPlay is not started");
    }
}
