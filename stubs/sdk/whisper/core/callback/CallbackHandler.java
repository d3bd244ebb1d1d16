// Stand-in for the WhisperLink core's callback server (outside code): registers each processor as a
// callback service of this device in the in-process registrar and calls it on its own threads.
package sdk.whisper.core.callback;

import org.apache.thrift.TException;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.whisper.core.model.LocalRegistrar;
import sdk.whisper.core.util.WhisperLinkUtil;
import wp.sdk.core.service.Description;
import wp.sdk.core.service.DeviceCallback;

public class CallbackHandler {
    private final String name;
    private final Processor[] processors;
    private final int threads;
    private final String[] sids;
    private ExecutorService executor;
    private volatile boolean running;

    public CallbackHandler(String name, Processor[] processors, int threads) {
        this.name = name;
        this.processors = processors;
        this.threads = threads;
        this.sids = new String[processors.length];
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized void start() throws TException {
        executor = Executors.newFixedThreadPool(threads, runnable -> new Thread(runnable, name + "_cb"));
        for (int i = 0; i < processors.length; i++) {
            sids[i] = "callback." + UUID.randomUUID();
            processors[i].setCallback(new DeviceCallback(WhisperLinkUtil.getLocalDevice(false), new Description(sids[i], name, 2, 0, 0, (short) 1)));
            LocalRegistrar.getInstance().registerCallback(sids[i], processors[i].getHandler(), executor);
        }
        running = true;
        for (Processor processor : processors) {
            executor.execute(processor::onServerStart);
        }
    }

    public synchronized void stop() {
        running = false;
        for (String sid : sids) {
            LocalRegistrar.getInstance().unregisterCallback(sid);
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    public void shutdown() {
        stop();
    }
}
