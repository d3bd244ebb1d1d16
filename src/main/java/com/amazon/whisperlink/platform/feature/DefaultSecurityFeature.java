package com.amazon.whisperlink.platform.feature;

/**
 * The security feature of a platform that adds nothing to the core's own security.
 */
public class DefaultSecurityFeature implements SecurityFeature {
}
