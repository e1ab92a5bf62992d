package app.api.call;

import androidx.annotation.RecentlyNonNull;

/**
 * Holds the feature list, auto-resolve flag and minimum version that a call declares.
 */
public abstract class TaskApiCall<A, ResultT> {
    public static final class Builder<A, ResultT> {
        public ClientCall<A, r6.j_2<ResultT>> call;
        public d5.d[] features;
        public boolean autoResolve = true;
        public int featureVersion = 0;
    }

    public final boolean autoResolve;
    public final int minVersion;
    public final d5.d[] features;

    public TaskApiCall(@RecentlyNonNull d5.d[] features, boolean autoResolve, int minVersion) {
        this.features = features;
        // Auto-resolution only applies when features are given
        boolean resolve = false;
        // With a null feature array autoResolve is always stored as false, whatever was passed.
        if (features != null && autoResolve) {
            resolve = true;
        }
        this.autoResolve = resolve;
        this.minVersion = minVersion;
    }
}
