// Stand-in for the WhisperLink core's logger (outside code): forwards to the installed Handler.
package sdk.whisper.core.util;

public class LogUtil {
    public static volatile boolean debugEnabled = false;
    private static volatile Handler handler;

    public interface Handler {
        enum Location { LOCAL, REMOTE }
        enum Category { DEFAULT }
        enum Unit { COUNT, MILLIS }

        void error(String tag, String message, Throwable ex);
        void warning(String tag, String message, Throwable ex);
        void info(String tag, String message, Throwable ex);
        void debug(String tag, String message, Throwable ex);
        void logEvent(String tag, String message, String method, Location location);
        Category getCategory();
        void logMetric(Category category, String message, Unit unit, double value);
    }

    public static class Metrics {
        public enum Type { RECORD }
    }

    public static void setLogHandler(Handler newHandler) {
        handler = newHandler;
    }

    public static void enableDebugLogs() {
        debugEnabled = true;
    }

    public static void disableDebugLogs() {
        debugEnabled = false;
    }

    public static void debug(String tag, String message) {
        if (handler != null) handler.debug(tag, message, null);
    }

    public static void info(String tag, String message) {
        if (handler != null) handler.info(tag, message, null);
    }

    public static void warning(String tag, String message) {
        warningWithCause(tag, message, null);
    }

    public static void warningWithCause(String tag, String message, Throwable ex) {
        if (handler != null) handler.warning(tag, message, ex);
    }

    public static void error(String tag, String message) {
        errorWithCause(tag, message, null);
    }

    public static void error(String tag, String message, Throwable ex) {
        errorWithCause(tag, message, ex);
    }

    public static void errorWithCause(String tag, String message, Throwable ex) {
        if (handler != null) handler.error(tag, message, ex);
    }

    public static void metric(Handler.Category category, String message, Metrics.Type type, double value) {
        if (handler != null) handler.logMetric(category, message, Handler.Unit.COUNT, value);
    }
}
