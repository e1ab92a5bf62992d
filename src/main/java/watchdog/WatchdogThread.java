/*
 * Runs a one-shot timer thread that calls a listener's onTimeout if its latch is not counted down
 * within timeoutMillis, or if the wait is interrupted. The listener is held weakly, so a collected
 * listener gets no callback and timedOut stays false.
 */
package watchdog;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class WatchdogThread extends Thread {
    public final WeakReference<TimeoutListener> target;
    public final CountDownLatch latch;
    public final long timeoutMillis;
    public boolean timedOut;

    public WatchdogThread(TimeoutListener target, long timeoutMillis) {
        this.target = new WeakReference<>(target);
        this.timeoutMillis = timeoutMillis;
        latch = new CountDownLatch(1);
        timedOut = false;
        // The thread starts inside the constructor, so the countdown begins as soon as the object
        // is built.
        this.start();
    }

    @Override
    public final void run() {
        try {
            // await returns false only when the time ran out with the count still at 1.
            if (!latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                TimeoutListener onTimeoutListener = target.get();
                if (onTimeoutListener != null) {
                    onTimeoutListener.onTimeout();
                    this.timedOut = true;
                }
            }
        } catch (InterruptedException e) {
            // An interrupted wait is handled like a timeout.
            TimeoutListener onTimeoutListener = target.get();
            if (onTimeoutListener != null) {
                onTimeoutListener.onTimeout();
                this.timedOut = true;
            }
        }
    }
}
