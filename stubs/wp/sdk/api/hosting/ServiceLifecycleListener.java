// Stand-in for the WhisperLink API's hosted service lifecycle listener (outside code).
package wp.sdk.api.hosting;

public interface ServiceLifecycleListener {
    void onStart();

    void onStop();
}
