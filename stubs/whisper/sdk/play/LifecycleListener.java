// Stand-in for the WhisperPlay API's lifecycle listener (outside code).
package whisper.sdk.play;

public interface LifecycleListener {
    void onCreate();

    void onReady();

    void onNotReady();

    void onDestroy(Exception e);
}
