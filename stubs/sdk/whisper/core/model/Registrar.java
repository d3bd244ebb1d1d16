// Stand-in for the WhisperLink core's registrar interface (outside code).
package sdk.whisper.core.model;

import org.apache.thrift.TException;

import java.util.List;

import wp.sdk.core.service.Description;
import wp.sdk.core.service.Device;

public class Registrar {
    public interface Iface {
        List<Description> getServices(Device device) throws TException;

        List<Device> getKnownDevices() throws TException;
    }

    /**
     * Calls reach the wrapped object directly; a Thrift-generated Client sends each one over a
     * protocol instead.
     */
    public static class Client implements Iface {
        private final Iface service;

        public Client(Iface service) {
            this.service = service;
        }

        @Override
        public List<Description> getServices(Device device) throws TException {
            return service.getServices(device);
        }

        @Override
        public List<Device> getKnownDevices() throws TException {
            return service.getKnownDevices();
        }

        public static class Factory implements sdk.whisper.core.util.Connection.Factory<Client> {
            @Override
            public Client create(Object service) {
                return new Client((Iface) service);
            }
        }
    }
}
