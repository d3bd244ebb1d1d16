// Stand-in for the WhisperLink core's Android platform initializer (outside code).
package whisper.sdk.core.android.platform;

import com.amazon.whisperlink.platform.Platform;
import com.amazon.whisperlink.platform.PlatformInitializer;

import java.util.Map;

public interface AndroidPlatformInitializer<T extends Platform<?>> extends PlatformInitializer<T> {
    Map<String, AndroidService> getAndroidServices();
}
