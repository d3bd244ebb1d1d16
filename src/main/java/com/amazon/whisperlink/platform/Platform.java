package com.amazon.whisperlink.platform;

import whisper.sdk.link.model.Channel;

/**
 * Platform typed by its options class; setConfig accepts only that same PlatformOptions subtype.
 */
public interface Platform<T extends PlatformOptions> {
	public String getUuid();

	public String getDeviceName();

	public <F extends PlatformComponent> F getComponent(Class<F> cls);

	public <F extends PlatformComponent> boolean hasComponent(Class<F> cls);

	public String getAppId();

	public Channel getChannel(boolean resetPSk);

	public void setConfig(T config);

	public boolean addChannel(Channel channel);

	public void start();

	public void stop();

	public String getClientId();

	public void refresh();
}
