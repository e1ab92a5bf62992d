/*
 * Executor job that dispatches on code. Only BACKGROUND_TASK does anything; other codes return at
 * once.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import app.media.BackgroundTask;

/** Work handed to an executor; code picks the job. */
public final class TaskRunnable implements Runnable {
    /** Runs a BackgroundTask's work here, then its onComplete on the main thread. */
    public static final int BACKGROUND_TASK = 6;

    public final int code;
    public final Object target;

    public TaskRunnable(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void run() {
        if (code == BACKGROUND_TASK) {
            BackgroundTask task = (BackgroundTask) target;
            task.doInBackground();
            // onComplete is posted to the main looper, so listeners run on the UI thread after
            // doInBackground has returned.
            new Handler(Looper.getMainLooper()).post(task::onComplete);
        }
    }
}
