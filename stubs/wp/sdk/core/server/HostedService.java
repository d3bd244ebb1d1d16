// Stand-in for the WhisperLink core's hosted service (outside code).
package wp.sdk.core.server;

import org.apache.thrift.TProcessor;

import wp.sdk.core.service.Description;
import wp.sdk.core.transport.InternalChannel;

public interface HostedService {
    enum Mode { DEFAULT }

    void initialize();

    String getAccessPolicy(String methodName);

    boolean isExclusive();

    int getPriority();

    void onServerStart();

    void onServerStop();

    Mode getMode(InternalChannel channel);

    Object getServiceImplementation();

    TProcessor getProcessor();

    Description getDescription();
}
