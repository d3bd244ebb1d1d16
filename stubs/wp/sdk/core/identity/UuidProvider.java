// Stand-in for the WhisperLink core's device identity (outside code): one uuid per install.
package wp.sdk.core.identity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UuidProvider {
    public static synchronized String getUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("whisperlink", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
