/*
 * Promotes the service to the foreground with the given notification when run, passing the
 * foreground service type only on Android Q (API 29) and later.
 */
package work.foreground;

import android.app.Notification;
import android.os.Build;

import androidx.work.impl.foreground.SystemForegroundService;

public final class StartForegroundRunnable implements Runnable {
    public final int foregroundServiceType;
    public final SystemForegroundService service;
    public final int notificationId;
    public final Notification notification;

    public StartForegroundRunnable(SystemForegroundService systemForegroundService, int i, Notification notification, int i2) {
        this.service = systemForegroundService;
        this.notificationId = i;
        this.notification = notification;
        this.foregroundServiceType = i2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The three-argument startForeground exists only from API 29; older devices get the
        // two-argument form, so the type is ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.service.startForeground(this.notificationId, this.notification, this.foregroundServiceType);
        } else {
            this.service.startForeground(this.notificationId, this.notification);
        }
    }
}
