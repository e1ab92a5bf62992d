/*
 * Posts one notification through the service's notification manager when run, wrapping the notify
 * call so it can be handed to a handler or another thread.
 */
package work.foreground;

import android.app.Notification;

import androidx.work.impl.foreground.SystemForegroundService;

public final class NotifyRunnable implements Runnable {
    public final int notificationId;
    public final Notification notification;
    public final SystemForegroundService service;

    public NotifyRunnable(SystemForegroundService systemForegroundService, int i, Notification notification) {
        this.service = systemForegroundService;
        this.notificationId = i;
        this.notification = notification;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Notifying again with the same id replaces the notification already shown under it.
        this.service.mNotificationManager.notify(this.notificationId, this.notification);
    }
}
