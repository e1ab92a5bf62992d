/*
 * Generic callback with one no-argument execute method; no member uses the type parameter T.
 */
package app.callback;

public interface Callback<T> {
    abstract void execute();
}
