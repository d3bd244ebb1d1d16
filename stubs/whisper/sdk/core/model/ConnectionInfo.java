// Stand-in for the WhisperLink core's connection info (outside code).
package whisper.sdk.core.model;

public class ConnectionInfo {
}
