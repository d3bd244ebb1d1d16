// Stand-in for the WhisperLink core's logger (outside code): the same logger as LogUtil.
package whisper.sdk.core.util;

import sdk.whisper.core.util.LogUtil;

public class Log extends LogUtil {
}
