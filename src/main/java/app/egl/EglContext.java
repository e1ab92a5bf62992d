/*
 * Wraps an EGLContext handle as a value type: two wrappers are equal when Assertions.areEqual
 * accepts their handles, and the hash is taken from the handle.
 */
package app.egl;

import android.opengl.EGLContext;

import id.Assertions;
import text.StringBuilders;

public final class EglContext {

    public final EGLContext context;

    public EglContext(EGLContext context) {
        this.context = context;
    }

    @Override
    public final String toString() {
        return StringBuilders.of("EglContext(native=").append(context).append(')').toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof EglContext)) {
            return false;
        }

        EglContext that = (EglContext) other;
        if (!Assertions.areEqual(this.context, that.context)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // A null context hashes to 0, so a wrapper around null can still be hashed or used as a
        // map key.
        EGLContext context2 = this.context;
        return (context2 == null ? 0 : context2.hashCode());
    }

}
