/*
 * Every entry goes through log(int, String) under one fixed tag. The other methods only pick the
 * priority.
 */
package logging;

import android.util.Log;

/** The map SDK's log: a priority (android.util.Log levels) and a message. */
public final class Logger {
    private static final String TAG = "SyneraMap";

    public static void log(int priority, String message) {
        // The priority is clamped to VERBOSE..ASSERT (2..7), so 0 logs as VERBOSE and 9 as ASSERT.
        // A null message is logged as the text "null".
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, priority)), TAG, String.valueOf(message));
    }

    public static void debug(int priority, String message) {
        log(priority, message);
    }

    public static void log(String message) {
        log(Log.DEBUG, message);
    }

    public static void error(String message) {
        log(Log.ERROR, message);
    }
}
