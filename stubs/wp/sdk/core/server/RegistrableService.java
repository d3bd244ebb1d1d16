// Stand-in for the WhisperLink core's service that registers itself with the registrar (outside code).
package wp.sdk.core.server;

import org.apache.thrift.TException;

import java.util.List;

import wp.sdk.core.service.registrar.RegistrarService;

public interface RegistrableService extends HostedService {
    void register(RegistrarService registrar, List<String> compatibleOrderList) throws TException;
}
