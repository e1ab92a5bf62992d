/*
 * Holds a scheduler, a clock and an empty HashMap named runnables, all fixed at construction;
 * DelayedWorkRunnable reads its TAG for logging and its scheduler to schedule work.
 */
package app.scheduling;

import java.util.HashMap;

import logging.Logger;

import timing.Clock;

public final class DelayedWorkTracker {

    public static final String TAG = Logger.makeTag("DelayedWorkTracker");
    public final Clock clock;
    public final HashMap runnables;
    public final Scheduler scheduler;

    public DelayedWorkTracker(Scheduler scheduler, Clock clockSource) {
        this.scheduler = scheduler;
        clock = clockSource;
        runnables = new HashMap<>();
    }
}
