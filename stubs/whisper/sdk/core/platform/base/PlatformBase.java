// Stand-in for the WhisperLink core's platform initializer base (outside code).
package whisper.sdk.core.platform.base;

import android.content.Context;

import com.amazon.whisperlink.platform.ConnectionPolicy;
import com.amazon.whisperlink.platform.FactoryRegistry;
import com.amazon.whisperlink.platform.PlatformComponent;

import java.util.HashMap;
import java.util.Map;

import whisper.sdk.core.descriptor.extension.ExtensionProvider;
import whisper.sdk.core.transport.ExternalChannelFactory;
import whisper.sdk.core.transport.InternalChannelFactory;

public abstract class PlatformBase {
    private final Map<Class<?>, PlatformComponent> components = new HashMap<>();
    private final FactoryRegistry factoryRegistry = new FactoryRegistry();
    private ConnectionPolicy policyManager;
    private Context appContext;

    protected void initContext(Context context) {
        this.appContext = context;
    }

    protected void setupFeatures() {
        policyManager = new PolicyManager();
    }

    public abstract ExtensionProvider getExtensionProvider();

    public <F extends PlatformComponent> boolean hasService(Class<F> cls) {
        return components.containsKey(cls);
    }

    public <F extends PlatformComponent> F getService(Class<F> cls) {
        return cls.cast(components.get(cls));
    }

    public FactoryRegistry getFactoryRegistry() {
        return factoryRegistry;
    }

    public ConnectionPolicy getPolicyManager() {
        return policyManager;
    }

    protected void addInternalChannel(Map<String, InternalChannelFactory> channels, InternalChannelFactory factory) {
        channels.put(factory.getId(), factory);
    }

    protected void addExternalChannel(Map<String, ExternalChannelFactory> channels, ExternalChannelFactory factory) {
        channels.put(factory.getId(), factory);
    }

    protected void addCustomInternalChannels(Map<String, InternalChannelFactory> channels) {
    }

    protected void addCustomExternalChannels(Map<String, ExternalChannelFactory> channels) {
    }
}
