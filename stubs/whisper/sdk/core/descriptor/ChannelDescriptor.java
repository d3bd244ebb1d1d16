// Stand-in for the WhisperLink core's channel descriptor (outside code): only the inet channel has one.
package whisper.sdk.core.descriptor;

public class ChannelDescriptor extends Descriptor {
    private ChannelDescriptor(String id) {
        super(id);
    }

    public static ChannelDescriptor forChannel(String channelId) {
        return "inet".equals(channelId) ? new ChannelDescriptor(channelId) : null;
    }
}
