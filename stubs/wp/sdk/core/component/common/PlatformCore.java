// Stand-in for the WhisperLink core (outside code): its registry is the in-process registrar.
package wp.sdk.core.component.common;

import com.amazon.whisperlink.platform.ServiceRegistry;

import sdk.whisper.core.model.LocalRegistrar;

public class PlatformCore {
    private static final PlatformCore INSTANCE = new PlatformCore();

    public static PlatformCore getInstance() {
        return INSTANCE;
    }

    public ServiceRegistry getServiceRegistry() {
        return LocalRegistrar.getInstance();
    }
}
