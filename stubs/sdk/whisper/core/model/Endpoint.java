// Stand-in for the WhisperLink core's endpoint (service filter) interface of the registrar (outside code).
package sdk.whisper.core.model;

import org.apache.thrift.TException;

import java.util.Map;

import wp.sdk.core.service.DeviceCallback;

public class Endpoint {
    public interface Iface {
        void addServiceFilter(Map<String, String> filter, DeviceCallback callback) throws TException;

        void removeServiceFilter(Map<String, String> filter, DeviceCallback callback) throws TException;

        boolean refreshServiceFilter(Map<String, String> filter, DeviceCallback callback) throws TException;
    }

    /**
     * Unlike a Thrift-generated Client, which sends each call through a protocol, this Client
     * calls the service object from the registrar directly.
     */
    public static class Client implements Iface {
        private final Iface service;

        public Client(Iface service) {
            this.service = service;
        }

        @Override
        public void addServiceFilter(Map<String, String> filter, DeviceCallback callback) throws TException {
            service.addServiceFilter(filter, callback);
        }

        @Override
        public void removeServiceFilter(Map<String, String> filter, DeviceCallback callback) throws TException {
            service.removeServiceFilter(filter, callback);
        }

        @Override
        public boolean refreshServiceFilter(Map<String, String> filter, DeviceCallback callback) throws TException {
            return service.refreshServiceFilter(filter, callback);
        }

        public static class Factory implements sdk.whisper.core.util.Connection.Factory<Client> {
            @Override
            public Client create(Object service) {
                return new Client((Iface) service);
            }
        }
    }
}
