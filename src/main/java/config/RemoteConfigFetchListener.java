/*
 * Logs the result of a remote-config fetch without changing app behaviour.
 */
package config;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Completion of the boot screen's remote-config fetch: logs whether new values were activated. */
public final class RemoteConfigFetchListener implements OnCompleteListener<Boolean> {
    @Override
    public void onComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            // On success, the result is the task's Boolean. On failure, the exception is logged as
            // a warning with its stack trace.
            Log.d("RemoteConfig", "Config params updated: " + task.getResult());
        } else {
            Log.w("RemoteConfig", "Fetch failed", task.getException());
        }
    }
}
