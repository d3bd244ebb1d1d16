// Stand-in for the WhisperLink collection helpers (outside code).
package whisper.sdk.link.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionUtils {
    @SafeVarargs
    public static <T> List<T> toList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
