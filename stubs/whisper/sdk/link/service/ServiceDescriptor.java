// Stand-in for the WhisperLink service descriptor interface (outside code).
package whisper.sdk.link.service;

import wp.sdk.core.service.Description;

public interface ServiceDescriptor {
    Description getDescription();

    String getId();

    String getUri();
}
