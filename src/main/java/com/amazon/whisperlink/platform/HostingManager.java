/*
 * Hosts caller-supplied service objects as Thrift servers. Each hosting call wraps the object in
 * an endpoint, builds a WPServer holding just that endpoint, starts it and records it by service
 * id. A service with no id becomes a local endpoint. A service with an id becomes a registered
 * endpoint, whose description is either built from the config or looked up from the registrar for
 * the local device. The services map links the hosting calls to stopService, stopHosting,
 * stopAllServices and onPlatformNotReady, and getClientInfo reports who is calling on the current
 * server thread.
 */
package com.amazon.whisperlink.platform;

import androidx.annotation.NonNull;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wp.sdk.api.Endpoint;
import wp.sdk.api.ServiceException;
import wp.sdk.api.hosting.CallerInfo;
import wp.sdk.api.hosting.ServiceConfig;
import wp.sdk.api.hosting.ServiceHosting;
import wp.sdk.api.hosting.ServiceLifecycleListener;
import wp.sdk.core.endpoint.EndpointImpl;
import wp.sdk.core.endpoint.ServiceInvocationHandler;
import wp.sdk.core.processor.ServiceProcessor;
import wp.sdk.core.server.CallbackService;
import wp.sdk.core.server.HostedService;
import wp.sdk.core.server.RegistrableService;
import wp.sdk.core.server.WPServer;
import wp.sdk.core.service.AccessLevel;
import wp.sdk.core.service.Description;
import wp.sdk.core.service.Device;
import wp.sdk.core.service.DeviceCallback;
import wp.sdk.core.service.registrar.RegistrarClient;
import wp.sdk.core.service.registrar.RegistrarService;
import wp.sdk.core.transport.ClientTransport;
import wp.sdk.core.transport.InternalChannel;
import sdk.whisper.core.util.Connection;
import whisper.sdk.core.util.Log;
import wp.sdk.core.util.CoreUtil;

public class HostingManager implements ServiceHosting {
    /**
     * Maximum thread count for servers of ordinary service ids.
     */
    private static final int DEFAULT_THREADS = 10;
    private static final String LOG_TAG = "HostingManagerImpl";
    /**
     * SHA-256 hex digest that createService compares against the hash of each service id.
     */
    private static final String PRIVILEGED_HASH = "0d5b0f2070f1e8096b93887e5d6518b2a3b604b51f06c7708c2ef25ca81e9a2a";
    private static final int PRIVILEGED_THREADS = 101;
    /**
     * One server per service id. The key is null for endpoints hosted without an id.
     */
    private Map<String, WPServer> services = new HashMap<>();

    /**
     * Endpoint for services hosted without an id. getInfo reads the device from the DeviceCallback
     * stored by setCallback, so setCallback must have been called first.
     */
    private class LocalServiceEndpoint<T> extends AbstractServiceEndpoint implements CallbackService {
        public DeviceCallback registration;

        public LocalServiceEndpoint(Description endpointDescription, Class<T> serviceClass, T serviceOwner, ServiceLifecycleListener listener) {
            super();
            this.description = endpointDescription;
            this.processor = new ServiceProcessor<>(serviceClass, serviceOwner, new ServiceInvocationHandler());
            this.owner = serviceOwner;
            this.listener = listener;
        }

        @Override
        public void setCallback(DeviceCallback newRegistration) {
            this.registration = newRegistration;
            this.description = newRegistration.getCallbackService().getDescription();
        }

        @Override
        public String getCallbackKey() {
            return null;
        }

        @Override
        public DeviceCallback getCallback() {
            return this.registration;
        }

        @Override
        public Device getInfo() {
            return this.registration.getDevice();
        }
    }

    /**
     * Endpoint for services that have an id. Its device is the local device, taken when the
     * endpoint is built.
     */
    private class RegisteredServiceEndpoint<T> extends AbstractServiceEndpoint implements RegistrableService {
        /**
         * Field initializers run right after super(), so the id-lookup constructor can already
         * pass this device to the registrar.
         */
        private Device device = CoreUtil.getLocalDevice(false);

        public RegisteredServiceEndpoint(@NonNull Description endpointDescription, Class<T> serviceClass, T serviceOwner, ServiceLifecycleListener listener) {
            super();
            this.description = endpointDescription;
            this.processor = new ServiceProcessor<>(serviceClass, serviceOwner, new ServiceInvocationHandler());
            this.owner = serviceOwner;
            this.listener = listener;
        }

