// Stand-in for the WhisperLink core's string helpers (outside code).
package whisper.sdk.core.util;

public class StringUtil {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return value != null ? value : defaultValue;
    }
}
