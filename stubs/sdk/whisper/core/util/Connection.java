// Stand-in for the WhisperLink core's service connection (outside code): connect() finds the
// service for (device, sid) in the in-process registrar and returns a client that calls it.
package sdk.whisper.core.util;

import org.apache.thrift.TException;

import sdk.whisper.core.model.LocalRegistrar;
import wp.sdk.core.service.Description;
import wp.sdk.core.service.Device;

public class Connection<I, C> {
    /** Makes the client of a service object found in the registrar. */
    public interface Factory<C> {
        C create(Object service);
    }

    private final Device device;
    private final Description description;
    private final Factory<C> factory;
    private C client;

    public Connection(Device device, Description description, Factory<C> factory) {
        this.device = device;
        this.description = description;
        this.factory = factory;
    }

    public Connection(Description description, Factory<C> factory) {
        this(null, description, factory);
    }

    @SuppressWarnings("unchecked")
    public I connect() throws TException {
        Object service = LocalRegistrar.getInstance().lookup(device, description.getSid());
        if (service == null) {
            throw new TException("No service " + description.getSid() + " on " + (device == null ? "this device" : device.uuid));
        }
        client = factory.create(service);
        return (I) client;
    }

    public C getClient() {
        return client;
    }

    public void close() {
        client = null;
    }
}
