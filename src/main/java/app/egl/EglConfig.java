/*
 * Wraps an EGLConfig handle so it can be compared, hashed and printed, with equality passed to
 * Assertions.areEqual on the two wrapped handles.
 */
package app.egl;

import android.opengl.EGLConfig;

import id.Assertions;
import text.StringBuilders;

public final class EglConfig {

    public final EGLConfig config;

    public EglConfig(EGLConfig config) {
        this.config = config;
    }

    @Override
    public final String toString() {
        return StringBuilders.of("EglConfig(native=").append(config).append(')').toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof EglConfig)) {
            return false;
        }

        EglConfig that = (EglConfig) other;
        if (!Assertions.areEqual(this.config, that.config)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // There is no null check here, so the wrapped config must be non-null before the wrapper
        // is hashed.
        return ((this.config).hashCode());
    }

}
