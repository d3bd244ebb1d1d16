/*
 * Concrete initializer that PlatformManager.create builds through the PlatformParams constructor;
 * initialize runs there, so context and config are set before any create method. getService throws
 * ServiceNotFoundException when the base has no such service, and getAndroidServices returns a new
 * empty map on each call.
 */
package com.amazon.whisperlink.platform;

import java.util.HashMap;
import java.util.Map;

import whisper.sdk.core.android.platform.AndroidService;
import whisper.sdk.core.descriptor.extension.ExtensionProvider;

// PlatformManager loads this class reflectively by its name, DEFAULT_IMPL_CLASS.
public class PlatformInitializerImpl extends AbstractPlatformOptions {
    private static final String TAG = "PlatformInitializerImpl";

    public PlatformInitializerImpl(PlatformParams params) {
        // params must be a PlatformHolder; otherwise the ClassCastException reaches create wrapped
        // in InvocationTargetException and is rethrown as IllegalArgumentException.
        this((PlatformHolder) params);
    }

    public PlatformInitializerImpl(PlatformHolder config) {
        initialize(config);
    }

    @Override
    public ExtensionProvider getExtensionProvider() {
        return null;
    }

    @Override
    public <F extends PlatformComponent> F getService(Class<F> cls) {
        if (super.hasService(cls)) {
            return super.getService(cls);
        }
        throw new ServiceNotFoundException();
    }

    @Override
    public <F extends PlatformComponent> boolean hasService(Class<F> cls) {
        return super.hasService(cls);
    }

    @Override
    public Map<String, AndroidService> getAndroidServices() {
        return new HashMap<>();
    }
}
