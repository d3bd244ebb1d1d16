// Stand-in for the WhisperLink API's hosting configuration (outside code).
package wp.sdk.api.hosting;

public class ServiceConfig {
    public enum Security {
        NONE(0), AUTHENTICATED(1);

        private final int mask;

        Security(int mask) {
            this.mask = mask;
        }

        public int getMask() {
            return mask;
        }
    }

    private final String serviceId;
    private boolean isPublic = true;
    private String hostingName;
    private Short protocolVersion;
    private Security security = Security.NONE;

    public ServiceConfig(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public ServiceConfig setPublic(boolean isPublic) {
        this.isPublic = isPublic;
        return this;
    }

    public String getHostingName() {
        return hostingName;
    }

    public ServiceConfig setHostingName(String hostingName) {
        this.hostingName = hostingName;
        return this;
    }

    public Short getProtocolVersion() {
        return protocolVersion;
    }

    public ServiceConfig setProtocolVersion(Short protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public Security getSecurity() {
        return security;
    }

    public ServiceConfig setSecurity(Security security) {
        this.security = security;
        return this;
    }
}
