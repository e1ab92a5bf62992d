/*
 * Callback whose task completion writes SUCCESS or FAIL to the debug log. TaskRunner's default
 * branch takes an instance from a DeferredProvider's handler field.
 */
package app.boot.callbacks;

import android.location.Location;
import android.util.Log;

import app.cyrolor.com.Activity.BootActivity;
import app.cyrolor.com.Activity.EAccident.EAccListActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import id.Assertions;

import service.SingleLocationRequest;

/**
 * One class serving several interfaces: the completion log of a Firebase task (kind 0) and the
 * list screen's location fix (kind 1).
 */
public final class MessagingComponent implements OnCompleteListener<Void>, SingleLocationRequest.Callback {
    public final int kind;

    public MessagingComponent(final int kind) {
        this.kind = kind;
    }

    @Override
    public final void onComplete(final Task<Void> task) {
        final int zero = BootActivity.ZERO;
        Assertions.checkNotNullParameter("task", task);
        // Only the outcome is logged; a failed task's exception is not read.
        Log.d("3P-Messaging", task.isSuccessful() ? "SUCCESS" : "FAIL");
    }

    @Override
    public final void onLocationChanged(final Location location) {
        final int defaultFlag = EAccListActivity.DEFAULT_FLAG;
    }
}
