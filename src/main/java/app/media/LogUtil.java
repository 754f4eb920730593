package app.media;

/**
 * Every method is empty, so these calls log nothing.
 */
public class LogUtil {

    // VERBOSE级别
    public static void logVerbose(String tag, String msg) {
    }

    // DEBUG级别
    public static void logDebug(String tag, String msg) {
    }

    // INFO级别
    public static void logInfo(String tag, String msg) {
    }

    // ERROR级别
    public static void logError(String tag, String msg) {
    }
}
