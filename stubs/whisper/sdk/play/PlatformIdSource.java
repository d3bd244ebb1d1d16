// Stand-in for the WhisperPlay API's platform id source (outside code).
package whisper.sdk.play;

public interface PlatformIdSource {
    String getPlatformId() throws NotStartedException;
}
