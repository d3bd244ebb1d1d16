// Stand-in for the WhisperLink core's route of a device on a channel (outside code).
package wp.sdk.core.service;

public class Route {
    public String ipv4;
    public int port;

    public Route(String ipv4, int port) {
        this.ipv4 = ipv4;
        this.port = port;
    }

    public String getIpv4() {
        return ipv4;
    }

    @Override
    public String toString() {
        return ipv4 + ":" + port;
    }
}
