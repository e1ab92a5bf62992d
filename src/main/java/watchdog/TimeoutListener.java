/*
 * Single callback a watchdog invokes when its waiting time expires.
 */
package watchdog;

/** Told when a WatchdogThread's wait runs out. */
public interface TimeoutListener {
    void onTimeout();
}
