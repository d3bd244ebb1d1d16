// Stand-in for the WhisperLink core's callback base (outside code): holds the callback address.
package whisper.sdk.core.callback;

import sdk.whisper.core.callback.Processor;
import wp.sdk.core.service.DeviceCallback;

public abstract class CallbackBase implements Processor {
    private volatile DeviceCallback callback;

    public DeviceCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(DeviceCallback callback) {
        this.callback = callback;
    }
}
