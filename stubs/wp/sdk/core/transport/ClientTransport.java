// Stand-in for the WhisperLink core's client transport (outside code): who makes a call, and how.
package wp.sdk.core.transport;

public class ClientTransport {
    private final String uuid;
    private final String accountHint;
    private final String appId;
    private final String channel;

    public ClientTransport(String uuid, String accountHint, String appId, String channel) {
        this.uuid = uuid;
        this.accountHint = accountHint;
        this.appId = appId;
        this.channel = channel;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAccountHint() {
        return accountHint;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }
}
