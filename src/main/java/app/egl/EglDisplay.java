package app.egl;

import android.opengl.EGLDisplay;

import id.Assertions;
import text.StringBuilders;

/**
 * Wraps an EGLDisplay handle as a value type, comparing wrappers through Assertions.areEqual on
 * the handles and hashing by the handle.
 */
public final class EglDisplay {

    public final EGLDisplay display;

    public EglDisplay(EGLDisplay display) {
        this.display = display;
    }

    @Override
    public final String toString() {
        return StringBuilders.of("EglDisplay(native=").append(display).append(')').toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof EglDisplay)) {
            return false;
        }

        EglDisplay that = (EglDisplay) other;
        if (!Assertions.areEqual(this.display, that.display)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null display hashes to 0 instead of being dereferenced, so wrappers around null can
        // still go into hash-based collections.
        EGLDisplay display2 = this.display;
        return (display2 == null ? 0 : display2.hashCode());
    }

}
