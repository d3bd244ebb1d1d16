package com.amazon.whisperlink.platform.feature;

import android.content.Context;

import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.platform.account.AccountComponent;

import wp.sdk.core.component.common.LifecycleFeature;
import wp.sdk.core.service.Device;

/**
 * The features of the Android platform: its lifecycle, the local device and its account.
 */
public class AndroidPlatformFeatures implements LifecycleFeature, DeviceFeature, NetworkFeature, AccountComponent {
    private final Device localDevice;
    private final Lifecycle lifecycle = new Lifecycle();
    private volatile String account;

    public AndroidPlatformFeatures(Context context, Device localDevice) {
        this.localDevice = localDevice;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * A changed device name renames the local device; listeners hear of each change.
     */
    @Override
    public void applySettings(Settings settings) {
        if (settings.deviceName != null && !settings.deviceName.equals(localDevice.getFriendlyName())) {
            localDevice.setFriendlyName(settings.deviceName);
            PlatformManager.getInstance().onNameChanged();
        }
        if (settings.account != null && !settings.account.equals(account)) {
            account = settings.account;
            PlatformManager.getInstance().onAccountChanged();
        }
    }
}
