/*
 * Creates the battery, storage, network and work trackers once and keeps them together in a single
 * shared instance.
 */
package app.tracking;

import android.content.Context;

import concurrent.TaskExecutor;

/**
 * The singleton class that handles the trackers
 */
public final class TrackerManager {

    public static TrackerManager instance = null;
    public BatteryTracker batteryTracker;
    public StorageTracker storageTracker;
    public NetworkTracker networkTracker;
    public WorkTracker workTracker;

    public TrackerManager(Context context, TaskExecutor taskExecutor) {
        // The parameter is replaced by the application context, so all four trackers receive the
        // same app-wide context.
        context = context.getApplicationContext();
        batteryTracker = new BatteryTracker(context, taskExecutor);
        storageTracker = new StorageTracker(context, taskExecutor);
        networkTracker = new NetworkTracker(context, taskExecutor);
        workTracker = new WorkTracker(context, taskExecutor);

    }

    /**
     * Synchronized so two threads cannot both create an instance. Only the first call's arguments
     * are used, and later calls ignore theirs.
     */
    public static synchronized TrackerManager getInstance(Context context, TaskExecutor taskExecutor) {
        if (instance == null) {
            instance = new TrackerManager(context, taskExecutor);
        }
        return instance;
    }
}
