// Stand-in for the WhisperLink core's extended device info (outside code).
package wp.sdk.core.service;

public class DeviceInfo {
    public String deviceType;
    public String osName;
    public String manufacturer;
    public String model;
    public String osVersion;
    public String buildVersion;
    public Capabilities capabilities;

    public DeviceInfo(String deviceType, String osName, String manufacturer, String model, String osVersion, String buildVersion) {
        this.deviceType = deviceType;
        this.osName = osName;
        this.manufacturer = manufacturer;
        this.model = model;
        this.osVersion = osVersion;
        this.buildVersion = buildVersion;
    }

    public void setCapabilities(Capabilities capabilities) {
        this.capabilities = capabilities;
    }
}
