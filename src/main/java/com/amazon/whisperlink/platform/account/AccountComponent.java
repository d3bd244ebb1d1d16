package com.amazon.whisperlink.platform.account;

import com.amazon.whisperlink.platform.PlatformComponent;

/**
 * Takes the account and the device name that WhisperPlay.setProperties is given.
 */
public interface AccountComponent extends PlatformComponent {
    class Settings {
        public String account;
        public String deviceName;
    }

    void applySettings(Settings settings);
}
