package com.amazon.whisperlink.core.android.descriptor;

import android.content.Context;

import whisper.sdk.core.descriptor.Descriptor;

/**
 * Describes the Android platform of this app.
 */
public class AndroidDescriptor extends Descriptor {
    public AndroidDescriptor(Context context) {
        super("android:" + context.getPackageName());
    }
}
