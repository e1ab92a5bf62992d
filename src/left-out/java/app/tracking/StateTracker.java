/*
 * Holds a single value of type T and, whenever setState receives a value that differs from the
 * current one, hands a copy of the listener set to the executor, which calls each listener with
 * the state. Subclasses decide how tracking starts and stops and how getState obtains the value.
 * The shared lock guards both the state and the listener set.
 */
package app.tracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import concurrent.TaskExecutorImpl;
import concurrent.TaskExecutor;
import listeners.StateListener;
import logging.Logger;

/**
 * Tracks the events by implementing the listener pattern
 */
public abstract class StateTracker<T> {

    /**
     * Used to identify log messages from this class
     */
    public static final String TAG = Logger.createTag("ConstraintTracker");

    /**
     * The Android OS context
     */
    public final Context context;

    /**
     * The generic state that is handled
     */
    public T state;

    /**
     * The object used for synchronizing the list of listeners and state changes
     */
    public final Object lock = new Object();

    /**
     * The listener set
     */
    public final LinkedHashSet<StateListener<T>> listeners = new LinkedHashSet<>();

    /**
     * The task executor
     */
    public final TaskExecutor taskExecutor;

    /**
     * Initialises the {@link StateTracker}
     *
     * @param context The Android OS context
     * @param taskExecutor The task executor
     */
    public StateTracker(Context context, TaskExecutor taskExecutor) {
        // Only the application-wide context is kept, whatever kind of context the caller passes
        // in.
        this.context = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    /**
     * It starts tracking events
     */
    public abstract void startTracking();

    /**
     * It stops tracking events
     */
    public abstract void stopTracking();

    /**
     * Returns the generic state
     * @return The generic state
     */
    public abstract T getState();

    /**
     * The setter for the current state
     *
     * @param newState The new state
     */
    public final void setState(final T newState) {
        synchronized (lock) {
            // Both checks are needed: the reference test covers null followed by null, and equals
            // covers equal but distinct objects. In either case no listener is notified.
            if (state == newState || (state != null && state.equals(newState))) {
                return;
            }
            state = newState;
            // Listeners are copied under the lock because the executor runs the notification
            // later, so listeners added or removed in the meantime do not change this pass.
            final ArrayList<StateListener<T>> snapshot = new ArrayList<>(listeners);
            ((TaskExecutorImpl) taskExecutor).executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The copy keeps the LinkedHashSet's insertion order, so listeners are called
                    // in the order they were added.
                    for (StateListener<T> listener : snapshot) {
                        listener.onStateChanged(state);
                    }
                }
            });
        }
    }
}
