// Stand-in for the WhisperLink core's discovery callback interface (outside code).
package whisper.sdk.core.model.discovery;

import com.amazon.whisperlink.platform.registry.ServiceRecord;

import org.apache.thrift.TException;

import java.util.List;
import java.util.Map;

public interface DiscoveryCallback {
    void servicesUpdate(Map<String, String> filter, List<ServiceRecord> services) throws TException;

    void refreshComplete(Map<String, String> filter) throws TException;
}
