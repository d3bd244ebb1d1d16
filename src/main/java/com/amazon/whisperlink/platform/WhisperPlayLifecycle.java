package com.amazon.whisperlink.platform;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.GuardedBy;

import com.amazon.whisperlink.platform.account.AccountComponent;
import com.amazon.whisperlink.services.android.ConnectionCallback;
import com.amazon.whisperlink.services.android.PlatformConnection;

import org.jetbrains.annotations.NotNull;

import sdk.whisper.api.discovery.DiscoveryManager;
import whisper.sdk.core.util.Log;
import whisper.sdk.core.util.ThreadUtils;
import whisper.sdk.link.monitor.PlatformMonitor;
import whisper.sdk.play.LifecycleListener;
import whisper.sdk.play.NotStartedException;
import whisper.sdk.play.PlatformIdSource;
import whisper.sdk.play.StartupException;
import whisper.sdk.play.WhisperPlay;
import wp.sdk.api.hosting.ServiceHosting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * WhisperPlay class manages the lifecycle of Whisperplay.
 * 
 */
public class WhisperPlayLifecycle implements WhisperPlay {

	private static final String TAG = "WhisperPlayImpl";

	private Context context;

	private DiscoveryManagerImpl discovery;

	private HostingManager platformHandler;
	
	private PlatformIdProvider platformListener;

	/**
	 * Runs on its own ThreadUtils task, so removal never blocks the caller.
	 */
	private class RemoveListenerTask implements Runnable {

		private final LifecycleListener listener;

		RemoveListenerTask(LifecycleListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			// A listener that was never added leaves refCount untouched, so repeated removals
			// cannot push the count below zero.
			if (!listeners.remove(listener)) {
				Log.warning(TAG, "Listener has never been added.");
				return;
			}

			// Only listeners that already got onReady receive onNotReady, and it is queued before
			// onDestroy.
			if (readyListeners.remove(listener)) {
				invokeListenerAsync(listener, LifecycleEvent.onNotReady, null);
			}

			invokeListenerAsync(listener, LifecycleEvent.onDestroy, null);

			synchronized (stateLock) {
				refCount--;
				Log.debug(TAG, String.format("removeListener, refCount:%d", refCount));
				// The last listener's removal schedules a delayed shut down. A non-forced
				// ShutDownTask skips itself if a listener was added again in the meantime.
				if (refCount == 0) {
					// No listener registered. Will stop all service
					// before long.
					scheduleShutDown(tearDownDelay);
				}
			}
		}

	}

	private class AddListenerTask implements Runnable {

		private final LifecycleListener listener;

		AddListenerTask(LifecycleListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			// addIfAbsent makes a duplicate add a no-op, so refCount stays equal to the number of
			// distinct listeners.
			if (!listeners.addIfAbsent(listener)) {
				Log.warning(TAG, "Listener is already added.");
				return;
			}

			synchronized (stateLock) {
				refCount++;
				Log.debug(TAG, "addListener, refCount:" + refCount);
				// The first listener starts the platform. pendingCreate makes
				// onServiceDiscoveryReady send onCreate to everyone.
				if (refCount == 1) {
					// Will create and start all service NEW_LISTENER ON_CREATE
					pendingCreate = true;
					ThreadUtils.execute(TAG + "_start", new StartTask());
				}

				// A listener added after start-up missed the earlier broadcast, so it is sent
				// onCreate and onReady directly.
				if (state == State.STARTED) {
					// Notify listener, this allows listener to check state and
					// react accordingly. Its onCreate goes out here, so none stays
					// pending for the next readiness.
					pendingCreate = false;
					invokeListenerAsync(listener, LifecycleEvent.onCreate, null);
					invokeListenerAsync(listener, LifecycleEvent.onReady, null);
				}
			}
		}

	}

	class StartTask implements Runnable {

