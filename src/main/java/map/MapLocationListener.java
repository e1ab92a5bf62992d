/*
 * The listener gets each fix both as the map's LatLng2 and as the raw Location.
 */
package map;

import android.location.Location;

import app.animation.LatLng2;

/** Told each location fix the map's tracker receives. */
public interface MapLocationListener {
    void onLocationChanged(LatLng2 mapLocation, Location location);
}
