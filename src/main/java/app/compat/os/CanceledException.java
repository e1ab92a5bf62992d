/*
 * Unchecked exception signalling a canceled operation, with a fixed message.
 */
package app.compat.os;

public final class CanceledException extends RuntimeException {

    public CanceledException() {
        super("The operation has been canceled.");
    }
}
