// Stand-in for the WhisperLink core's marker of a platform implementation (outside code).
package wp.sdk.core.annotation.marker;

public @interface PlatformImplementation {
}
