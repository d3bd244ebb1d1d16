package com.amazon.whisperlink.platform.feature;

import com.amazon.whisperlink.platform.PlatformComponent;

/**
 * Marks the platform component registered under this feature.
 */
public interface DeviceFeature extends PlatformComponent {
}
