// Stand-in for the WhisperLink API's discovered device (outside code).
package sdk.whisper.api.discovery;

public interface DiscoveredDevice {
    String getUuid();

    String getFriendlyName();

    String getSerialNumber();
}
