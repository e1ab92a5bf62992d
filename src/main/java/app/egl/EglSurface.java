package app.egl;

import android.opengl.EGLSurface;

import id.Assertions;
import text.StringBuilders;

/**
 * Wraps an EGLSurface handle as a value type: equality goes through Assertions.areEqual on the
 * handles and the hash comes from the handle.
 */
public final class EglSurface {

    public final EGLSurface surface;

    public EglSurface(EGLSurface surface) {
        this.surface = surface;
    }

    @Override
    public final String toString() {
        return StringBuilders.of("EglSurface(native=").append(surface).append(')').toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof EglSurface)) {
            return false;
        }

        EglSurface that = (EglSurface) other;
        if (!Assertions.areEqual(this.surface, that.surface)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // A null surface hashes to 0, so a wrapper around null can still be used as a map key or
        // set element.
        EGLSurface surface = this.surface;
        return (surface == null ? 0 : surface.hashCode());
    }

}
