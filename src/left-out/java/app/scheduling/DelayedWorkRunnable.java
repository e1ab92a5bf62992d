/*
 * Runnable that, when run, logs the work spec's id under the tracker's TAG and hands that same
 * spec to the tracker's scheduler. It keeps no state of its own beyond the two references.
 */
package app.scheduling;

import logging.Logger;

import model.WorkSpec;

public final class DelayedWorkRunnable implements Runnable {

    public final DelayedWorkTracker tracker;
    public final WorkSpec workSpec;

    public DelayedWorkRunnable(DelayedWorkTracker suspiciousBeatuSystem, WorkSpec workSpec2) {
        tracker = suspiciousBeatuSystem;
        workSpec = workSpec2;
    }

    @Override
    public final void run() {
        Logger.get().log(DelayedWorkTracker.TAG, String.format("Scheduling work %s", new Object[]{workSpec.id}));
        tracker.scheduler.schedule(workSpec);
    }
}
