/*
 * until polls its condition every 10 ms, running pending main-looper tasks between checks, and
 * fails the test by assertion after 10 seconds. settle sleeps once for 300 ms, then drains the
 * looper.
 */
package testutil;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Waits for work on other threads, running the main looper meanwhile. */
public final class Wait {
    private Wait() {
    }

    public static void until(String what, BooleanSupplier condition) {
        // The condition is checked before the deadline, so one that is already true returns at
        // once without touching the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets already queued background work run. */
    public static void settle() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }
}
