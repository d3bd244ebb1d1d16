// Stand-in for the WhisperLink core's registrar, client face (outside code).
package wp.sdk.core.service.registrar;

import org.apache.thrift.TException;

import java.util.List;

import wp.sdk.core.service.Description;
import wp.sdk.core.service.Device;

public interface RegistrarClient {
    List<Description> getDeviceServices(Device device) throws TException;
}
