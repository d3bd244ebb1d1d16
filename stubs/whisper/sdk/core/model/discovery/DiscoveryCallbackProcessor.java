// Stand-in for the WhisperLink core's discovery callback processor (outside code). In-process the
// core calls the handler directly, so there is no wire format to process.
package whisper.sdk.core.model.discovery;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;

public class DiscoveryCallbackProcessor<I extends DiscoveryCallback> implements TProcessor {
    private final I handler;

    public DiscoveryCallbackProcessor(I handler) {
        this.handler = handler;
    }

    @Override
    public void process(TProtocol in, TProtocol out) throws TException {
        throw new TException("In-process callbacks call " + handler + " directly");
    }
}
