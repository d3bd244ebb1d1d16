// Stand-in for the WhisperLink core's server-side helpers (outside code).
package wp.sdk.core.util;

import org.apache.thrift.TException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import sdk.whisper.core.model.LocalRegistrar;
import sdk.whisper.core.util.Connection;
import sdk.whisper.core.util.WhisperLinkUtil;
import wp.sdk.core.service.Device;
import wp.sdk.core.service.registrar.RegistrarClient;
import wp.sdk.core.service.registrar.RegistrarService;

public class CoreUtil {
    public static Device getLocalDevice(boolean readOnly) {
        return WhisperLinkUtil.getLocalDevice(readOnly);
    }

    public static Connection<RegistrarService, RegistrarClient> getRegistrarConnection() throws TException {
        Connection<RegistrarService, RegistrarClient> connection = new Connection<>(LocalRegistrar.REGISTRAR, service -> (RegistrarClient) service);
        connection.connect();
        return connection;
    }

    public static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
