/*
 * A broadcast receiver that logs the action of each clock or time-zone change it receives.
 * getIntentFilter builds the filter to register it with, covering both actions.
 */
package com.amazon.whisperlink.core.android.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import whisper.sdk.core.util.Log;

/**
 * Hears of changes to the clock and the time zone.
 */
public class TimeChangeListener extends BroadcastReceiver {
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.info("TimeChangeListener", "Time changed: " + intent.getAction());
    }
}
