package com.amazon.whisperlink.core.android;

import com.amazon.whisperlink.platform.BaseServiceDescription;
import com.amazon.whisperlink.platform.PlatformConfig;

/**
 * The description of a service that an Android app declares in its whisperplay XML.
 */
public class AndroidServiceDescriptor extends BaseServiceDescription {
    public AndroidServiceDescriptor(PlatformConfig config) {
        super(config);
    }
}
