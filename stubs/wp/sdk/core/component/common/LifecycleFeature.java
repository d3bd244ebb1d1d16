// Stand-in for the WhisperLink core's lifecycle feature (outside code).
package wp.sdk.core.component.common;

import com.amazon.whisperlink.platform.PlatformComponent;

import java.util.concurrent.atomic.AtomicBoolean;

public interface LifecycleFeature extends PlatformComponent {
    Lifecycle getLifecycle();

    class Lifecycle {
        private final AtomicBoolean started = new AtomicBoolean();

        public void start() {
            started.set(true);
        }

        public void stop() {
            started.set(false);
        }

        public boolean isStarted() {
            return started.get();
        }
    }
}
