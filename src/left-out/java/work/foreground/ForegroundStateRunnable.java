/*
 * Loads a work spec from the database by id and, when it has constraints, adds it to the
 * dispatcher's tracked specs so those constraints are monitored. The database read happens outside
 * the lock. Only the updates to the dispatcher's shared map, set and constraints tracker happen
 * under the dispatcher's lock.
 */
package work.foreground;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.model.WorkSpecDao_Impl;

public final class ForegroundStateRunnable implements Runnable {
    public final SystemForegroundDispatcher foregroundProcessor;
    public final WorkDatabase workDatabase;
    public final String workSpecId;

    public ForegroundStateRunnable(SystemForegroundDispatcher foregroundProcessor, WorkDatabase workDatabase, String str) {
        this.foregroundProcessor = foregroundProcessor;
        this.workDatabase = workDatabase;
        this.workSpecId = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WorkSpecDao workSpecDao = this.workDatabase.workSpecDao();
        WorkSpec workSpec = ((WorkSpecDao_Impl) workSpecDao).getWorkSpec(this.workSpecId);
        // A missing spec, or one without constraints, leaves the dispatcher untouched.
        if (workSpec != null && workSpec.hasConstraints()) {
            synchronized (this.foregroundProcessor.mLock) {
                this.foregroundProcessor.mWorkSpecById.put(this.workSpecId, workSpec);
                this.foregroundProcessor.mTrackedWorkSpecs.add(workSpec);
                SystemForegroundDispatcher dispatcher = this.foregroundProcessor;
                // The tracker is handed the whole tracked collection each time, not just the spec
                // added here.
                dispatcher.mConstraintsTracker.replace(dispatcher.mTrackedWorkSpecs);
            }
        }
    }
}
