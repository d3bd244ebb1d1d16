// Stand-in for the WhisperLink core's Android service (outside code).
package whisper.sdk.core.android.platform;

import android.content.Context;

import wp.sdk.api.Endpoint;

public interface AndroidService {
    Endpoint getDescription();

    void attachContext(Context context);
}