        /**
         * Throws IllegalArgumentException when the registrar lists no service with this id for the
         * local device, including when the registrar cannot be reached.
         */
        public RegisteredServiceEndpoint(String serviceId, Class<T> serviceClass, T serviceOwner, ServiceLifecycleListener listener) {
            super();
            this.description = findRegisteredDescription(serviceId, this.device);
            if (this.description == null) {
                throw new IllegalArgumentException(String.format("Could not find service with service id %s", serviceId));
            }
            this.processor = new ServiceProcessor<>(serviceClass, serviceOwner, new ServiceInvocationHandler());
            this.owner = serviceOwner;
            this.listener = listener;
        }

        /**
         * Scans the registrar's services for the device and returns the first one whose sid is
         * equal. The connection is closed on every path, and a TException is logged and treated as
         * not found.
         */
        private Description findRegisteredDescription(String serviceId, Device device) {
            Connection<RegistrarService, RegistrarClient> registrar = null;
            try {
                registrar = CoreUtil.getRegistrarConnection();
                for (Description candidate : registrar.getClient().getDeviceServices(device)) {
                    if (candidate.getSid().equals(serviceId)) {
                        return candidate;
                    }
                }
            } catch (TException e) {
                Log.errorWithCause(HostingManager.LOG_TAG, "Exception when getting registrar connection:", e);
            } finally {
                if (registrar != null) {
                    registrar.close();
                }
            }
            Log.error(HostingManager.LOG_TAG, "Could not find declared service with service id " + serviceId);
            return null;
        }

        @Override
        public Device getInfo() {
            return this.device;
        }

        @Override
        public void register(RegistrarService registrarConnection, List<String> compatibleOrderList) throws TException {
            registrarConnection.registerService(this.description, compatibleOrderList);
        }
    }

    /**
     * Shared HostedService base. Subclass constructors set the fields. It grants no access policy,
     * is not exclusive, has priority 0 and uses the default mode on every channel, and it forwards
     * server start and stop to the listener when one is set.
     */
    private abstract class AbstractServiceEndpoint implements HostedService {
        public TProcessor processor;
        public Object owner;
        public Description description;
        public ServiceLifecycleListener listener;

        private AbstractServiceEndpoint() {
        }

        @Override
        public final void initialize() {
        }

        @Override
        public final String getAccessPolicy(String methodName) {
            return null;
        }

        @Override
        public final boolean isExclusive() {
            return false;
        }

        @Override
        public int getPriority() {
            return 0;
        }

        @Override
        public void onServerStart() {
            if (this.listener != null) {
                this.listener.onStart();
            }
        }

        @Override
        public void onServerStop() {
            if (this.listener != null) {
                this.listener.onStop();
            }
        }

        @Override
        public HostedService.Mode getMode(InternalChannel channel) {
            return HostedService.Mode.DEFAULT;
        }

        @Override
        public Object getServiceImplementation() {
            return this.owner;
        }

        @Override
        public TProcessor getProcessor() {
            return this.processor;
        }

        @Override
        public Description getDescription() {
            return new Description(this.description);
        }

        public abstract Device getInfo();
    }

    /**
     * Wraps the single endpoint in a server config named after its service id. For example, an id
     * whose hash matches gets 101 threads, while any other id, or a null one, gets 10.
     */
    private WPServer createService(HostedService endpoint) {
        List<HostedService> servicesList = Collections.singletonList(endpoint);
        // A service whose id hashes to PRIVILEGED_HASH gets a larger thread pool.
        if (endpoint.getDescription().getSid() != null && PRIVILEGED_HASH.equals(CoreUtil.sha256(endpoint.getDescription().getSid()))) {
            Log.info(LOG_TAG, "Creating service with 101 threads.");
            return new WPServer(new WPServer.Config(servicesList).setMaxThreads(PRIVILEGED_THREADS).setName(endpoint.getDescription().getSid()));
        }
        return new WPServer(new WPServer.Config(servicesList).setMaxThreads(DEFAULT_THREADS).setName(endpoint.getDescription().getSid()));
    }

    /**
     * Logs a start failure and returns false, so callers never see the exception.
     */
    private boolean startService(WPServer server) {
        try {
            server.start();
            return true;
        } catch (TException e) {
            Log.errorWithCause(LOG_TAG, "Couldn't start WPServer", e);
            return false;
        }
    }

