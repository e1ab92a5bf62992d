/*
 * Cancels one notification through the service's notification manager when run, so the cancel call
 * can be posted to a handler or another thread as a Runnable.
 */
package work.foreground;

import androidx.work.impl.foreground.SystemForegroundService;

public final class CancelNotificationRunnable implements Runnable {
    public final int notificationId;
    public final SystemForegroundService service;

    public CancelNotificationRunnable(SystemForegroundService systemForegroundService, int i) {
        this.service = systemForegroundService;
        this.notificationId = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.service.mNotificationManager.cancel(this.notificationId);
    }
}
