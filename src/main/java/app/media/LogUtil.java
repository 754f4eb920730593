package app.media;

import android.util.Log;

/**
 * Logs through android.util.Log at the level each method names.
 */
public class LogUtil {

    // VERBOSE级别
    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    // DEBUG级别
    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    // INFO级别
    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    // ERROR级别
    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