    /**
     * Only a server that started is recorded in services. The returned endpoint combines the
     * endpoint's device and description. On failure it returns null, so the hosting methods return
     * null instead of throwing.
     */
    private Endpoint startAndRegister(AbstractServiceEndpoint endpoint) {
        WPServer service = createService(endpoint);
        if (startService(service)) {
            String serviceId = endpoint.getDescription().getSid();
            this.services.put(serviceId, service);
            Log.info(LOG_TAG, "starting service id: " + serviceId);
            EndpointImpl.Builder builder = new EndpointImpl.Builder();
            builder.setDevice(endpoint.getInfo());
            builder.setDescription(endpoint.getDescription());
            return builder.build();
        }
        Log.info(LOG_TAG, "unable to start service id: " + endpoint.getDescription().getSid());
        return null;
    }

    @Override
    public <T> Endpoint hostService(ServiceConfig serviceConfig, Class<T> serviceInterface, T serviceObject) throws ServiceException {
        return hostServiceWithListener(serviceConfig, serviceInterface, serviceObject, null);
    }

    @Override
    public <T> Endpoint hostServiceWithListener(ServiceConfig serviceConfig, Class<T> serviceInterface, T serviceObject, ServiceLifecycleListener listener) throws ServiceException {
        WhisperPlayLifecycle.getInstance().ensureStarted();
        Description description = new Description();
        String serviceId = serviceConfig.getServiceId();
        description.setSid(serviceId);
        description.setAccessLevel((serviceConfig.isPublic() ? AccessLevel.PUBLIC : AccessLevel.PRIVATE).getValue());
        String hostingName = serviceConfig.getHostingName();
        if (hostingName != null) {
            description.setFriendlyName(hostingName);
        }
        Short protocol = serviceConfig.getProtocolVersion();
        if (protocol != null) {
            description.setVersion(protocol);
        }
        description.setSecurity(serviceConfig.getSecurity().getMask());
        return startAndRegister(serviceId == null ? new LocalServiceEndpoint<>(description, serviceInterface, serviceObject, listener) : new RegisteredServiceEndpoint<>(description, serviceInterface, serviceObject, listener));
    }

    @Override
    public void stopHosting(Endpoint callbackEndpoint) {
        if (callbackEndpoint != null) {
            stopService(callbackEndpoint.getServiceId());
        } else {
            Log.warning(LOG_TAG, "tried to stop a null callbackEndpoint");
        }
    }

    @Override
    public <T> Endpoint hostDeclaredServiceWithListener(String serviceId, Class<T> serviceInterface, T serviceObject, ServiceLifecycleListener listener) throws ServiceException {
        WhisperPlayLifecycle.getInstance().ensureStarted();
        return startAndRegister(new RegisteredServiceEndpoint<>(serviceId, serviceInterface, serviceObject, listener));
    }

    @Override
    public CallerInfo getClientInfo() {
        ClientTransport client = (ClientTransport) WPServer.getClientTransport(Thread.currentThread());
        if (client != null) {
            ClientInfo info = new ClientInfo();
            info.setUuid(client.getUuid());
            info.setAccountHint(client.getAccountHint());
            info.setAppId(client.getAppId());
            String channelId = client.getChannel();
            // The local network and cloud channels are reported under their public names.
            if (channelId.equals("inet")) {
                channelId = "LOCAL_NETWORK";
            } else if (channelId.equals("cloud")) {
                channelId = "CLOUD";
            }
            // Channel ids other than the two mapped ones pass through unchanged.
            info.setChannelId(channelId);
            return info;
        }
        Log.error(LOG_TAG, "getClientInfo(): Client is null");
        return null;
    }

    @Override
    public <T> Endpoint hostDeclaredService(String serviceId, Class<T> serviceInterface, T serviceObject) throws ServiceException {
        return hostDeclaredServiceWithListener(serviceId, serviceInterface, serviceObject, null);
    }

    @Override
    public void stopService(String serviceId) {
        WPServer service = this.services.get(serviceId);
        if (service != null) {
            service.stop();
        } else {
            Log.warning(LOG_TAG, "tried to stop service id " + serviceId + " but couldn't find a matching service!");
        }
    }

    /**
     * Shuts down every running server, then removes all entries, including those for servers
     * already stopped.
     */
    void onPlatformNotReady() {
        Log.debug(LOG_TAG, "onPlatformNotReady");
        for (WPServer service : this.services.values()) {
            if (service.isRunning()) {
                service.shutdown();
            }
        }
        this.services.clear();
    }

    /**
     * Stops each running server by id through stopService, which only reads the map, so iterating
     * the map here is not disturbed; afterwards the map is emptied.
     */
    public void stopAllServices() {
        for (Map.Entry<String, WPServer> entry : this.services.entrySet()) {
            if (entry.getValue().isRunning()) {
                stopService(entry.getKey());
            }
        }
        this.services.clear();
    }
}
