// Stand-in for the WhisperLink core's Android platform manager (outside code).
package whisper.sdk.core.android.platform;

import com.amazon.whisperlink.platform.PlatformManager;

public class AndroidPlatformManager extends PlatformManager {
}
