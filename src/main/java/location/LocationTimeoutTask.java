/*
 * Runs on the Timer's thread and reads two flags of the LocationTracker. It calls stop() only
 * while the request is still running without a fix, so a tracker that already stopped or got a fix
 * is left alone.
 */
package location;

import java.util.TimerTask;

import app.map.LocationTracker;

/** Ends a one-shot location request that has had no answer by the time the timer fires. */
public final class LocationTimeoutTask extends TimerTask {
    public final LocationTracker tracker;

    public LocationTimeoutTask(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        if (tracker.running && !tracker.fixReceived) {
            tracker.stop();
        }
    }
}
