// Stand-in for the WhisperLink remote configuration (outside code, a cloud service): there is no
// remote side, so the policy level stays the one given at initialisation, if any.
package wp.sdk.core.config;

import android.content.Context;

import java.util.Map;

public class RemoteConfiguration {
    private static final RemoteConfiguration INSTANCE = new RemoteConfiguration();
    private volatile Map<String, String> config;

    public interface Listener {
        void onConfigurationUpdated(String newPolicyLevel);
    }

    public static RemoteConfiguration getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Map<String, String> configInfo, boolean enabled) {
        this.config = configInfo;
    }

    /** Returns the current policy level; with no remote side the listener is never called. */
    public String registerListener(Listener listener) {
        return config == null ? null : config.get("policy_level");
    }
}
