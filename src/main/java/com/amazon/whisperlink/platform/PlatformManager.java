/*
 * Holds the process-wide platform manager, which owns the platform, its channel factories and an
 * event dispatcher. create builds PlatformInitializerImpl reflectively; install then lets that
 * initializer make the manager and publishes it as the singleton. configure then copies the
 * platform, sleep flags and channel maps from the initializer. start and stop are counted through
 * a static counter, so only the first start brings everything up and only the stop that returns
 * the count to zero tears it down. Name, account and certificate changes reach the dispatcher on
 * the WP thread, and most query methods delegate to the initializer or platform, so they need
 * configure to have run.
 */
package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.platform.event.EventDispatcher;
import com.amazon.whisperlink.platform.listener.PlatformListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import whisper.sdk.core.model.ConnectionInfo;
import whisper.sdk.core.transport.ExternalChannelFactory;
import whisper.sdk.core.transport.InternalChannelFactory;
import whisper.sdk.core.util.ConsumerUtil;
import whisper.sdk.core.util.Log;
import whisper.sdk.core.util.NetworkEvent;
import whisper.sdk.core.util.StringUtil;
import whisper.sdk.core.util.ThreadUtils;
import wp.sdk.core.service.Device;

public class PlatformManager {
    private static final String DEFAULT_IMPL_CLASS = "com.amazon.whisperlink.platform.PlatformInitializerImpl";
    private static final String LOAD_ERROR_MESSAGE = "Could not load default Whisperlink SDK Implementation.";
    private static final int INITIAL_COUNT = 1;
    private static final String TAG = "PlatformManager";
    /**
     * Null until install succeeds; after that a further install throws instead of replacing it.
     */
    protected static PlatformManager instance;
    /**
     * Static, so it counts starts not yet matched by a stop across the whole process.
     */
    protected static AtomicInteger startCount = new AtomicInteger();
    protected Platform<? extends PlatformParams> platform;
    protected EventDispatcher eventDispatcher = new EventDispatcher();
    /**
     * Defaults only; configure overwrites both flags with the initializer's values.
     */
    protected boolean sleepEnabled = true;
    protected boolean wakeupEnabled = false;
    /**
     * configure replaces both empty maps with the ones the initializer builds.
     */
    protected Map<String, InternalChannelFactory> internalChannels = new ConcurrentHashMap<>();
    protected Map<String, ExternalChannelFactory> externalChannels = new ConcurrentHashMap<>();
    private PlatformInitializer<? extends Platform<?>> platformFactory;
    /**
     * Volatile because isStarted reads it without holding the lock that start and stop take.
     */
    private volatile boolean started;

    public static synchronized PlatformManager getPlatform() {
        return getInstance();
    }

    public static synchronized PlatformManager getInstance() {
        return instance;
    }

