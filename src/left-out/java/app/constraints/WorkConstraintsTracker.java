/*
 * Checks scheduled work against a fixed set of seven constraint controllers built in the
 * constructor. Each controller reports changes back through this tracker. When a controller
 * reports ids as met, the tracker re-checks every controller and passes on only the ids that none
 * of them still blocks. Ids reported as not met go straight through. Every public method runs
 * under one shared lock. replaceWorkSpecs detaches the tracker, swaps the specs, then reattaches
 * it, while reset clears all matches and stops any state tracker left with no listeners.
 */
package app.constraints;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.controllers.BatteryChargingController;
import app.controllers.BatteryNotLowController;
import app.controllers.ConstraintController;
import app.controllers.NetworkConnectedController;
import app.controllers.NetworkMeteredController;
import app.controllers.NetworkNotRoamingController;
import app.controllers.NetworkUnmeteredController;
import app.controllers.StorageNotLowController;
import app.executor.TaskExecutor;
import app.logging.Logger;
import app.tracking.StateTracker;

public final class WorkConstraintsTracker implements ConstraintController.OnConstraintUpdatedCallback {

    public static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    public final WorkConstraintsCallback callback;
    public final ConstraintController<?>[] controllers;
    public final Object lock;

    /**
     * A controller blocks a work id only when its current value counts as constrained and the id
     * is among its matching ids; the first such controller makes the result false.
     */
    public final boolean areAllConstraintsMet(String workSpecId) {
        synchronized (lock) {
            for (ConstraintController controller : controllers) {
                // A controller with no value yet is treated as not blocking, so unknown state
                // never holds work back.
                if (controller.currentValue == null) {
                    continue;
                }

                boolean isConstrained = controller.isConstrained(controller.currentValue) &&
                        controller.matchingWorkSpecIds.contains(workSpecId);

                if (isConstrained) {
                    Logger.get().debug(TAG, String.format(
                            "Work %s constrained by %s", workSpecId,
                            controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /** Passes on the ids whose constraints are now all met, leaving out those another controller still blocks. */
    @Override
    public void onConstraintMet(List<String> workSpecIds) {
        // areAllConstraintsMet takes the same lock again, which Java's reentrant monitors allow.
        synchronized (lock) {
            List<String> unconstrained = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                if (areAllConstraintsMet(workSpecId)) {
                    Logger.get().debug(TAG, String.format("Constraints met for %s", workSpecId));
                    unconstrained.add(workSpecId);
                }
            }
            // The callback is invoked even when every id was filtered out and the list is empty.
            callback.onAllConstraintsMet(unconstrained);
        }
    }

    @Override
    public void onConstraintNotMet(List<String> workSpecIds) {
        synchronized (lock) {
            // No re-check is needed here, since one unmet controller is enough to block the work.
            callback.onAllConstraintsNotMet(workSpecIds);
        }
    }

    public final void replaceWorkSpecs(Collection specs) {
        synchronized (lock) {
            // Detach this tracker from every controller while the specs are swapped
            for (ConstraintController controller : controllers) {
                // Only controllers that currently have a callback are told it is removed, so each
                // gets at most one detach notice.
                if (controller.callback != null) {
                    controller.callback = null;
                    controller.updateCallback(null, controller.currentValue);
                }
            }

            for (ConstraintController controller : controllers) {
                // Every controller receives the same full collection and derives its own matching
                // ids from it.
                controller.replace(specs);
            }

            // Reattach this tracker as the callback
            for (ConstraintController controller : controllers) {
                // Reattaching happens only after all controllers have new specs, so no callback
                // sees a half-replaced set.
                if (controller.callback != this) {
                    controller.callback = this;
                    controller.updateCallback(this, controller.currentValue);
                }
            }
        }
    }

    public final void reset() {
        synchronized (lock) {
            for (ConstraintController controller : controllers) {
                // Controllers with no matches are skipped, so their tracker registration is left
                // as it is.
                if (!controller.matchingWorkSpecIds.isEmpty()) {
                    controller.matchingWorkSpecIds.clear();
                    StateTracker tracker = controller.tracker;
                    synchronized (tracker.lock) {
                        // The tracker stops only when this controller was actually registered and
                        // was its last listener; its lock is taken inside this tracker's lock.
                        if (tracker.listeners.remove(controller) && tracker.listeners.isEmpty()) {
                            tracker.stopTracking();
                        }
                    }
                }
            }
        }
    }

    public WorkConstraintsTracker(Context context, TaskExecutor taskExecutor, WorkConstraintsCallback callback) {
        // The controllers all get the application context, not the context passed in.
        Context appContext = context.getApplicationContext();
        this.callback = callback;
        controllers = new ConstraintController[] {
                new BatteryChargingController(appContext, taskExecutor),
                new BatteryNotLowController(appContext, taskExecutor),
                new StorageNotLowController(appContext, taskExecutor),
                new NetworkConnectedController(appContext, taskExecutor),
                new NetworkUnmeteredController(appContext, taskExecutor),
                new NetworkNotRoamingController(appContext, taskExecutor),
                new NetworkMeteredController(appContext, taskExecutor)
        };

        lock = new Object();
    }
}
