// Stand-in for the WhisperLink core's registrar, server face (outside code).
package wp.sdk.core.service.registrar;

import org.apache.thrift.TException;

import java.util.List;

import wp.sdk.core.service.Description;

public interface RegistrarService {
    void registerService(Description description, List<String> compatibleOrderList) throws TException;
}
