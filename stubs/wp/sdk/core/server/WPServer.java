// Stand-in for the WhisperLink core's service server (outside code). start() registers its services
// in the in-process registrar and runs each call to them on the server's own threads, with the
// caller's ClientTransport bound to the thread.
package wp.sdk.core.server;

import org.apache.thrift.TException;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.whisper.core.model.LocalRegistrar;
import sdk.whisper.core.util.Connection;
import wp.sdk.core.processor.ServiceProcessor;
import wp.sdk.core.service.Description;
import wp.sdk.core.service.DeviceCallback;
import wp.sdk.core.service.registrar.RegistrarClient;
import wp.sdk.core.service.registrar.RegistrarService;
import wp.sdk.core.transport.ClientTransport;
import wp.sdk.core.util.CoreUtil;

public class WPServer {
    private static final Map<Thread, ClientTransport> CALLERS = new ConcurrentHashMap<>();

    public static class Config {
        private final List<HostedService> services;
        private int maxThreads = 1;
        private String name = "WPServer";

        public Config(List<HostedService> services) {
            this.services = services;
        }

        public Config setMaxThreads(int maxThreads) {
            this.maxThreads = maxThreads;
            return this;
        }

        public Config setName(String name) {
            this.name = name != null ? name : this.name;
            return this;
        }
    }

    /** What the registrar binds under a service's sid: the server and its service. */
    private static class Binding {
        final WPServer server;
        final HostedService service;

        Binding(WPServer server, HostedService service) {
            this.server = server;
            this.service = service;
        }
    }

    private final Config config;
    private final List<String> sids = new ArrayList<>();
    private ExecutorService executor;
    private volatile boolean running;

    public WPServer(Config config) {
        this.config = config;
    }

    public static Object getClientTransport(Thread thread) {
        return CALLERS.get(thread);
    }

    /** Makes clients of a hosted service of interface T that call it as the given caller. */
    public static <T> Connection.Factory<T> clientFactory(Class<T> serviceInterface, ClientTransport caller) {
        return service -> serviceInterface.cast(Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[]{serviceInterface},
                (proxy, method, args) -> ((Binding) service).server.call(((Binding) service).service, caller, method, args)));
    }

    public synchronized void start() throws TException {
        executor = Executors.newFixedThreadPool(config.maxThreads, runnable -> new Thread(runnable, config.name));
        for (HostedService service : config.services) {
            service.initialize();
            String sid;
            if (service instanceof CallbackService) {
                sid = "callback." + UUID.randomUUID();
                ((CallbackService) service).setCallback(new DeviceCallback(CoreUtil.getLocalDevice(false), new Description(sid, config.name, 2, 0, 0, (short) 1)));
            } else {
                Connection<RegistrarService, RegistrarClient> registrar = CoreUtil.getRegistrarConnection();
                ((RegistrableService) service).register(registrar.connect(), Collections.singletonList("inet"));
                registrar.close();
                sid = service.getDescription().getSid();
            }
            LocalRegistrar.getInstance().bind(sid, new Binding(this, service));
            sids.add(sid);
        }
        running = true;
        for (HostedService service : config.services) {
            service.onServerStart();
        }
    }

    private Object call(HostedService service, ClientTransport caller, Method method, Object[] args) throws Throwable {
        if (!running) {
            throw new TException("Server " + config.name + " is not running");
        }
        try {
            return executor.submit(() -> {
                CALLERS.put(Thread.currentThread(), caller);
                try {
                    return ((ServiceProcessor<?>) service.getProcessor()).invoke(method, args);
                } catch (Exception | Error e) {
                    throw e;
                } catch (Throwable t) {
                    throw new Exception(t);
                } finally {
                    CALLERS.remove(Thread.currentThread());
                }
            }).get();
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        String localUuid = CoreUtil.getLocalDevice(false).uuid;
        for (String sid : sids) {
            LocalRegistrar.getInstance().unbind(sid);
            if (!LocalRegistrar.getInstance().isDeclared(sid)) {
                LocalRegistrar.getInstance().removeRecord(LocalRegistrar.key(localUuid, sid));
            }
        }
        sids.clear();
        for (HostedService service : config.services) {
            service.onServerStop();
        }
        executor.shutdown();
    }

    public void shutdown() {
        stop();
    }

    public boolean isRunning() {
        return running;
    }
}
