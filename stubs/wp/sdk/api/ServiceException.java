// Stand-in for the WhisperLink API's service error (outside code).
package wp.sdk.api;

import sdk.whisper.api.PlatformException;

public class ServiceException extends PlatformException {
    public ServiceException(String message) {
        super(message);
    }
}
