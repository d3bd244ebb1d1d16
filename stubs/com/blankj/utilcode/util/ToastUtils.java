// Stand-in for utilcodex's ToastUtils (outside code): its real classes need the library's own
// resources merged into the app, which this build does not do. Shows a short toast on the main thread.
package com.blankj.utilcode.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(int resId) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(currentApplication(), resId, Toast.LENGTH_SHORT).show());
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application", e);
        }
    }
}
