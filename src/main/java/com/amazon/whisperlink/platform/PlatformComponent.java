package com.amazon.whisperlink.platform;

/**
 * A component a platform offers, looked up by its class.
 */
public interface PlatformComponent {
}
