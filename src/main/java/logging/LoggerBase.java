/*
 * TAG starts null, and subclasses must assign it themselves.
 */
package logging;

/** Base of the app's file loggers: the tag they log under. */
public abstract class LoggerBase {
    protected String TAG;
}
