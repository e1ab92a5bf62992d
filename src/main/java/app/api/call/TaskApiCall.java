/*
 * Base for a task-based API call that holds its required features, an auto-resolve flag and a
 * minimum version. Builder holds mutable settings for the remote call, the features, autoResolve
 * (default true) and featureVersion (default 0).
 */
package app.api.call;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class TaskApiCall<A, ResultT> {
    public static final class Builder<A, ResultT> {
        public RemoteCall<A, TaskCompletionSource<ResultT>> call;
        public Feature[] features;
        public boolean autoResolve = true;
        public int featureVersion = 0;
    }

    public final boolean autoResolve;
    public final int minVersion;
    public final Feature[] features;

    public TaskApiCall(@RecentlyNonNull Feature[] features, boolean autoResolve, int minVersion) {
        this.features = features;
        // Auto-resolution only applies when features are given
        boolean resolve = false;
        // E.g. null features with autoResolve true give false, and a non-null array with true
        // gives true.
        if (features != null && autoResolve) {
            resolve = true;
        }
        this.autoResolve = resolve;
        this.minVersion = minVersion;
    }
}
