// Stand-in for the WhisperLink core's helpers (outside code), working on the in-process registrar.
package sdk.whisper.core.util;

import com.amazon.whisperlink.platform.PlatformManager;

import org.apache.thrift.TException;

import sdk.whisper.core.callback.CallbackHandler;
import sdk.whisper.core.callback.Processor;
import sdk.whisper.core.model.LocalRegistrar;
import sdk.whisper.core.model.Registrar;
import wp.sdk.core.service.Description;
import wp.sdk.core.service.Device;
import wp.sdk.core.service.DeviceInfo;

public class WhisperLinkUtil {
    public static Device getLocalDevice(boolean readOnly) {
        return PlatformManager.getInstance().getSettings(readOnly);
    }

    public static Connection<Registrar.Iface, Registrar.Client> getRegistrarConnection() throws TException {
        Connection<Registrar.Iface, Registrar.Client> connection = new Connection<>(LocalRegistrar.REGISTRAR, new Registrar.Client.Factory());
        connection.connect();
        return connection;
    }

    public static boolean requiresAuthentication(Description description) {
        return (description.security & Description.SECURITY_AUTHENTICATED) != 0;
    }

    public static DeviceInfo getExtendedInfo(Device device) {
        return device.exInfo;
    }

    public static String toLogString(Device device) {
        return device == null ? "null" : device.friendlyName + " (" + device.uuid + ")";
    }

    public static CallbackHandler newCallbackHandler(String name, Processor[] processors, int threads) {
        return new CallbackHandler(name, processors, threads);
    }
}
