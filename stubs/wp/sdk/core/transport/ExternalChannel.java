// Stand-in for the WhisperLink core's external channel (outside code): how this device is reached.
package wp.sdk.core.transport;

import org.apache.thrift.transport.TTransportException;

import wp.sdk.core.service.Route;

public interface ExternalChannel {
    boolean isAvailable();

    Route getRoute() throws TTransportException;

    String getChannelId();
}
