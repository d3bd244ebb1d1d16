package com.amazon.whisperlink.platform;

/**
 * Parameters handed to PlatformManager.create.
 */
public interface PlatformParams {
}
