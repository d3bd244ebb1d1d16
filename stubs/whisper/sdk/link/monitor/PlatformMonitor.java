// Stand-in for the WhisperLink platform monitor (outside code): tracks whether the platform is ready.
package whisper.sdk.link.monitor;

public class PlatformMonitor {
    private static final PlatformMonitor INSTANCE = new PlatformMonitor();
    private volatile boolean ready;

    public static PlatformMonitor getInstance() {
        return INSTANCE;
    }

    public void onPlatformReady() {
        ready = true;
    }

    public void onShutDown() {
        ready = false;
    }
}
