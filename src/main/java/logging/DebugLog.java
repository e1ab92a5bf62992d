/*
 * A lazy singleton: the first getInstance() call also creates ErrorLogger.instance, which write()
 * relies on.
 */
package logging;

import app.geo.ErrorLogger;

/** The service layer's debug log: write() adds an entry to the app's error log (app.geo.ErrorLogger). */
public final class DebugLog {
    private static DebugLog instance;

    /**
     * Synchronized, so concurrent first calls still create one instance.
     */
    public static synchronized DebugLog getInstance() {
        if (instance == null) {
            instance = new DebugLog();
            ErrorLogger.instance = new ErrorLogger();
        }
        return instance;
    }

    public void write(String message) {
        ErrorLogger.instance.logError(message);
    }
}