		@Override
		public void run() {
			synchronized (stateLock) {
				// Starting again is a no-op. From UNRECOVERABLE_ERROR no start happens until a
				// shut down resets the state to STOPPED.
				if (state == State.STARTED || state == State.STARTING) {
					Log.debug(TAG, "WhisperPlay already started");
					return;
				}
				if (state != State.STOPPED) {
					Log.warning(TAG,
							"WhisperPlay is not stopped. Cannot start WhisperPlay.");
					return;
				}
				// Create the discovery service, the platform handler and the
				// platform listener. Ensure only one instance of each is ever
				// created.
				if (discovery == null) {
					discovery = new DiscoveryManagerImpl(
							WhisperPlayLifecycle.this);
				}
				if (platformHandler == null) {
					platformHandler = new HostingManager();
				}
				if(platformListener == null){
					platformListener = new PlatformIdProvider(WhisperPlayLifecycle.this);
				}

				Log.debug(TAG,
						"start with platformListener:"
								+ String.valueOf(platformCallback) + ";" + this);
				// STARTING moves to STARTED only in onServiceDiscoveryReady.
				if (PlatformConnection.connect(context, platformCallback)) {
					state = State.STARTING;
				} else {
					// Listeners get onDestroy with a StartupException; the error state stays until
					// a shut down.
					state = State.UNRECOVERABLE_ERROR;
					invokeListeners(listeners, LifecycleEvent.onDestroy,
							new StartupException("Cannot start WhisperPlay"));
				}
			}
		}
	}

	private class ShutDownTask implements Runnable {

		private final boolean force;
		private final Exception exception;

		ShutDownTask(boolean force, Exception exception) {
			this.force = force;
			this.exception = exception;
		}

		@Override
		public void run() {
			synchronized (stateLock) {
				if (state == State.STOPPED) {
					Log.debug(TAG, "WhisperPlay already stopped");
					return;
				}
				// A non-forced shut down, such as the delayed one, aborts while any listener is
				// registered; force skips this check.
				if (!force && !listeners.isEmpty()) {
					Log.debug(TAG, "There is LifecycleListener, skip shut down");
					return;
				}
				Log.debug(TAG, "shutDown");

				// Reset because every listener is dropped below.
				refCount = 0;

				// Snapshots are passed because notification is asynchronous and the live
				// collections are cleared right after. onNotReady is sent before onDestroy.
				invokeListeners(new HashSet<LifecycleListener>(readyListeners),
						LifecycleEvent.onNotReady, null);
				readyListeners.clear();
				invokeListeners(new ArrayList<LifecycleListener>(listeners),
						LifecycleEvent.onDestroy, exception);
				listeners.clear();

				if (discovery != null) {
					discovery.reset();
					// Only discovery is discarded; the platform handler just has its services
					// stopped.
					discovery = null;
				}
				if (platformHandler != null) {
					platformHandler.stopAllServices();
				}

				PlatformMonitor.getInstance().onShutDown();
				Log.debug(TAG,
						"shutDown with platformListener:"
								+ String.valueOf(platformCallback) + ";"
								+ this);
				PlatformConnection.disconnect(platformCallback);

				state = State.STOPPED;
			}
		}
	}

	private enum LifecycleEvent {
		onCreate, onReady, onNotReady, onDestroy
	}

	enum State {
		STOPPED("STOPPED"), STARTING("STARTING"), STARTED("STARTED"), UNRECOVERABLE_ERROR(
				"UNRECOVERABLE_ERROR");

		private final String label;