    /**
     * The initializer is constructed before install checks the singleton, so a repeated create
     * still runs its constructor before failing. Every reflective failure, including an exception
     * thrown by the constructor itself and wrapped in InvocationTargetException, is rethrown as
     * IllegalArgumentException with the cause kept; the InvalidParameterException from install is
     * also an IllegalArgumentException.
     */
    public static synchronized PlatformManager create(PlatformParams params) throws IllegalArgumentException {
        PlatformInitializer platformFactory;
        try {
            platformFactory = (PlatformInitializer) Class.forName(DEFAULT_IMPL_CLASS).getDeclaredConstructor(PlatformParams.class).newInstance(params);
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(LOAD_ERROR_MESSAGE, e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(LOAD_ERROR_MESSAGE, e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(LOAD_ERROR_MESSAGE, e);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(LOAD_ERROR_MESSAGE, e);
        } catch (SecurityException e) {
            throw new IllegalArgumentException(LOAD_ERROR_MESSAGE, e);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(LOAD_ERROR_MESSAGE, e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException(LOAD_ERROR_MESSAGE, e);
        }
        return install(platformFactory);
    }

    private static synchronized PlatformManager install(PlatformInitializer<? extends Platform<?>> platformFactory) throws IllegalArgumentException {
        if (instance == null) {
            PlatformManager pm = platformFactory.createPlatformManager();
            // Published before configure runs, so getInstance already returns this manager while
            // configure is running.
            instance = pm;
            pm.configure(platformFactory);
            return pm;
        } else {
            throw new InvalidParameterException("Platform already initialized!!");
        }
    }

    public boolean isDeviceBound() {
        return this.platformFactory.isDeviceBound();
    }

    public boolean isSessionActive() {
        return this.platformFactory.isSessionActive();
    }

    public boolean isAccountBound() {
        return this.platformFactory.isAccountBound();
    }

    public synchronized <F extends PlatformComponent> boolean supportsService(Class<F> cls) {
        // Checks the platform's components first, then the initializer's services; both null
        // checks let this answer false before configure.
        return (this.platform != null && this.platform.hasComponent(cls)) || (this.platformFactory != null && this.platformFactory.hasService(cls));
    }

    public boolean supportsDevice(Device device) {
        return this.platform.addChannel(device);
    }

    public boolean isLocalOnly() {
        return this.platformFactory.isLocalOnly();
    }

    public boolean isStarted() {
        return this.started;
    }

    public boolean isBackgroundAllowed() {
        return this.platformFactory.isBackgroundAllowed();
    }

    public void onNameChanged() {
        Log.debug(TAG, "Received name Changed - posting to WP Thread");
        // Dispatcher handlers run on the WP thread, not the caller's, so this returns before
        // listeners hear of the change.
        ThreadUtils.postToWPThread("PlatformManager_nameChanged", new Runnable() {
            @Override
            public void run() {
                PlatformManager.this.eventDispatcher.onNameChanged();
            }
        });
    }

    public void dispatchNetworkEvent(NetworkEvent networkEvent) {
        Log.info(TAG, "onNetworkEvent " + networkEvent.toString());
        // Every external channel sees the event before the dispatcher's listeners do.
        for (ExternalChannelFactory channel : this.externalChannels.values()) {
            channel.onNetworkEvent(networkEvent);
        }
        this.eventDispatcher.onNetworkEvent(networkEvent);
        if (networkEvent.isConnected()) {
            Log.metric(null, null, Log.Metrics.Type.RECORD, 0.0d);
        }
    }

    public void clearState() {
        this.eventDispatcher.clearState();
    }

    public void registerListener(PlatformListener observer) {
        this.eventDispatcher.registerListener(observer);
    }

    public void stopChannel(String channelId) {
        // Removed before stopping, so stop() and the lookup methods no longer see this factory; an
        // unknown id is only logged.
        ExternalChannelFactory factory = this.externalChannels.remove(channelId);
        if (factory == null) {
            Log.debug(TAG, "Could not get factory for channel :" + channelId);
            return;
        }
        Log.debug(TAG, "Stopping channel :" + channelId + " and removing");
        factory.stop();
    }

    public void enterSleep() {
        Log.metric(null, null, Log.Metrics.Type.RECORD, 0.0d);
        // Gated by sleepEnabled, which configure takes from the initializer; the metric is
        // recorded either way.
        if (!isSleepEnabled()) {
            Log.info(TAG, "Platform can't go to sleep mode nor wake up, skip");
        } else {
            this.eventDispatcher.onEnterSleep();
        }
    }

    public void start() throws Exception {
        Log.info(TAG, "Starting; waiting on platform.waitForStart().");
        // Runs outside the lock and on every call, including calls that only raise the counter.
        this.platform.refresh();
        synchronized (this) {
            // With a count of 0, the first start takes it to 1 and brings everything up; a second
            // start takes it to 2 and returns. If any step below throws, the counter stays raised
            // and started stays false.
            int count = startCount.incrementAndGet();
            if (count > 1) {
                Log.info(TAG, "Start request ignored; already started, counter=" + count);
                return;
            }
            Log.info(TAG, "Starting platform; counter=" + count);
            this.platform.start();
            Log.debug(TAG, "Starting channel factories.");
            for (InternalChannelFactory channel : this.internalChannels.values()) {
                channel.start();
            }
            Log.debug(TAG, "Start; initializing consumer.");
            // Internal channels start before the consumer is initialized and external ones after;
            // initConsumer reads the app id from the platform.
            initConsumer();
            for (ExternalChannelFactory channel : this.externalChannels.values()) {
                channel.start();
            }
            // Set only after every factory has started, just before listeners hear onStarted.
            this.started = true;
            this.eventDispatcher.onStarted();
            Log.info(TAG, "Started.");
        }
    }

    public synchronized void stop() {
        Log.metric(null, null, Log.Metrics.Type.RECORD, 0.0d);
        Log.info(TAG, "Stopping.");
        // Listeners hear onStopping and started turns false on every call, even when the counter
        // shows other users remain.
        this.eventDispatcher.onStopping();
        this.started = false;
        // After two starts the counter is 2: the first stop takes it to 1 and aborts, the second
        // takes it to 0 and tears down.
        int counter = startCount.decrementAndGet();
        Log.info(TAG, "Stopping platform manager, counter=" + counter);
        if (counter >= 1) {
            Log.info(TAG, "Stop aborted; other components are using the platform object; counter=" + counter);
        } else if (counter < 0) {
            Log.info(TAG, "Stop request ignored; already stopped.");
            // A stop without a start leaves the count at 0, so the next start and stop pair still
            // starts and tears down.
            startCount.set(0);
        } else {
            // Teardown runs in reverse of start: external factories, then internal ones, then the
            // platform.
            for (ExternalChannelFactory factory : this.externalChannels.values()) {
                factory.stop();
            }
            for (InternalChannelFactory factory : this.internalChannels.values()) {
                factory.stop();
            }
            this.platform.stop();
            Log.info(TAG, "Stopped.");
        }
    }

    public void wakeUp() {
        Log.metric(null, null, Log.Metrics.Type.RECORD, 0.0d);
        if (!isSleepEnabled()) {
            Log.info(TAG, "Platform can't go to sleep mode nor wakeup, skip");
        } else {
            this.eventDispatcher.onWakeUp();
        }
    }

    protected void initConsumer() {
        ConsumerUtil.initialize(getName());
    }

    public void onAccountChanged() {
        Log.debug(TAG, "Received account Changed - posting to WP Thread");
        ThreadUtils.postToWPThread("PlatformManager_acctChanged", new Runnable() {
            @Override
            public void run() {
                PlatformManager.this.eventDispatcher.onAccountChanged();
            }
        });
    }

    public boolean isSleepEnabled() {
        return this.sleepEnabled;
    }

    public boolean isWakeupEnabled() {
        return this.wakeupEnabled;
    }

    public void onCertificateChanged() {
        Log.debug(TAG, "Received certificate Changed - posting to WP Thread");
        ThreadUtils.postToWPThread("PlatformManager_certChanged", new Runnable() {
            @Override
            public void run() {
                PlatformManager.this.eventDispatcher.onCertificateChanged();
            }
        });
    }

    public void addListener(PlatformListener observer) {
        this.eventDispatcher.addListener(observer);
    }

    /**
     * prepare comes before createPlatform, and the platform is created before the channel maps
     * because both create methods take it as input.
     */
    protected <T extends Platform<?>> void configure(PlatformInitializer<T> platformFactory) {
        this.platformFactory = platformFactory;
        platformFactory.prepare();
        T platform = platformFactory.createPlatform();
        this.platform = platform;
        this.sleepEnabled = platformFactory.isSleepEnabled();
        this.wakeupEnabled = platformFactory.isWakeupEnabled();
        this.internalChannels = platformFactory.createInternalChannels(platform);
        this.externalChannels = platformFactory.createExternalChannels(platform);
    }

    public Collection<ExternalChannelFactory> getExternalChannels() {
        // Returns the live values view, so channels removed by stopChannel disappear from it.
        return this.externalChannels.values();
    }

    public Collection<InternalChannelFactory> getInternalChannels() {
        return this.internalChannels.values();
    }

    public String getName() {
        return this.platform.getAppId();
    }

    public String getPlatformType() {
        return this.platformFactory.getPlatformType();
    }

    public ExternalChannelFactory getExternalChannel(@Nullable String channelId) {
        // A null or empty id logs a warning and returns null; an id not in the map also returns
        // null.
        if (!StringUtil.isEmpty(channelId)) {
            return this.externalChannels.get(channelId);
        }
        Log.warning(TAG, "Input channel id is null, can't query external channel");
        return null;
    }

    public synchronized <F extends PlatformComponent> F getComponent(Class<F> cls) throws ServiceNotFoundException {
        // Platform components win over initializer services of the same class; when neither has
        // it, ServiceNotFoundException is thrown.
        if (this.platform != null && this.platform.hasComponent(cls)) {
            return this.platform.getComponent(cls);
        }
        if (this.platformFactory == null || !this.platformFactory.hasService(cls)) {
            throw new ServiceNotFoundException();
        }
        return this.platformFactory.getService(cls);
    }

    public String getConnectionPolicy() {
        return this.platformFactory.getConnectionPolicy();
    }

    public InternalChannelFactory getInternalChannelById(ConnectionInfo cryptoId, String channelId) {
        return this.internalChannels.get(channelId);
    }

    @Deprecated
    public InternalChannelFactory getInternalChannel(@Nullable String channelId) {
        if (!StringUtil.isEmpty(channelId)) {
            // Same null and empty rule as getExternalChannel, applied to the internal map.
            return this.internalChannels.get(channelId);
        }
        Log.warning(TAG, "Input channel id is null, can't query internal channel");
        return null;
    }

    @NonNull
    public Device getSettings(boolean readOnly) {
        return this.platform.getChannel(readOnly);
    }

    public String getDeviceName() {
        return this.platform.getDeviceName();
    }

    public String getAccountId() {
        return this.platform.getUuid();
    }

    public FactoryRegistry getFactoryRegistry() {
        return this.platformFactory.getFactoryRegistry();
    }

    public String getUserId() {
        return this.platform.getClientId();
    }

    public ConnectionPolicy getPolicyManager() {
        return this.platformFactory.getPolicyManager();
    }

    public long getTimeout() {
        return 5000;
    }
}
