// Stand-in for the WhisperLink core's callback processor (outside code).
package sdk.whisper.core.callback;

import org.apache.thrift.TProcessor;

import wp.sdk.core.service.DeviceCallback;

public interface Processor {
    TProcessor createProcessor();

    /** The object the core calls back. */
    Object getHandler();

    void onServerStart();

    void setCallback(DeviceCallback callback);
}
