/*
 * Implements the Android platform. setConfig wires up logging, a local device record with a UUID
 * and build details, remote configuration, the feature components, and the hosted-service list
 * from the app's manifest meta-data. Components live in a class-keyed map that getComponent and
 * hasComponent read, so setConfig must run before those and before start or stop. start makes sure
 * the lifecycle is running, moves the network-state and time-change receivers onto a fresh handler
 * thread, hands the parsed hosted services to the service registry, and starts the hash-service
 * store on a worker thread. stop stops the lifecycle, receivers, handler thread and hash store.
 * getChannel returns a copy of the local device after adding routes from available external
 * channels.
 */
package com.amazon.whisperlink.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.amazon.whisperlink.core.android.HostedServiceParser;
import com.amazon.whisperlink.platform.account.AccountComponent;
import com.amazon.whisperlink.core.android.listener.TimeChangeListener;
import com.amazon.whisperlink.platform.feature.AndroidPlatformFeatures;
import com.amazon.whisperlink.platform.feature.DefaultSecurityFeature;
import com.amazon.whisperlink.platform.feature.DeviceFeature;
import com.amazon.whisperlink.platform.feature.NetworkFeature;
import com.amazon.whisperlink.platform.feature.SecurityFeature;
import com.amazon.whisperlink.port.android.AndroidHashServicesProvider;
import com.amazon.whisperlink.port.android.listener.NetworkStateChangeListener;
import com.amazon.whisperlink.port.android.platform.AndroidPlatform;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.transport.TTransportException;

import wp.sdk.core.annotation.marker.PlatformImplementation;
import wp.sdk.core.component.common.HashServicesFeature;
import wp.sdk.core.component.common.LifecycleFeature;
import wp.sdk.core.component.common.PlatformCore;
import wp.sdk.core.config.RemoteConfiguration;
import wp.sdk.core.hash.HashTimeout;
import wp.sdk.core.identity.UuidProvider;
import wp.sdk.core.service.Capabilities;
import wp.sdk.core.service.Device;
import wp.sdk.core.service.DeviceInfo;
import wp.sdk.core.service.Route;
import wp.sdk.core.transport.ChannelManager;
import wp.sdk.core.transport.ExternalChannel;
import whisper.sdk.core.util.Log;
import whisper.sdk.core.util.ThreadUtils;

@PlatformImplementation
public class GenericAndroidPlatform implements Platform<PlatformHolder>, AndroidPlatform {
    public static final String DEVICE_OS = "Android";
    public static final String DEVICE_TYPE = "Computer";
    public static final String SSO_TYPE = "AOSP";
    private static final String DEFAULT_PACKAGE = "com.example.wp.default";
    private static final String LOG_TAG = "GenericAndroidPlatform";
    /**
     * Set only by setConfig. While it is null, start and stop skip all receiver and handler-thread
     * work, and getAppId falls back to DEFAULT_PACKAGE.
     */
    private Context context;
    private HostedServiceParser hostedServices;
    /**
     * Receiver callbacks are delivered on this handler's thread. Both the handler and its thread
     * are replaced on each start, and the thread is quit on stop.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    private NetworkStateChangeListener networkStateListener;
    protected TimeChangeListener timeChangeListener;
    private AndroidPlatformFeatures platformServices;
    private Device localDevice;
    /**
     * Component registry keyed by interface class. The map instance is taken from the logger in
     * initServices and filled further by setConfig.
     */
    private Map<Class<? extends PlatformComponent>, PlatformComponent> services;
    /**
     * First holds the value returned by registering the configuration listener, then the latest
     * non-null policy level pushed by remote configuration; getDeviceName returns it.
     */
    private String remoteConfig;

    /**
     * Created in setConfig. The hash-services feature reads it, and start and stop run it.
     */
    private AndroidHashServicesProvider hashServicesProvider;

    public GenericAndroidPlatform() {

        this.hostedServices = null;
    }

    /**
     * The thread must be started before createHandler reads its looper, or no looper would be
     * available.
     */
    private HandlerThread createHandlerThread() {
        this.handlerThread = new HandlerThread(LOG_TAG);
        this.handlerThread.start();
        return this.handlerThread;
    }

    /**
     * Overwrites handlerThread without quitting the previous one, so callers stop the old thread
     * first, as start does.
     */
    private Handler createHandler() {
        this.handlerThread = createHandlerThread();
        this.handler = new Handler(this.handlerThread.getLooper());
        return this.handler;
    }

