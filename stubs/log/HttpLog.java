/*
 * Stand-in for log.HttpLog (an outside logging helper that is not served): only the member the
 * code calls, writing the formatted message to android.util.Log.
 */
package log;

import android.util.Log;

public final class HttpLog {

    private HttpLog() {
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
