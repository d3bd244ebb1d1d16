package com.amazon.whisperlink.platform;

/**
 * Options a platform is configured with.
 */
public interface PlatformOptions extends PlatformParams {
}
