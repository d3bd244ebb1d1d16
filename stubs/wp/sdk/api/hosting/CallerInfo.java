// Stand-in for the WhisperLink API's caller identity (outside code).
package wp.sdk.api.hosting;

public interface CallerInfo {
    String getUuid();

    String getAccountHint();

    String getAppId();

    String getChannelId();
}
