// Stand-in for the WhisperLink core's hash services feature (outside code).
package wp.sdk.core.component.common;

import com.amazon.whisperlink.platform.HashServiceStore;
import com.amazon.whisperlink.platform.PlatformComponent;

public interface HashServicesFeature extends PlatformComponent {
    HashServiceStore getHashServiceStore();
}
