package app.compat.os;

import android.os.CancellationSignal;

/**
 * Cancels at most once. The listener and the platform signal are called outside the lock, so it is
 * never held while they run.
 */
public final class CancellationController {

    public CancellationSignal signal;

    public boolean canceled;
    // Set while cancel() runs the callbacks; setOnCancelListener waits until it is cleared.
    public boolean cancelInProgress;
    public OnCancelListener listener;

    public final void setOnCancelListener(OnCancelListener onCancelListener) {
        synchronized (this) {
            // Rechecks after each wakeup. Interrupts are swallowed and the thread keeps waiting
            // until cancel() has finished its callbacks.
            while (cancelInProgress) {
                try {
                    wait();
                } catch (InterruptedException ignored) {

                }
            }
            // If the provided onCancelListener is the same as the existing one, then do nothing.
            if (this.listener == onCancelListener) return;

            listener = onCancelListener;

            // Only an already canceled controller notifies the new listener right away.
            if (!this.canceled || onCancelListener == null) return;
        }
        // This is reached only when the controller was already canceled, and it runs outside the
        // lock.
        onCancelListener.onCancel();
    }

    public final void cancel() {
        OnCancelListener cancelListener;
        CancellationSignal cancellationSignal;
        synchronized (this) {
            // Only the first call does any work; later calls return at once.
            if (canceled) return;

            canceled = true;
            cancelInProgress = true;

            // Copied under the lock so the callbacks below can run without holding it.
            cancelListener = listener;
            cancellationSignal = signal;
        }

        try {
            // The listener runs before the platform signal is canceled.
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            if (cancellationSignal != null) {
                CancellationSignalApi.cancel(cancellationSignal);
            }
        }
        finally {
            // after canceling, wake the threads waiting in setOnCancelListener
            synchronized (this) {
                cancelInProgress = false;
                this.notifyAll();
            }
        }
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public static final class CancellationSignalApi {

        public static void cancel(Object cancellationSignal) {
            ((CancellationSignal) cancellationSignal).cancel();
        }

        public static CancellationSignal create() {
            return new CancellationSignal();
        }

    }

}
