/*
 * Runs when the map camera stops moving: it reads the camera position from the map's delegate and
 * stores that position's p value in the activity's cameraZoom field.
 */
package callback;

import android.os.RemoteException;

import app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity;

import com.google.android.gms.maps.model.CameraPosition;

import maps.MapController;

import remote.RemoteCallException;

public final class CameraIdleListener implements MapController.CameraIdleCallback {
    public final GoogleMapPickerActivity activity;
    public final MapController map;

    @Override
    public final void onCameraIdle() {
        GoogleMapPickerActivity activity = this.activity;
        MapController map = this.map;
        CameraPosition position;
        try {
            position = map.delegate.getCameraPosition();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
        activity.cameraZoom = position.p;
    }

    public CameraIdleListener(GoogleMapPickerActivity activity, MapController map) {
        this.activity = activity;
        this.map = map;
    }
}
