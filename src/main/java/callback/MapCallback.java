/*
 * When the Google Map's camera stops moving, copies the camera's zoom into the picker activity,
 * then calls the activity's own onCameraIdle.
 */
package callback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity;

/** Keeps the picker's zoom in step with the camera, then lets the picker look up the new centre. */
public final class MapCallback implements GoogleMap.OnCameraIdleListener {
    public final GoogleMapPickerActivity activity;
    public final GoogleMap map;

    public MapCallback(GoogleMapPickerActivity activity, GoogleMap map) {
        this.activity = activity;
        this.map = map;
    }

    @Override
    public void onCameraIdle() {
        CameraPosition position = map.getCameraPosition();
        // When there is no camera position, the old zoomLevel is kept and the activity is still
        // told.
        if (position != null) {
            activity.zoomLevel = position.zoom;
        }
        // Called after zoomLevel is updated, so the activity already sees the new zoom.
        activity.onCameraIdle();
    }
}
