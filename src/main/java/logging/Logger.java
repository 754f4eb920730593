/*
 * Writes all app logs under one tag. init or release change two static settings that every later
 * call reads. debug and trace check the debug flag; info, warn and error always write.
 */
package logging;

import android.util.Log;

/**
 * The app's one logger, writing through android.util.Log under one tag. Debug and trace lines
 * are written only while debug logging is on.
 */
public class Logger {
    private static String tag = "LoudAlarmClock";
    /**
     * Starts true, so debug and trace lines are written until init or release turn them off.
     */
    private static boolean debug = true;

    /**
     * Sets whether debug and trace lines are written, and the tag of every line.
     */
    public static void init(boolean debug, String tag) {
        Logger.debug = debug;
        Logger.tag = tag;
    }

    /**
     * Release build: from now on only info, warn and error lines are written.
     */
    public static void release() {
        debug = false;
    }

    /**
     * Logs the calling method, e.g. "AlarmRepository.createDefaultAlarms(AlarmRepository.java:56)".
     */
    public static void trace() {
        if (!debug) {
            return;
        }
        // Element 0 is this method, element 1 its caller.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        // Only the simple class name is kept. "app.ring.ThemeFragment" gives "ThemeFragment", and
        // a name with no dot gives lastIndexOf -1 + 1 = 0, so the whole name.
        Log.d(tag, className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName()
                + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")");
    }

    /**
     * The parts are joined with a space: debug("is 24 hr:", true) logs "is 24 hr: true".
     */
    public static void debug(Object... parts) {
        if (!debug) {
            return;
        }
        StringBuilder message = new StringBuilder();
        // A null part is appended as "null". No parts at all logs an empty line.
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                message.append(' ');
            }
            message.append(parts[i]);
        }
        Log.d(tag, message.toString());
    }

    /**
     * Ignores the debug flag, as warn and error do.
     */
    public static void info(String message) {
        Log.i(tag, message);
    }

    public static void warn(String message) {
        Log.w(tag, message);
    }

    public static void error(String message) {
        Log.e(tag, message);
    }
}
