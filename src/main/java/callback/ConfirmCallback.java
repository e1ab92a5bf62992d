/*
 * With the device's current position, measures the straight-line distance to the activity's chosen
 * point. Within RADIUS_METERS it returns the chosen address at once. Farther away, a MessageDialog
 * shows the activity's dialogMessage, and an ActionClickListener2 built with code 6 handles its
 * button.
 */
package callback;

import android.location.Location;

import app.command.callbacks.ActionClickListener2;
import app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity;
import app.dialog.MessageDialog;
import service.SingleLocationRequest;

/**
 * With the device's position, returns the picked address at once when it lies within
 * RADIUS_METERS; farther away the user confirms the dialog message first.
 */
public final class ConfirmCallback implements SingleLocationRequest.Callback {
    public static final float RADIUS_METERS = 1000f;
    public final int type;
    public final GoogleMapPickerActivity activity;

    public ConfirmCallback(int type, GoogleMapPickerActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Location.distanceBetween writes the distance in metres into distance[0].
        float[] distance = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                activity.latitude, activity.longitude, distance);
        // The bound is inclusive: 800 m or exactly 1000 m returns at once, while 1500 m goes on to
        // the dialog.
        if (distance[0] <= RADIUS_METERS) {
            activity.returnSelectedAddress();
            // Returns so the dialog is never shown once the address has been returned.
            return;
        }
        MessageDialog dialog = new MessageDialog(3, activity.dialogMessage);
        dialog.buttonListener = new ActionClickListener2(activity, 6, dialog);
        dialog.showLabeledDialog(activity);
    }
}
