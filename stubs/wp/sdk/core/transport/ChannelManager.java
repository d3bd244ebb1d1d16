// Stand-in for the WhisperLink core's channel manager (outside code): the running external channels.
package wp.sdk.core.transport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelManager {
    private static final ChannelManager INSTANCE = new ChannelManager();
    private final Map<String, ExternalChannel> channels = new ConcurrentHashMap<>();

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public void addExternalChannel(ExternalChannel channel) {
        channels.put(channel.getChannelId(), channel);
    }

    public void removeExternalChannel(String channelId) {
        channels.remove(channelId);
    }

    public ExternalChannel[] getExternalChannels() {
        return channels.values().toArray(new ExternalChannel[0]);
    }
}
