// Stand-in for the WhisperLink core's service description part (outside code): a named value.
package whisper.sdk.link.model;

public class ServiceInterface {
    public final String name;
    public final String value;

    public ServiceInterface(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
