/*
 * An IOException subclass whose only constructor passes a message string to IOException.
 */
package app.error;

import java.io.IOException;

public final class AppIoException extends IOException {
    private static final long serialVersionUID = 1;

    public AppIoException(String message) {
        super(message);
    }
}
