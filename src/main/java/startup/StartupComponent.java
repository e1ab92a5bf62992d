/*
 * A startup step: creates a WorkManager from a context and lists its prerequisite component
 * classes.
 */
package startup;

import android.content.Context;

import java.util.List;

import androidx.work.WorkManager;

public interface StartupComponent<T> {
    WorkManager create(Context context);
    List<Class<? extends StartupComponent<?>>> dependencies();
}
