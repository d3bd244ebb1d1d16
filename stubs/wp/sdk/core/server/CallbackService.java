// Stand-in for the WhisperLink core's callback service (outside code): gets its address at start.
package wp.sdk.core.server;

import wp.sdk.core.service.DeviceCallback;

public interface CallbackService extends HostedService {
    void setCallback(DeviceCallback callback);

    String getCallbackKey();

    DeviceCallback getCallback();
}
