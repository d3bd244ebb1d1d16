package com.amazon.whisperlink.platform;

/**
 * Thrown when neither the platform nor its initializer offers the requested component.
 */
public class ServiceNotFoundException extends RuntimeException {
}
