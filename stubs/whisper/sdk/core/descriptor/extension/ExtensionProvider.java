// Stand-in for the WhisperLink core's extension provider (outside code).
package whisper.sdk.core.descriptor.extension;

public interface ExtensionProvider {
}