		private State(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/**
	 * Default delay of 10 seconds, that is 10000 ms.
	 */
	private long tearDownDelay = TimeUnit.MILLISECONDS.convert(10,
			TimeUnit.SECONDS);

	/**
	 * The lock used to guard modification to state-related variables.
	 * 
	 * Modification includes changing the {@code state} field and containing
	 * lifecycle operations (e.g. starting/stopping the discovery service, the
	 * platform handler and creating delayed shut down tasks; changing
	 * the {@code refCount} field and containing listener operations (e.g.
	 * adding/removing a listener); changing the {@code pendingCreate} flag and
	 * the containing code blocks.
	 */
	private Object stateLock = new Object();

	/**
	 * volatile so isStarted() and the platform tasks can read it without taking stateLock.
	 */
	@GuardedBy("stateLock")
	private volatile State state = State.STOPPED;

	/**
	 * One shared Runnable is reused for every scheduled shut down.
	 */
	private final Runnable delayedShutDown = new Runnable() {

		@Override
		public void run() {
			Log.debug(TAG, "running delayed shut down...");
			shutDown(false, null);
		}
	};

	@GuardedBy("stateLock")
	private int refCount = 0;

	/**
	 * A flag indicating that the first listener has been added and the
	 * listeners still have to be notified with onCreate once service
	 * discovery is ready.
	 */
	@GuardedBy("stateLock")
	private volatile boolean pendingCreate = false;

	/**
	 * Copy-on-write lets invokeListeners iterate the live list while add and remove tasks change
	 * it.
	 */
	private CopyOnWriteArrayList<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Listeners that have received onReady; this decides who gets onNotReady on removal or shut
	 * down.
	 */
	private Set<LifecycleListener> readyListeners = Collections
			.synchronizedSet(new HashSet<LifecycleListener>());

	private ExecutorService lifecycleExecutor = ThreadUtils.createExecutor("WPLifecycle");

	private class PlatformReadyTask implements Runnable {

		/**
		 * @see Runnable#run()
		 */
		@Override
		public void run() {
			// The connect callback may arrive after a shut down, so a stopped lifecycle ignores
			// it.
			if (state == State.STOPPED) {
				Log.warning(TAG,
						"Platform ready after WP shut down. Ignoring...");
				return;
			}

			PlatformMonitor.getInstance().onPlatformReady();
			if (discovery != null) {
				Log.debug(TAG, "invoking Discovery onPlatformReady");
				discovery.onPlatformReady();
			}
		}
	}

	private class PlatformNotReadyTask implements Runnable {

		/**
		 * @see Runnable#run()
		 */
		@Override
		public void run() {
			// The disconnect callback may arrive after a shut down too, and a stopped lifecycle
			// ignores it. Otherwise this drops back to STARTING without the lock, so isStarted()
			// is false until service discovery reports ready again.
			if (state == State.STOPPED) {
				Log.warning(TAG,
						"Platform not ready after WP shut down. Ignoring...");
				return;
			}
			state = State.STARTING;
			if (discovery != null) {
				discovery.onPlatformNotReady();
			}

			if (platformHandler != null) {
				platformHandler.onPlatformNotReady();
			}
			invokeListeners(listeners, LifecycleEvent.onNotReady, null);
		}

	}

	/**
	 * Returns null when the platform does not support the component; callers must check.
	 */
	private <T extends PlatformComponent> T getPlatformComponent(
			@NotNull final Class<T> cls) {
		if (PlatformManager.getInstance().supportsService(cls))
			return PlatformManager.getInstance().getComponent(cls);
		return null;
	}

	/**
	 * Holder idiom: the singleton is created on the first getInstance call, thread-safely, by
	 * class initialisation.
	 */
	private static class InstanceHolder {
		private static final WhisperPlayLifecycle instance = new WhisperPlayLifecycle();

		public static WhisperPlayLifecycle get() {
			return instance;
		}
	}

	public static WhisperPlayLifecycle getInstance() {
		return InstanceHolder.get();

	}

	private WhisperPlayLifecycle() {
		state = State.STOPPED;
	}

	public void ensureStarted() throws NotStartedException {
		if (!isStarted()) {
			throw new NotStartedException();
		}
	}

	/**
	 * @return The DiscoveryManager
	 */
	public DiscoveryManager getDiscovery() {
		// Null before the first start and after a shut down.
		return discovery;
	}

	/**
	 * @return The PlatformHandler
	 */
	public ServiceHosting getPlatformHandler() {
		return platformHandler;
	}

	/**
	 * Check if Whisperplay has been started
	 * 
	 * @return true if Whisperplay has been started
	 */
	public boolean isStarted() {
		return state == State.STARTED;
	}

	private void invokeListener(LifecycleListener listener,
			LifecycleEvent callbackFunction, Exception e) {
		Log.debug(TAG, String.format(
				"invokeListener: callback function: %s, Listener: %s",
				callbackFunction, listener));

		try {
			switch (callbackFunction) {
			case onCreate:
				listener.onCreate();
				break;

			case onReady:
				// Recorded before calling onReady, so the listener counts as ready even if onReady
				// throws.
				readyListeners.add(listener);
				listener.onReady();
				break;
			case onNotReady:
				listener.onNotReady();
				break;
			case onDestroy:
				listener.onDestroy(e);
				break;
			}
		} catch (Exception exception) {
			Log.error(TAG, "LifecycleListener error", exception);
		}
	}

	private void invokeListenerAsync(final LifecycleListener listener,
			final LifecycleEvent callbackFunction, final Exception e) {
		lifecycleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				invokeListener(listener, callbackFunction, e);
			}
		});
	}

	private void invokeListeners(final Collection<LifecycleListener> listeners,
			final LifecycleEvent callbackFunction, final Exception e) {
		// Iterates whichever collection is passed: the live list, or a snapshot taken at shut
		// down.
		ThreadUtils.execute(TAG + "_invkLsn", new Runnable() {
			@Override
			public void run() {
				Log.debug(TAG, String.format(
						"invokeListeners: callback function: %s, Listeners: %s",
						callbackFunction, listeners));
				for (LifecycleListener listener : listeners) {
					invokeListener(listener, callbackFunction, e);
				}
			}
		});
	}

	private void onPlatformNotReady() {
		Log.debug(TAG, "onPlatformNotReady");
		ThreadUtils.execute(TAG + "_notRdy", new PlatformNotReadyTask());
	}

	private void onPlatformReady() {
		Log.debug(TAG, "onPlatformReady");
		ThreadUtils.execute(TAG + "_rdy", new PlatformReadyTask());
	}

	private void scheduleShutDown(long delay) {
		ThreadUtils.schedule(TAG + "delayShutDn", delayedShutDown, delay);
		Log.debug(TAG, String.format("scheduled shut down with delay %d", delay));
	}

	/**
	 * Called when service discovery is ready. Marks WhisperPlay as started
	 * and notifies the lifecycle listeners.
	 */
	public void onServiceDiscoveryReady() {
		Log.debug(TAG, "onServiceDiscoveryReady");
		synchronized (stateLock) {
			// Service discovery may report ready after a shut down, which must not revive the
			// state.
			if (state == State.STOPPED) {
				Log.warning(TAG,
						"Platform ready after WP shut down. Ignoring...");
			} else {
				state = State.STARTED;
				// onCreate goes out once per start. Later readiness after a platform reconnect
				// sends only onReady.
				if (pendingCreate) {
					invokeListeners(listeners, LifecycleEvent.onCreate, null);
					pendingCreate = false;
				}
				invokeListeners(listeners, LifecycleEvent.onReady, null);
			}
		}
	}

	public void setProperties(
			@NotNull final Map<String, String> properties) {
		if (properties == null) {
			throw new IllegalArgumentException("Properties map cannot be null");
		}
		// Configure ACCOUNT and DEVICE_NAME in Platform impl
		if (properties.containsKey("ACCOUNT")
				|| properties.containsKey("DEVICE_NAME")) {
			final AccountComponent configComp = getPlatformComponent(AccountComponent.class);
			if (configComp != null) {
				AccountComponent.Settings config = new AccountComponent.Settings();
				config.account = properties.get("ACCOUNT");
				config.deviceName = properties.get("DEVICE_NAME");
				configComp.applySettings(config);
			}
		}
		if (properties.containsKey("ENABLE_DEBUG_LOGS")) {
			// Compared case-insensitively with "true"; any other value disables debug logs.
			if (properties.get("ENABLE_DEBUG_LOGS").toLowerCase()
					.equals(String.valueOf(Boolean.TRUE))) {
				Log.enableDebugLogs();
			} else {
				Log.disableDebugLogs();
			}
		}
	}

	/**
	 * This method performs the final tear down of WhisperPlay. Depending on
	 * {@code force}, the shut down may not proceed if there is at least one
	 * registered listener. This method is graceful in the sense that lifecycle
	 * listeners are notified before the tear down.
	 * 
	 * @param force
	 *            Flag to force a shut down or not.
	 * @param exception
	 *            The exception passed to
	 *            {@link LifecycleListener#onDestroy(Exception)}
	 */
	void shutDown(boolean force, Exception exception) {
		ThreadUtils.execute(TAG + "_shutDn", new ShutDownTask(force, exception));
	}

	/**
	 * Add a lifecycle listener. {@link LifecycleListener} allows the
	 * listener to be notified when WhisperPlay has become available for use.
	 * 
	 * Neither {@code context} nor {@code listener} may be null. A listener
	 * that has already been added is ignored.
	 * 
	 * @param context
	 *            The application context
	 * @param listener
	 *            A listener
	 */
	public void addListener(@NotNull Context context,
			@NotNull LifecycleListener listener) {
		if (context == null) {
			throw new IllegalArgumentException("Context cannot be null");
		}
		if (listener == null) {
			throw new IllegalArgumentException(
					"LifecycleListener cannot be null");
		}
		// Each call overwrites the context; StartTask connects with the most recent one.
		this.context = context;
		ThreadUtils.execute(TAG + "_addLsn", new AddListenerTask(listener));
	}

	/**
	 * Set a delay on shut down (i.e. when all lifecycle listeners have been
	 * removed). The default value is 10 seconds. This value has a lower bound
	 * of 0 and passing in negative value will result in an
	 * IllegalArgumentException.
	 * 
	 * 
	 * @param delay
	 *            The shut down delay in milliseconds
	 */
	@Override
	public void setTearDownDelay(long delay) {
		// Zero is allowed and schedules the shut down with no delay.
		if (delay < 0) {
			throw new IllegalArgumentException(
					"Tear down delay value should be 0 or larger");
		}
		tearDownDelay = delay;
		Log.debug(TAG, String.format("new tear down delay set to %d", delay));
	}

	@Override
	public void setMobileConnectionAllowed(@NotNull Context context,
			boolean flag) {

		if (context == null)
			throw new IllegalArgumentException("Context cannot be null");

		Log.info(TAG, "isMobileConnectionAllowed set to " + flag + " "
				+ context.getPackageName());
		Intent intent = new Intent("com.amazon.whisperplay.intent.mobile");
		intent.putExtra("com.amazon.whisperplay.intent.mobile.extra", flag);
		// Restricting the package keeps the broadcast within the calling app.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Force WhisperPlay to shut down.
	 * 
	 * @see WhisperPlay#forceShutDown()
	 */
	@Override
	public void forceShutDown() {
		shutDown(true, null);
	}

	/**
	 * Remove a lifecycle listener.
	 * 
	 * @param listener
	 *            A listener
	 */

	@Override
	public void removeListener(@NotNull LifecycleListener listener) {

		ThreadUtils.execute(TAG + "_remLsn", new RemoveListenerTask(listener));
	}

	private final ConnectionCallback platformCallback = new ConnectionCallback() {
		@Override
		public void onDisconnected() {
			Log.info(TAG, "onDisconnected");
			// A disconnect and a failed disconnect are both treated as the platform becoming not
			// ready.
			onPlatformNotReady();
		}

		@Override
		public void onConnectFailed(int errorReason) {
			Log.info(TAG, "onConnectFailed");
			// A failed connect forces a shut down, so even registered listeners get onDestroy with
			// this exception.
			shutDown(true, new StartupException("Cannot start WhisperPlay"));
		}

		@Override
		public void onDisconnectFailed(int errorReason) {
			Log.info(TAG, "onDisconnectFailed");
			onPlatformNotReady();
		}

		@Override
		public void onConnected() {
			Log.info(TAG, "onConnected");
			onPlatformReady();
		}
	};
	
	/**
	 * 
	 * @return the platform listener
	 */
	public PlatformIdSource getPlatformListener(){
		// Null until the first StartTask runs.
		return platformListener;
	}

}
