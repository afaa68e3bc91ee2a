package debug;

import app.common.LogUtil;

/** Debug log lines: the value is appended to the message built so far, then the line is logged. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void d(StringBuilder message, Object value) {
        message.append(value);
        LogUtil.debug(message.toString());
    }

    public static void d(String message) {
        LogUtil.debug(message);
    }
}
