// Stand-in for the WhisperLink core's platform descriptor (outside code).
package whisper.sdk.core.descriptor;

public abstract class Descriptor {
    private final String id;

    protected Descriptor(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
