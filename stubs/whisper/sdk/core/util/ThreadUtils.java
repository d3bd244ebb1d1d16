// Stand-in for the WhisperLink core's thread helpers (outside code).
package whisper.sdk.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
    private static final ExecutorService WP_THREAD = createExecutor("WPThread");
    /** Tasks run one at a time, in the order they are handed in. */
    private static final ExecutorService EXECUTOR = createExecutor("WPExecutor");
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(named("WPScheduler"));

    private static java.util.concurrent.ThreadFactory named(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    public static ExecutorService createExecutor(String name) {
        return Executors.newSingleThreadExecutor(named(name));
    }

    public static void postToWPThread(String name, Runnable task) {
        WP_THREAD.execute(task);
    }

    public static void execute(String name, Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void runOnThread(String name, Runnable task) {
        named(name).newThread(task).start();
    }

    public static void schedule(String name, Runnable task, long delayMillis) {
        SCHEDULER.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
