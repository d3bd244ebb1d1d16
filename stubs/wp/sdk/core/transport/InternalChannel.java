// Stand-in for the WhisperLink core's internal channel (outside code).
package wp.sdk.core.transport;

public interface InternalChannel {
}
