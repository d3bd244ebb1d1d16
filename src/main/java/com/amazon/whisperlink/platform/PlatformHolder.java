/*
 * Platform options that carry the Android Context, set at construction, and a public Callback with
 * start and stop hooks.
 */
package com.amazon.whisperlink.platform;

import android.content.Context;

public class PlatformHolder implements PlatformOptions {

   public interface Callback {
      void onStart();
      void onStop();
   }

   public Context context;
   public Callback listener;

   public PlatformHolder(Context context) {
      this.context = context;
   }
}
