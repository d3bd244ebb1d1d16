// Stand-in for the WhisperLink core's hash timeout (outside code).
package wp.sdk.core.hash;

public interface HashTimeout {
    int getTimeoutMillis();
}
