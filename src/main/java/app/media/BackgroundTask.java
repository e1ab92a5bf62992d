/*
 * Base for one-shot work run off the caller's thread: start runs onPreExecute synchronously, then
 * hands the task to a TaskRunnable executed on the task's own single-thread executor.
 */
package app.media;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import id.Assertions;
import tasks.TaskRunnable;

public abstract class BackgroundTask {

    public final ExecutorService executor;

    public BackgroundTask() {
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        Assertions.checkNotNull("newSingleThreadExecutor()", newSingleThreadExecutor);
        executor = newSingleThreadExecutor;
    }

    public abstract void doInBackground();

    public abstract void onComplete();

    public abstract void onPreExecute();

    /**
     * Each call queues another run on the same executor, one after another.
     */
    public final void start() {
        onPreExecute();
        executor.execute(new TaskRunnable(6, this));
    }

}
