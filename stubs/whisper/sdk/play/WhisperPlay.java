// Stand-in for the WhisperPlay API (outside code): the lifecycle interface.
package whisper.sdk.play;

import android.content.Context;

public interface WhisperPlay {
    void setTearDownDelay(long delay);

    void setMobileConnectionAllowed(Context context, boolean flag);

    void forceShutDown();

    void removeListener(LifecycleListener listener);
}
