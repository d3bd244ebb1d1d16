/*
 * Declares what a platform implementation offers, typed by the options class that setConfig takes:
 * device and app identity, component lookup by class, channel handling, and start, stop and
 * refresh.
 */
package com.amazon.whisperlink.platform;

import wp.sdk.core.service.Device;

public interface Platform<T extends PlatformOptions> {
	public String getUuid();

	public String getDeviceName();

	public <F extends PlatformComponent> F getComponent(Class<F> cls);

	public <F extends PlatformComponent> boolean hasComponent(Class<F> cls);

	public String getAppId();

	public Device getChannel(boolean resetPSk);

	public void setConfig(T config);

	public boolean addChannel(Device channel);

	public void start();

	public void stop();

	public String getClientId();

	public void refresh();
}
