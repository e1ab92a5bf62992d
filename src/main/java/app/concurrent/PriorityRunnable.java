package app.concurrent;

/** Runs the wrapped task on a thread lowered to background priority. */
public final class PriorityRunnable implements Runnable {
    public final Runnable task;

    public PriorityRunnable(Runnable runnable) {
        task = runnable;
    }

    @Override
    public final void run() {
        // Priority sticks to the pooled thread after this task ends, so later tasks also run
        // lowered.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        task.run();
    }
}