    /**
     * Returns false instead of throwing when either argument is null or when Android rejects the
     * call, for example with IllegalArgumentException for a receiver that was never registered.
     */
    private boolean unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            Log.debug(LOG_TAG, "Fail to deregister receiver due to invalid input, context=" + context + ", receiver=" + receiver);
            return false;
        }
        try {
            context.unregisterReceiver(receiver);
            return true;
        } catch (Exception e) {
            Log.warningWithCause(LOG_TAG, "Could not deregister receiver", e);
            return false;
        }
    }

    /**
     * Sends the SSO type, device UUID, Android release and a fixed wp_version string to remote
     * configuration, then registers a listener. getUuid reads localDevice, so initDeviceInfo must
     * run first.
     */
    private void initRemoteConfiguration() {
        Map<String, String> configInfo = new HashMap<>();
        configInfo.put("sso_type", SSO_TYPE);
        configInfo.put("device_id", getUuid());
        configInfo.put("android_version", Build.VERSION.RELEASE);
        configInfo.put("wp_version", "2.5.250049.00");
        RemoteConfiguration.getInstance().initialize(this.context, configInfo, true);
        Log.debug(LOG_TAG, "initRemoteConfiguration().");
        this.remoteConfig = RemoteConfiguration.getInstance().registerListener(new ConfigurationListener());
    }

    /**
     * An inner class, so it can update the outer remoteConfig field when an update arrives.
     */
    private class ConfigurationListener implements RemoteConfiguration.Listener {
        private ConfigurationListener() {
        }

        @Override
        public void onConfigurationUpdated(String newPolicyLevel) {
            Log.info(GenericAndroidPlatform.LOG_TAG, "onConfigurationUpdated().");
            // Only a non-null value that differs from the stored one is recorded and registered
            // with the policy manager under the default filter; nulls and repeats are ignored.
            if (newPolicyLevel != null && !newPolicyLevel.equals(GenericAndroidPlatform.this.remoteConfig)) {
                GenericAndroidPlatform.this.remoteConfig = newPolicyLevel;
                PlatformManager.getInstance().getPolicyManager().register(ConnectionPolicy.Scope.Default, newPolicyLevel, ConnectionPolicy.DEFAULT_FILTER_JSON, null);
            }
        }
    }

    /**
     * quit ends the looper and interrupt wakes the thread if it is blocked. Clearing the field
     * makes repeated calls do nothing and lets the next start build a fresh thread.
     */
    private void stopHandlerThread() {
        if (this.handlerThread != null) {
            this.handlerThread.quit();
            this.handlerThread.interrupt();
            this.handlerThread = null;
        }
    }

    /**
     * Installs the logger as the global log handler and adopts its component map as this
     * platform's registry. The hash-services feature reads hashServicesProvider at call time,
     * because that field is still null here and is only set later in setConfig.
     */
    private void initServices(AndroidLogger logger) {
        Log.setLogHandler(logger);
        this.services = logger.getComponents();
        this.services.put(HashServicesFeature.class, new HashServicesFeature() {
            @Override
            public HashServiceStore getHashServiceStore() {
                return GenericAndroidPlatform.this.hashServicesProvider;
            }
        });
        this.services.put(SecurityFeature.class, new DefaultSecurityFeature());
    }

    /**
     * Registers at most once: an existing listener is left as it is. Callbacks run on the given
     * handler's thread. If registration fails, the field is reset so a later call can retry, and
     * the error is rethrown unchecked.
     */
    private void startNetworkStateListener(Handler callbackHandler) {
        Log.debug(LOG_TAG, "Seting up network state change listener, listner=" + this.networkStateListener);
        if (this.networkStateListener == null) {
            this.networkStateListener = new GenericAndroidNetworkStateChangeListener(this.context, callbackHandler, this);
            try {
                Log.info(LOG_TAG, "Registering network state change listener, listener=" + this.networkStateListener);
                this.context.registerReceiver(this.networkStateListener, this.networkStateListener.getIntentFilter(), null, callbackHandler);
            } catch (Exception e) {
                this.networkStateListener = null;
                throw new RuntimeException("Starting NetworkStateChangeListener failed", e);
            }
        }
    }

    /**
     * Follows the same rules as the network listener: a single registration, callbacks on the
     * handler thread, and the field reset on failure before rethrowing.
     */
    private void startTimeChangeListener(Handler callbackHandler) {
        if (this.timeChangeListener == null) {
            this.timeChangeListener = new TimeChangeListener();
            try {
                this.context.registerReceiver(this.timeChangeListener, this.timeChangeListener.getIntentFilter(), null, callbackHandler);
            } catch (Exception e) {
                this.timeChangeListener = null;
                throw new RuntimeException("Starting timeChangeListener failed");
            }
        }
    }

    /**
     * Builds the local device with an empty name, the UUID from UuidProvider and an empty route
     * map that addExternalRoutes fills later. Its device info comes from the Build constants, with
     * capability version 1.
     */
    private void initDeviceInfo() {
        String uuid = UuidProvider.getUuid(this.context);
        this.localDevice = new Device("", uuid, 0);
        this.localDevice.setRoutes(new HashMap<>());
        DeviceInfo deviceInfo = new DeviceInfo(DEVICE_TYPE, DEVICE_OS, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL);
        deviceInfo.setCapabilities(new Capabilities());
        deviceInfo.capabilities.setVersion((short) 1);
        this.localDevice.setDeviceInfo(deviceInfo);
    }

    /**
     * Only logs when no listener is set. The field is cleared even if unregistering fails, so a
     * later start registers a new listener.
     */
    private void stopNetworkStateListener() {
        Log.info(LOG_TAG, "Tearing down network state change listener, listner=" + this.networkStateListener);
        if (this.networkStateListener != null) {
            unregisterReceiver(this.context, this.networkStateListener);
            this.networkStateListener = null;
        }
    }

    /**
     * Behaves like stopNetworkStateListener: the field is cleared whether or not unregistering
     * succeeds.
     */
    private void stopTimeChangeListener() {
        Log.info(LOG_TAG, "Tearing down time change listener");
        if (this.timeChangeListener != null) {
            unregisterReceiver(this.context, this.timeChangeListener);
            this.timeChangeListener = null;
        }
    }

    /**
     * Requires setConfig to have run, because localDevice is null until initDeviceInfo builds it.
     */
    @Override
    public String getUuid() {
        return this.localDevice.uuid;
    }

    @Override
    public String getDeviceName() {
        return this.remoteConfig;
    }

    /**
     * Hash entries expire after 10800000 ms, which is three hours.
     */
    public HashTimeout createHashTimeout() {
        return new HashTimeout() {
            @Override
            public int getTimeoutMillis() {
                return 10800000;
            }
        };
    }

    /**
     * Order matters here. Logging and the component map come first so later steps can log and add
     * components. Device info must precede remote configuration, which reads getUuid. Errors while
     * parsing the manifest are logged rather than thrown, so setConfig still completes.
     */
    @Override
    public void setConfig(PlatformHolder configuration) {
        this.context = configuration.context;
        initServices(new AndroidLogger(this.context));
        Log.info(LOG_TAG, "Initializing.");
        initDeviceInfo();
        initRemoteConfiguration();
        // One AndroidPlatformFeatures object serves as the lifecycle, device, network and account
        // component, so all four lookups return the same instance.
        this.platformServices = new AndroidPlatformFeatures(this.context, this.localDevice);
        this.services.put(LifecycleFeature.class, this.platformServices);
        this.services.put(DeviceFeature.class, this.platformServices);
        this.services.put(NetworkFeature.class, this.platformServices);
        // The platform registers itself as its own AndroidPlatform component.
        this.services.put(AndroidPlatform.class, this);
        this.services.put(AccountComponent.class, this.platformServices);
        this.platformServices.getLifecycle().start();
        this.hashServicesProvider = new AndroidHashServicesProvider(this.context);
        this.hostedServices = new HostedServiceParser(this.context, new DefaultServiceFactory());
        try {
            PackageManager pm = this.context.getPackageManager();
            // Without GET_META_DATA ai.metaData is null and no services would be found.
            ApplicationInfo ai = pm.getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            // The "whisperplay" meta-data entry holds the id of an XML resource. Without it the
            // app hosts no services, and the hosted-service lists stay as the parser created them.
            if (ai.metaData == null || !ai.metaData.containsKey("whisperplay")) {
                Log.info(LOG_TAG, "No Whisperplay XML, will not be hosting any services");
            } else {
                // The XML is read through the app's own resources and parsed under its package
                // name.
                XmlResourceParser parser = pm.getResourcesForApplication(ai).getXml(ai.metaData.getInt("whisperplay"));
                this.hostedServices.parse(parser, ai.packageName);
                Log.debug(LOG_TAG, "Found " + this.hostedServices.services.size() + " services, and " + this.hostedServices.dialServices.size() + " dial services in " + ai.packageName + " xml");
            }
        } catch (Exception e) {
            Log.errorWithCause(LOG_TAG, "Error parsing Application XML file. No services will be hosted", e);
        }
        Log.info(LOG_TAG, "Initialized.");
    }

    /**
     * Unchecked cast. Because the map is keyed by class, each value is put under the interface it
     * implements. A class that was never registered yields null.
     */
    @Override
    public <F extends PlatformComponent> F getComponent(Class<F> componentClass) {
        return (F) this.services.get(componentClass);
    }

    @Override
    public <F extends PlatformComponent> boolean hasComponent(Class<F> componentClass) {
        return this.services.containsKey(componentClass);
    }

    @Override
    public String getAppId() {
        return this.context != null ? this.context.getPackageName() : DEFAULT_PACKAGE;
    }

    @Override
    public String getClientId() {
        return null;
    }

    /**
     * For each available external channel, adds or replaces a route on the local device keyed by
     * channel id. A channel with no route is skipped, and a TTransportException skips only that
     * channel.
     */
    public void addExternalRoutes() {
        ExternalChannel[] channels = ChannelManager.getInstance().getExternalChannels();
        if (channels == null || channels.length == 0) {
            Log.error(LOG_TAG, "No external channel is available");
            return;
        }
        for (ExternalChannel channel : channels) {
            if (channel.isAvailable()) {
                try {
                    Route route = channel.getRoute();
                    if (route != null) {
                        this.localDevice.putRoute(channel.getChannelId(), route);
                    }
                } catch (TTransportException e) {
                    Log.warning(LOG_TAG, "Couldn't add route for channel: " + channel.getChannelId() + ". Reason :" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * Locking localDevice keeps route updates and the copy from interleaving across callers. The
     * returned copy can be read without holding the lock.
     */
    @Override
    public Device getChannel(boolean refresh) {
        synchronized (this.localDevice) {
            addExternalRoutes();
            return new Device(this.localDevice);
        }
    }

    /**
     * Accepts only a device whose UUID equals the local one; nothing is stored.
     */
    @Override
    public boolean addChannel(Device channelDescription) {
        if (channelDescription == null || channelDescription.uuid == null || !channelDescription.uuid.equals(this.localDevice.uuid)) {
            return false;
        }
        return true;
    }

    @Override
    public void start() {
        Log.debug(LOG_TAG, "Starting.");
        LifecycleFeature lifecycleFeature = getComponent(LifecycleFeature.class);
        // setConfig already starts the lifecycle, so it is started here only if it has been
        // stopped since.
        if (!lifecycleFeature.getLifecycle().isStarted()) {
            lifecycleFeature.getLifecycle().start();
        }
        if (this.context != null) {
            // Any earlier handler thread is stopped before a new one is made, so repeated start
            // calls do not leave threads running; its receivers go first and are registered again
            // on the new thread.
            stopNetworkStateListener();
            stopTimeChangeListener();
            stopHandlerThread();
            this.handler = createHandler();
            startNetworkStateListener(this.handler);
            startTimeChangeListener(this.handler);
        }
        // hostedServices is created in setConfig, so start requires that call first.
        ServiceRegistry registry = PlatformCore.getInstance().getServiceRegistry();
        registry.setHostedServices(this.hostedServices.services, this.hostedServices.dialServices);
        // The hash store starts on its own thread, so start returns without waiting for it.
        ThreadUtils.runOnThread("GenericAndroidPlatform_hashStart", new Runnable() {
            @Override
            public void run() {
                GenericAndroidPlatform.this.hashServicesProvider.start();
            }
        });
        Log.debug(LOG_TAG, "Started.");
    }

    /**
     * The hash store is stopped on a separate thread, so it may still be running when stop
     * returns.
     */
    @Override
    public void stop() {
        getComponent(LifecycleFeature.class).getLifecycle().stop();
        Log.debug(LOG_TAG, "Stopping.");
        if (this.context != null) {
            stopNetworkStateListener();
            stopTimeChangeListener();
            stopHandlerThread();
        }
        ThreadUtils.runOnThread("GenericAndroidPlatform_hashStop", new Runnable() {
            @Override
            public void run() {
                GenericAndroidPlatform.this.hashServicesProvider.stop();
            }
        });
        Log.debug(LOG_TAG, "Stopped.");
    }
}
