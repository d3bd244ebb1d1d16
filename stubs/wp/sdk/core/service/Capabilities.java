// Stand-in for the WhisperLink core's device capabilities (outside code).
package wp.sdk.core.service;

public class Capabilities {
    public short version;

    public void setVersion(short version) {
        this.version = version;
    }
}
